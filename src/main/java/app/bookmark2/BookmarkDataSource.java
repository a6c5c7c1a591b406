package app.bookmark2;

import java.util.List;

/**
 * Storage behind CachedBookmarkStore. That store caches folders, so folder changes made directly
 * here do not reach its cache. For searchFoldersIn and searchBookmarksIn, CachedBookmarkStore
 * passes the root id followed by all its descendant ids, or null for an empty parent id.
 * replaceAll is the single step syncAll uses to swap in all folders and items.
 */
public interface BookmarkDataSource {

    // --- Folder operations ---

    /** Delete all folders. Returns true if successful. */
    boolean clearFolders();

    /** Insert a folder. Returns true if successful. */
    boolean insertFolder(BookmarkFolder bookmarkFolder);

    /** Insert a list of folders. Returns true if successful. */
    boolean insertFolders(List<BookmarkFolder> folders);

    /** Get all folders. */
    List<BookmarkFolder> queryAllFolders();

    /** Get a folder by ID. Returns null if not found. */
    BookmarkFolder queryFolder(String folderId);

    /** Get a folder by title. Returns null if not found. */
    BookmarkFolder queryFolderByTitle(String title);

    /** Get all child folders of the given parent. */
    List<BookmarkFolder> queryChildFolders(String parentId);

    /** Update a folder. Returns true if successful. */
    boolean updateFolder(String oldFolderId, BookmarkFolder newBookmarkFolder);

    /** Delete multiple folders. Returns true if successful. */
    boolean deleteFolders(String... folderIds);

    /** Count folders in the given parent. */
    int countFoldersIn(String parentId);

    /** Search folders by filter in the given folders; null means all folders. */
    List<BookmarkFolder> searchFoldersIn(String filterText, String[] parentId, int limit);

    // --- Item operations ---

    /** Delete all items in the given folders. */
    boolean deleteFolderItems(String... folderIds);

    /** Delete all items. */
    boolean clearItems();

    /** Insert a single item. Returns true if successful. */
    boolean insertItem(BookmarkItem bookmarkItem);

    /** Insert a list of items. Returns true if successful. */
    boolean insertItems(List<BookmarkItem> items);

    /** Update an item. Returns true if successful. */
    boolean updateItem(String oldItemId, BookmarkItem newBookmarkItem);

    /** Get all items. */
    List<BookmarkItem> queryAllItems();

    /** Get an item by ID. */
    BookmarkItem queryItem(String itemId);

    /** Get an item by URL. */
    BookmarkItem queryItemByUrl(String itemUrl);

    /** Get all items in the given folder. */
    List<BookmarkItem> queryItemsIn(String parentId);

    /** Delete an item. Returns true if successful. */
    boolean removeItem(String itemId);

    /** Delete multiple items. Returns true if successful. */
    boolean deleteItems(String... itemIds);

    /** Delete all items in the given folder. Returns true if successful. */
    boolean removeItemsFrom(String parentId);

    /** Count items in the given folder. */
    int countItemsIn(String parentId);

    /** Search bookmarks by filter in the given folders; null means all folders. */
    List<BookmarkItem> searchBookmarksIn(String filterText, String[] parentId, int limit);

    // --- Atomic operations ---

    /**
     * Replace all folders and items. A positive result means success.
     */
    int replaceAll(List<BookmarkFolder> folders, List<BookmarkItem> items);
}
