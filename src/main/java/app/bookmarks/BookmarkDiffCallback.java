/*
 * Compares an old and a new entry list for DiffUtil: e and d report the old and new sizes, and a
 * tests full equality. b treats two BookmarkData entries as the same when both are folders or both
 * are items with equal ids, and falls back to equals for other types. c returns a fresh non-null
 * object when both entries share a class and null otherwise.
 */
package app.bookmarks;

import androidx.recyclerview.widget.DiffUtil;

import app.hash.ObjectHelper;

import java.util.List;

public class BookmarkDiffCallback extends DiffUtil.Callback {
    public final List<?> oldItems;
    public final List<?> newItems;

    public BookmarkDiffCallback(List<?> list, List<?> list2) {
        this.oldItems = list;
        this.newItems = list2;
    }

    @Override
    public boolean a(int i, int i2) {
        return oldItems.get(i).equals(newItems.get(i2));
    }

    @Override
    public int e() {
        return oldItems.size();
    }

    @Override
    public boolean b(int i, int i2) {
        Object obj = oldItems.get(i);
        Object obj2 = newItems.get(i2);
        if (obj.getClass() != obj2.getClass()) {
            return false;
        }
        if (obj instanceof BookmarkData) {
            BookmarkData bookmarkData = (BookmarkData) obj;
            BookmarkData bookmarkData2 = (BookmarkData) obj2;
            // Example: a folder and an item with the same id count as different.
            if (bookmarkData.isFolder() != bookmarkData2.isFolder() || !ObjectHelper.equal(bookmarkData.getId(), bookmarkData2.getId())) {
                return false;
            }
            return true;
        }
        return obj.equals(obj2);
    }

    @Override
    public Object c(int i, int i2) {
        Object obj = oldItems.get(i);
        Object obj2 = newItems.get(i2);
        if (obj.getClass() != obj2.getClass()) {
            return null;
        }
        return new Object();
    }

    @Override
    public int d() {
        return newItems.size();
    }
}
