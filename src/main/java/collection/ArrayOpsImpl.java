/*
 * Both checks return true for null as well as for an empty collection. isNullOrEmpty hands the
 * work to isEmpty.
 */
package collection;

import java.util.Collection;

/** Null-safe collection checks. */
public final class ArrayOpsImpl {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /** Same as isEmpty. */
    public static boolean isNullOrEmpty(Collection<?> collection) {
        return isEmpty(collection);
    }
}
