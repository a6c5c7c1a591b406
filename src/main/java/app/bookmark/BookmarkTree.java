/*
 * Turns a flat list of bookmark folders into an ordered list of wrappers, starting with a root
 * entry at level 0. Folders are sorted with compareFolders. Each one is then placed after its
 * parent with the parent's level plus one, and the folder whose id equals the given id is marked
 * selected.
 */
package app.bookmark;

import app.bookmark2.BookmarkFolder;
import app.files.Collator;
import app.inject.ComponentLocator;
import util2.IntCompare;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BookmarkTree {
    public static int compareFolders(BookmarkFolder bookmarkFolder, BookmarkFolder bookmarkFolder2) {
        int bookmarkSortMode = ComponentLocator.getSettings().getBookmarkSortMode();
        // Mode 1 orders by order descending: orders 3 and 5 compare as compare(5, 3), so 5 comes
        // first. Mode 2 orders by title unless either title is null, and every other case orders
        // by order ascending.
        if (bookmarkSortMode == 1) {
            return IntCompare.compare(bookmarkFolder2.getOrder(), bookmarkFolder.getOrder());
        }
        if (bookmarkSortMode != 2 || bookmarkFolder.getTitle() == null || bookmarkFolder2.getTitle() == null) {
            return IntCompare.compare(bookmarkFolder.getOrder(), bookmarkFolder2.getOrder());
        }
        return Collator.compare(bookmarkFolder.getTitle(), bookmarkFolder2.getTitle());
    }

    public static List<BookmarkFolderWrapper> buildFolderTree(List<BookmarkFolder> list, final String str) {
        ArrayList arrayList = new ArrayList();
        arrayList.add(new BookmarkFolderWrapper(BookmarkFolder.getEmpty(), 0, BookmarkFolder.isEmptyId(str)));
        // The caller's list is sorted in place and placed folders are removed from it. Folders
        // whose parent never appears stay in it and are left out of the result.
        if (list != null && !list.isEmpty()) {
            Collections.sort(list, new Comparator() {
                @Override // java.util.Comparator
                public final int compare(Object obj, Object obj2) {
                    return BookmarkTree.compareFolders((BookmarkFolder) obj, (BookmarkFolder) obj2);
                }
            });
            int i = 0;
            // Breadth-first: each wrapper's children are inserted right after it
            while (i < arrayList.size()) {
                BookmarkFolderWrapper bookmarkFolderWrapper = (BookmarkFolderWrapper) arrayList.get(i);
                i++;
                // The scan runs backward so removing by index keeps the unscanned indices valid.
                // Inserting each match at i undoes the reversal, so children sorted A, B, C end up
                // as A, B, C. Since i then points at the first child, each folder is followed by
                // its whole subtree.
                for (int size = list.size() - 1; size >= 0; size--) {
                    BookmarkFolder bookmarkFolder = list.get(size);
                    if (bookmarkFolderWrapper.getFolder().getId().equals(bookmarkFolder.getParentFolderId())) {
                        arrayList.add(i, new BookmarkFolderWrapper(bookmarkFolder, bookmarkFolderWrapper.getLevel() + 1, bookmarkFolder.getId().equals(str)));
                        list.remove(size);
                    }
                }
            }
        }
        return arrayList;
    }
}
