/*
 * Static helpers that take any Iterable, so lists, sets and other iterables all work.
 */
package collections;

import java.util.Collection;

/**
 * Collection helpers: the size to presize a list with, and adding every item of one collection to
 * another.
 */
public final class CollectionUtils {
    private CollectionUtils() {
    }

    /** The collection's size, or the default when it is not a Collection (or null). */
    public static int collectionSizeOrDefault(Iterable<?> iterable, int defaultSize) {
        // For example, a three-item list gives 3, while a plain Iterable gives defaultSize.
        return iterable instanceof Collection ? ((Collection<?>) iterable).size() : defaultSize;
    }

    /** Adds every item; true when the target changed. */
    public static <T> boolean addAll(Collection<? super T> target, Iterable<? extends T> items) {
        // Null items add nothing and report false. The target must not be null.
        if (items == null) {
            return false;
        }
        boolean changed = false;
        for (T item : items) {
            // Once any add changes the target, |= keeps the result true. Adding an item a set
            // already holds returns false.
            changed |= target.add(item);
        }
        return changed;
    }
}
