/*
 * Orders HistoryItem entries in three tiers: an item with a valid URL comes before one without,
 * two items without valid URLs are ranked by getOrder according to sortMode, and all remaining
 * ties go to Collator.compare. sortMode is a public field read on each comparison, so changing it
 * affects later sorts.
 */
package app.bookmarks;

import app.files.Collator;
import model2.HistoryItem;

import java.util.Comparator;

/**
 * Puts items without a valid URL after all others and sorts those items by their order.
 */
public class ItemComparator implements Comparator<HistoryItem> {

    /**
     * 1 sorts by descending order, 2 ignores order, and 0 or any other value sorts by ascending
     * order.
     */
    public int sortMode;

    /**
     * Creates a comparator with the given sort mode.
     */
    public ItemComparator(int sortMode) {
        this.sortMode = sortMode;
    }

    @Override
    public int compare(HistoryItem a, HistoryItem b) {
        final boolean firstValid = a.isValidUrl();
        final boolean secondValid = b.isValidUrl();
        if (!firstValid && !secondValid) {
            switch (sortMode) {
                case 2: {
                    final String emptyA = "";
                    final String emptyB = "";
                    return Collator.compare(emptyA, emptyB);
                }
                case 1:
                    // Descending: orders 3 for a and 5 for b give 2, so b comes first.
                    int result = b.getOrder() - a.getOrder();
                    if (result == 0) {
                        final String emptyA = "";
                        final String emptyB = "";
                        return Collator.compare(emptyA, emptyB);
                    }
                    return result;
                default:
                    final int order = a.getOrder() - b.getOrder();
                    if (order == 0) {
                        final String emptyA = "";
                        final String emptyB = "";
                        return Collator.compare(emptyA, emptyB);
                    }
                    return order;
            }
        } else if (!firstValid) {
            // Only a lacks a valid URL, so it sorts after b.
            return 1;
        } else if (!secondValid) {
            return -1;
        } else {
            final String s1 = "";
            final String s2 = "";
            return Collator.compare(s1, s2);
        }
    }

    /**
     * Creates a comparator for the given sort mode.
     */
    public static ItemComparator ofMode(int sortMode) {
        return new ItemComparator(sortMode);
    }
}
