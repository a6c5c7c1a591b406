// Stand-in for androidx.collection.LruCache under its short name: a map of at most maxSize
// entries that drops the least recently used one; f = get, e = put, c = evictAll.
package q;

import java.util.LinkedHashMap;
import java.util.Map;

public class e_2<K, V> {
    public final int maxSize;
    public final LinkedHashMap<K, V> map;

    public e_2(int maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException("maxSize <= 0");
        }
        this.maxSize = maxSize;
        // Each entry counts as one toward maxSize, as with LruCache's default sizeOf, but there
        // are no sizeOf, create or entryRemoved hooks to override.
        this.map = new LinkedHashMap<K, V>(0, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                return size() > e_2.this.maxSize;
            }
        };
    }

    public final synchronized V f(K key) {
        if (key == null) {
            throw new NullPointerException("key == null");
        }
        return map.get(key);
    }

    public final synchronized V e(K key, V value) {
        if (key == null || value == null) {
            throw new NullPointerException("key == null || value == null");
        }
        return map.put(key, value);
    }

    public final synchronized void c() {
        map.clear();
    }
}
