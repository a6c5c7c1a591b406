/*
 * Returns true for null as well as for an empty collection, so callers need no separate null
 * check.
 */
package collections;

import java.util.Collection;

/**
 * Null-safe emptiness check of a list.
 */
public final class ListChecker {
    private ListChecker() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
