/*
 * Wraps exactly one bookmark folder or bookmark item, since each constructor sets one and leaves
 * the other null, and answers title, id and position from whichever is set. isFolder is true only
 * for the folder constructor. equals and hashCode look only at the wrapped folder and item, so two
 * wrappers that differ only in the immutable flag compare equal and hash alike.
 */
package app.bookmarks;

import app.bookmark2.BookmarkFolder;
import app.bookmark2.BookmarkItem;
import app.hash.ObjectHelper;

public class BookmarkData {
    public final BookmarkFolder bookmarkFolder;
    public final BookmarkItem bookmarkItem;
    /**
     * Mutable after construction through setImmutable; the adapter and comparator read it to hide
     * selection controls and to sort these entries first.
     */
    public boolean immutable = false;

    public BookmarkData(BookmarkFolder bookmarkFolder) {
        this.bookmarkFolder = bookmarkFolder;
        this.bookmarkItem = null;
    }

    public String getTitle() {
        if (bookmarkFolder != null) {
            return bookmarkFolder.getTitle();
        }
        if (bookmarkItem != null) {
            return bookmarkItem.getTitle();
        }
        // Reached only when the constructor argument was null.
        return null;
    }

    public String getId() {
        if (bookmarkFolder != null) {
            return bookmarkFolder.getId();
        }
        if (bookmarkItem != null) {
            return bookmarkItem.getId();
        }
        return null;
    }

    public BookmarkData(BookmarkItem bookmarkItem) {
        this.bookmarkFolder = null;
        this.bookmarkItem = bookmarkItem;
    }

    public void setImmutable(boolean immutable) {
        this.immutable = immutable;
    }

    public boolean isImmutable() {
        return this.immutable;
    }

    public boolean isFolder() {
        return bookmarkFolder != null;
    }

    public int getPosition() {
        if (bookmarkFolder != null) {
            return bookmarkFolder.getOrder();
        }
        if (bookmarkItem != null) {
            return bookmarkItem.getOrder();
        }
        // Zero when nothing is wrapped, so such an entry sorts like one at position 0.
        return 0;
    }

    public BookmarkItem getBookmarkItem() {
        return this.bookmarkItem;
    }

    public BookmarkFolder getBookmarkFolder() {
        return this.bookmarkFolder;
    }

    @Override
    public int hashCode() {
        return ObjectHelper.hash(this.bookmarkItem, this.bookmarkFolder);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("BookmarkData{bookmarkItem=");
        sb.append(this.bookmarkItem);
        sb.append(", bookmarkFolder=");
        sb.append(this.bookmarkFolder);
        sb.append(", isImmutable=");
        sb.append(this.immutable);
        sb.append("}");
        return sb.toString();
    }

    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (this == obj) {
            return true;
        }
        // The exact-class check means a subclass instance never equals a BookmarkData.
        if (obj == null || BookmarkData.class != obj.getClass()) {
            return false;
        }
        BookmarkData bookmarkData = (BookmarkData) obj;
        if (ObjectHelper.equal(this.bookmarkItem, bookmarkData.bookmarkItem) && ObjectHelper.equal(this.bookmarkFolder, bookmarkData.bookmarkFolder)) {
            result = true;
        }
        return result;
    }
}
