/*
 * Defines the store that callers use for bookmark folders and items. It covers saving, lookup,
 * counting, filtered search, removal, and a whole-set sync that takes folders and items together
 * as a pair. The two default methods build on getItemsIn and getChildFolders to find the highest
 * order already used in a folder.
 */
package app.bookmark2;

import androidx.core.util.Pair;

import java.util.List;

public interface BookmarkStore2 {

    boolean saveFolder(BookmarkFolder bookmarkFolder);

    boolean removeFolder(String folderId);

    BookmarkFolder getFolder(String folderId);

    BookmarkFolder findFolderByTitle(String title);

    List<BookmarkFolder> getAllFolders();

    boolean removeFolders(String... folderIds);

    boolean updateFolder(String oldFolderId, BookmarkFolder newBookmarkFolder);

    boolean clearFolders();

    boolean saveFolders(List<BookmarkFolder> folders);

    List<BookmarkFolder> getChildFolders(String parentId);

    int countFoldersIn(String parentId);

    /**
     * Takes a single parent id, unlike the data source's array of parent ids.
     */
    List<BookmarkFolder> searchFolders(String filterText, String parentId, int limit);

    List<BookmarkItem> getItemsIn(String parentId);

    BookmarkItem getItem(String itemId);

    BookmarkItem getItemByUrl(String url);

    boolean saveItem(BookmarkItem bookmarkItem);

    boolean saveItems(List<BookmarkItem> items);

    boolean updateItem(String oldItemId, BookmarkItem newBookmarkItem);

    boolean removeItem(String itemId);

    boolean removeItems(String... itemIds);

    boolean removeItemsFrom(String folderId);

    boolean clearItems();

    int countItemsIn(String parentId);

    List<BookmarkItem> searchBookmarks(String filterText, String parentId, int limit);

    List<BookmarkItem> getAllItems();

    /**
     * Receives folders as first and items as second.
     */
    int syncAll(Pair<List<BookmarkFolder>, List<BookmarkItem>> data);

    /** The highest order among the folder's bookmarks, 0 when it holds none. */
    default int getLastBookmarkOrder(String folderId) {
        // Starting at 0 means a folder whose entries all have negative orders also gives 0. For
        // example, orders 3, 7 and 5 give 7.
        int last = 0;
        for (BookmarkItem item : getItemsIn(folderId)) {
            last = Math.max(last, item.getOrder());
        }
        return last;
    }

    /** The highest order among the folder's subfolders, 0 when it holds none. */
    default int getLastFolderOrder(String folderId) {
        int last = 0;
        for (BookmarkFolder folder : getChildFolders(folderId)) {
            last = Math.max(last, folder.getOrder());
        }
        return last;
    }
}
