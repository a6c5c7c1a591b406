/*
 * Builds maps from key-value pairs and reads keys strictly. putAll stores each pair's a as the key
 * and b as the value; mapOf and hashMapOf size a map for the pair count and fill it through
 * putAll.
 */
package collections;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;

public class MapExtensions {
    public static final void putAll(Map map, ur.b_2[] pairs) {
        // Pairs go in array order, so a repeated key keeps its last value.
        for (ur.b_2 pair : pairs) {
            map.put(pair.a, pair.b);
        }
    }

    public static final Map mapOf(ur.b_2... pairs) {
        if (pairs.length > 0) {
            LinkedHashMap map = new LinkedHashMap<>(ak.a_2.b(pairs.length));
            putAll(map, pairs);
            return map;
        }
        // No pairs gives a plain HashMap; only a non-empty call keeps insertion order.
        return new HashMap<>();
    }

    public static final HashMap hashMapOf(ur.b_2... pairs) {
        HashMap map = new HashMap<>(ak.a_2.b(pairs.length));
        putAll(map, pairs);
        return map;
    }

    public static final Object getOrThrow(Map map, Object key) {
        mm.d_2.f(map, "<this>");
        Object value = map.get(key);
        // A key mapped to null still counts as present.
        if (value == null && !map.containsKey(key)) {
            throw new NoSuchElementException("Key " + key + " is missing in the map.");
        } else {
            return value;
        }
    }
}
