/*
 * Keeps settings in memory in the cache field, typed per getter: a get returns the stored object
 * only when it has the requested boxed type, otherwise the caller's default, so an int written
 * with putInt and read with getLong gives the default. A null string is kept as the Absent marker,
 * so getString returns null for it rather than the default.
 */
package app.settings2;

public class MemoryStore implements FileItem {

    public final q.e_2<String, Object> cache = new q.e_2<>(32);

    @Override
    public long getLong(String key, long defaultValue) {
        // Null or empty keys are never stored: puts ignore them and gets return the default.
        if (key == null || key.isEmpty()) return defaultValue;
        Object o = cache.f(key);
        return o instanceof Long ? (Long) o : defaultValue;
    }

    @Override
    public int getInt(String key, int defaultValue) {
        if (key == null || key.isEmpty()) return defaultValue;
        Object o = cache.f(key);
        return o instanceof Integer ? (Integer) o : defaultValue;
    }

    @Override
    public void putInt(String key, int value) {
        if (key == null || key.isEmpty()) return;
        cache.e(key, value);
    }

    @Override
    public void putString(String key, String value) {
        if (key == null || key.isEmpty()) return;
        if (value == null) {
            cache.e(key, Absent.INSTANCE);
        } else {
            cache.e(key, value);
        }
    }

    @Override
    public void putLong(String key, long value) {
        if (key == null || key.isEmpty()) return;
        cache.e(key, value);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        if (key == null || key.isEmpty()) return;
        cache.e(key, value);
    }

    @Override
    public boolean contains(String key) {
        if (key == null || key.isEmpty()) return false;
        // A key written with a null string holds the non-null Absent marker, so this check does
        // not treat it as null.
        return cache.f(key) != null;
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        if (key == null || key.isEmpty()) return defaultValue;
        Object o = cache.f(key);
        return o instanceof Boolean ? (Boolean) o : defaultValue;
    }

    @Override
    public String getString(String key, String defaultValue) {
        if (key == null || key.isEmpty()) return defaultValue;
        Object object = cache.f(key);
        if (object instanceof String) {
            return (String) object;
        } else if (object instanceof Absent) {
            return null;
        } else {
            return defaultValue;
        }
    }

    @Override
    public void clear() {
        cache.c();
    }
}
