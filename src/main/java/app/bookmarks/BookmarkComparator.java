/*
 * Orders bookmark entries in three tiers: immutable before mutable, then folders before items,
 * then by sortMode. Mode 1 sorts by position descending, mode 2 by title through Collator, and any
 * other value by position ascending. For example, two mutable items at positions 3 and 7 sort as
 * 3, 7 in mode 0 and as 7, 3 in mode 1.
 */
package app.bookmarks;

import app.files.Collator;

import java.util.Comparator;

public class BookmarkComparator implements Comparator<BookmarkData> {
    public int sortMode;

    public BookmarkComparator(int i) {
        this.sortMode = i;
    }

    @Override
    public int compare(BookmarkData bookmarkData, BookmarkData bookmarkData2) {
        if (bookmarkData.isImmutable() != bookmarkData2.isImmutable()) {
            if (bookmarkData.isImmutable()) {
                return -1;
            }
            return 1;
        } else if (bookmarkData.isFolder() != bookmarkData2.isFolder()) {
            if (bookmarkData.isFolder()) {
                return -1;
            }
            return 1;
        } else {
            int i = this.sortMode;
            if (i == 1) {
                return bookmarkData2.getPosition() - bookmarkData.getPosition();
            }
            if (i != 2) {
                return bookmarkData.getPosition() - bookmarkData2.getPosition();
            }
            return Collator.compare(bookmarkData.getTitle(), bookmarkData2.getTitle());
        }
    }

    /**
     * Returns whether the mode changed, so callers can skip re-sorting on a repeated value.
     */
    public boolean setSortMode(int i) {
        if (sortMode == i) {
            return false;
        }
        sortMode = i;
        return true;
    }

    public static BookmarkComparator create(int i) {
        return new BookmarkComparator(i);
    }

    public int getSortMode() {
        return this.sortMode;
    }
}
