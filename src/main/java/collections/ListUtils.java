/*
 * Static helpers that accept null lists where noted and never change the list passed in.
 */
package collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.privatefolder.FolderInfo;

/**
 * List helpers of the vault: first and last items, the largest value, the albums' names, and the
 * days since a time.
 */
public final class ListUtils {
    private ListUtils() {
    }

    public static <T> T first(List<T> list) {
        // Returns null for a null or empty list, and the same holds for last.
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public static <T> T last(List<T> list) {
        return list == null || list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** The largest value, 0 for none. */
    public static long max(Collection<Long> values) {
        long max = 0L;
        boolean any = false;
        // values must not be null, but null entries are skipped. The any flag lets the first value
        // set max even when it is negative, so [-5, null, -2] gives -2, while an empty collection
        // gives 0.
        for (Long value : values) {
            if (value != null && (!any || value > max)) {
                max = value;
                any = true;
            }
        }
        return max;
    }

    /** The albums' names, in list order. */
    public static ArrayList<String> extractNames(List<FolderInfo> folders) {
        // A null list gives a new empty list.
        ArrayList<String> names = new ArrayList<>();
        if (folders != null) {
            for (FolderInfo folder : folders) {
                names.add(folder.name);
            }
        }
        return names;
    }

    /** Same as extractNames. */
    public static ArrayList<String> toNames(List<FolderInfo> folders) {
        return extractNames(folders);
    }

    /** Whole days from the time (milliseconds) until now; 0 for a time not yet passed. */
    public static int daysSince(long time) {
        long elapsed = System.currentTimeMillis() - time;
        // Partial days are dropped, so 36 hours gives 1. A time now or in the future gives 0.
        return elapsed <= 0 ? 0 : (int) TimeUnit.MILLISECONDS.toDays(elapsed);
    }
}
