/*
 * Compares an old and a new list of mixed rows for RecyclerView's DiffUtil. Rows match only when
 * their classes match. Folder wrappers then match by folder id and other rows by equals, while the
 * content check in a uses equals for every row.
 */
package app.bookmark;

import androidx.recyclerview.widget.DiffUtil;

import app.hash.ObjectHelper;

import java.util.List;

public class BookmarkDiffCallback extends DiffUtil.Callback {
    public final List<?> newItems;
    public final List<?> oldItems;

    /**
     * Returns a fresh non-null object for any same-class pair and null across classes; the object
     * carries no data.
     */
    @Override // androidx.recyclerview.widget.DiffUtil.Callback
    public Object c(int i, int i2) {
        if (this.oldItems.get(i).getClass() != this.newItems.get(i2).getClass()) {
            return null;
        }
        return new Object();
    }

    @Override // androidx.recyclerview.widget.DiffUtil.Callback
    public int d() {
        return this.newItems.size();
    }

    @Override // androidx.recyclerview.widget.DiffUtil.Callback
    public int e() {
        return this.oldItems.size();
    }

    public BookmarkDiffCallback(List<?> list, List<?> list2) {
        this.oldItems = list;
        this.newItems = list2;
    }

    /**
     * A wrapper whose level or selection changed still matches here by folder id but fails equals
     * in a, so it counts as the same row with changed content.
     */
    @Override // androidx.recyclerview.widget.DiffUtil.Callback
    public boolean b(int i, int i2) {
        Object obj = this.oldItems.get(i);
        Object obj2 = this.newItems.get(i2);
        if (obj.getClass() != obj2.getClass()) {
            return false;
        }
        if (!(obj instanceof BookmarkFolderWrapper)) {
            return obj.equals(obj2);
        }
        return ObjectHelper.equal(((BookmarkFolderWrapper) obj).getFolder().getId(), ((BookmarkFolderWrapper) obj2).getFolder().getId());
    }

    @Override // androidx.recyclerview.widget.DiffUtil.Callback
    public boolean a(int i, int i2) {
        return this.oldItems.get(i).equals(this.newItems.get(i2));
    }
}
