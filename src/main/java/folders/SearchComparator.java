/*
 * compare reduces each item to a rank of 0 or 1 and compares only ranks, so items of one rank
 * compare equal and keep their order only under a stable sort such as List.sort.
 */
package folders;

import java.util.Comparator;
import java.util.Locale;

import model.Directory;

/**
 * Orders folders found by a search: those whose name starts with the searched text come first,
 * then the others; each group keeps its order.
 */
public final class SearchComparator<T> implements Comparator<T> {
    public final String text;

    public SearchComparator(String text) {
        this.text = text.toLowerCase(Locale.ROOT);
    }

    @Override
    public int compare(T first, T second) {
        return Integer.compare(rank(first), rank(second));
    }

    private int rank(T item) {
        String name = ((Directory) item).filename;
        // Items must be Directory or the cast throws; a null filename ranks 1. For text "Cam",
        // "camera" ranks 0 and "My Cam" 1.
        return name != null && name.toLowerCase(Locale.ROOT).startsWith(text) ? 0 : 1;
    }
}
