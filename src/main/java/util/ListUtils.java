/*
 * Unboxes a list of Integer into an int array in the same order.
 */
package util;

import java.util.List;

/** Conversions of lists. */
public final class ListUtils {

    private ListUtils() {
    }

    /** The values of the list in its order; an empty array for null. */
    public static int[] toIntArray(List<Integer> values) {
        if (values == null) {
            return new int[0];
        }
        int[] array = new int[values.size()];
        for (int i = 0; i < array.length; i++) {
            // A null element throws NullPointerException when it is unboxed.
            array[i] = values.get(i);
        }
        return array;
    }
}
