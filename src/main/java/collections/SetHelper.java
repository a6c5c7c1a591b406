/*
 * distinct keeps the first copy of each item, using equals and hashCode, and returns a new list.
 * For example, [b, a, b, c] gives [b, a, c].
 */
package collections;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

/** Set-like operations on lists. */
public final class SetHelper {

    private SetHelper() {
    }

    /** The items without repeats, in the order of their first appearance. */
    public static <T> List<T> distinct(Iterable<? extends T> items) {
        LinkedHashSet<T> seen = new LinkedHashSet<>();
        // items must not be null. A null element is kept once, like any other item.
        for (T item : items) {
            seen.add(item);
        }
        return new ArrayList<>(seen);
    }
}
