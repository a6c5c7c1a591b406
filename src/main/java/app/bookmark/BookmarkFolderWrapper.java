/*
 * Pairs a bookmark folder with its depth in the folder tree and a selection flag, for use as an
 * adapter row. Equality and hashing cover all three fields.
 */
package app.bookmark;

import app.bookmark2.BookmarkFolder;
import app.hash.ObjectHelper;

public class BookmarkFolderWrapper {
    public final BookmarkFolder folder;
    public final int level;
    /**
     * The only mutable field; because equals and hashCode include it, changing it changes both.
     */
    public boolean selected;

    public BookmarkFolderWrapper(BookmarkFolder bookmarkFolder, int i, boolean z) {
        this.folder = bookmarkFolder;
        this.level = i;
        this.selected = z;
    }

    /**
     * Keeps the folder and level of the given wrapper and replaces only the selection flag.
     */
    public BookmarkFolderWrapper(BookmarkFolderWrapper bookmarkFolderWrapper, boolean z) {
        this(bookmarkFolderWrapper.getFolder(), bookmarkFolderWrapper.getLevel(), z);
    }

    public void setSelected(boolean z) {
        this.selected = z;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public int getLevel() {
        return this.level;
    }

    public BookmarkFolder getFolder() {
        return this.folder;
    }

    @Override // java.lang.Object
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal wrappers share a hash.
        return ObjectHelper.hash(this.folder, this.level, this.selected);
    }

    @Override // java.lang.Object
    public String toString() {
        return "BookmarkFolderWrapper{folder=" + this.folder + ", level=" + this.level + ", selected=" + this.selected + '}';
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj != null && BookmarkFolderWrapper.class == obj.getClass()) {
                BookmarkFolderWrapper bookmarkFolderWrapper = (BookmarkFolderWrapper) obj;
                int i = this.level;
                int i2 = bookmarkFolderWrapper.level;
                // Level and selection are compared first; the folder is compared through
                // ObjectHelper.equal only when both of those match.
                return (i == i2 && this.selected == bookmarkFolderWrapper.selected && ObjectHelper.equal(this.folder, bookmarkFolderWrapper.folder)) ? true : false;
            }
            return false;
        }
        return true;
    }
}
