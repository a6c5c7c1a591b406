// Stand-in for Gson under the name the vault's backup uses: toJson writes an object (or a list of
// objects) field by field as JSON; fromJson reads it back into the type given (a class, or a List of
// a class, also as List<? extends X>). Fields of the object's class and its superclasses, except
// static and transient ones; values: strings, numbers, booleans, null.
package json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.List;

public final class JsonConverter {

    public JsonConverter() {
    }

    /**
     * The type argument is ignored, and fields come from the value's runtime class; Gson writes by
     * the type given, so a subclass passed with its supertype's type gives more fields here than
     * in Gson.
     */
    public String toJson(Object value, Type type) {
        try {
            return String.valueOf(write(value));
        } catch (JSONException | IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String toJson(Object value) {
        return toJson(value, value == null ? Object.class : value.getClass());
    }

    @SuppressWarnings("unchecked")
    public <T> T fromJson(String json, Type type) {
        try {
            // A null json throws here as IllegalArgumentException, where Gson returns null; parse
            // failures also come out as IllegalArgumentException, not Gson's JsonSyntaxException.
            Object parsed = new org.json.JSONTokener(json.trim()).nextValue();
            return (T) read(parsed, type);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static List<Field> fields(Class<?> cls) {
        List<Field> result = new ArrayList<>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                result.add(field);
            }
        }
        return result;
    }

    private static Object write(Object value) throws JSONException, IllegalAccessException {
        if (value == null) {
            return JSONObject.NULL;
        }
        if (value instanceof String || value instanceof Number || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Iterable) {
            JSONArray array = new JSONArray();
            for (Object item : (Iterable<?>) value) {
                array.put(write(item));
            }
            return array;
        }
        JSONObject object = new JSONObject();
        for (Field field : fields(value.getClass())) {
            // Null fields are written as JSON null, unlike Gson's default, which leaves them out.
            object.put(field.getName(), write(field.get(value)));
        }
        return object;
    }

    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            return rawClass(((ParameterizedType) type).getRawType());
        }
        if (type instanceof WildcardType) {
            return rawClass(((WildcardType) type).getUpperBounds()[0]);
        }
        return Object.class;
    }

    private static Object read(Object json, Type type) throws Exception {
        if (json == null || json == JSONObject.NULL) {
            return null;
        }
        Class<?> cls = rawClass(type);
        if (List.class.isAssignableFrom(cls) || json instanceof JSONArray) {
            Type element = type instanceof ParameterizedType
                    ? ((ParameterizedType) type).getActualTypeArguments()[0] : Object.class;
            JSONArray array = (JSONArray) json;
            List<Object> list = new ArrayList<>(array.length());
            for (int i = 0; i < array.length(); i++) {
                list.add(read(array.get(i), element));
            }
            return list;
        }
        if (cls == String.class) {
            return String.valueOf(json);
        }
        if (cls == Long.class || cls == long.class) {
            return ((Number) json).longValue();
        }
        if (cls == Integer.class || cls == int.class) {
            return ((Number) json).intValue();
        }
        if (cls == Double.class || cls == double.class) {
            return ((Number) json).doubleValue();
        }
        if (cls == Float.class || cls == float.class) {
            return ((Number) json).floatValue();
        }
        if (cls == Boolean.class || cls == boolean.class) {
            return json instanceof Boolean ? json : Boolean.parseBoolean(String.valueOf(json));
        }
        if (!(json instanceof JSONObject)) {
            return json;
        }
        JSONObject object = (JSONObject) json;
        // Needs a no-argument constructor, which Gson does not.
        Object instance = cls.getDeclaredConstructor().newInstance();
        for (Field field : fields(cls)) {
            if (object.has(field.getName())) {
                Object value = read(object.get(field.getName()), field.getGenericType());
                if (value != null || !field.getType().isPrimitive()) {
                    field.set(instance, value);
                }
            }
        }
        return instance;
    }
}
