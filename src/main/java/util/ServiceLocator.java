/*
 * Holds one process-wide map from string keys to objects in a ConcurrentHashMap, so screens on
 * different threads can put and get without extra locking; values are untyped and callers cast
 * what get returns.
 */
package util;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide objects handed from one screen to the next under a key, such as a finished scan
 * or the items chosen for cleaning.
 */
public final class ServiceLocator {

    private static final ServiceLocator INSTANCE = new ServiceLocator();

    private final ConcurrentHashMap<String, Object> objects = new ConcurrentHashMap<>();

    private ServiceLocator() {
    }

    public static ServiceLocator getInstance() {
        return INSTANCE;
    }

    /** Stores the object under the key, replacing what was there; null removes the key. */
    public void put(Object object, String key) {
        if (object == null) {
            // A null key throws NullPointerException from ConcurrentHashMap.
            objects.remove(key);
        } else {
            objects.put(key, object);
        }
    }

    /** The object stored under the key, or null. */
    public Object get(String key) {
        return objects.get(key);
    }
}
