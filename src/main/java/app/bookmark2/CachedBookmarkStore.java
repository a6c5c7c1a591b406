/*
 * Serves folder reads from a HashMap keyed by folder id, filling it lazily from the data source.
 * Once getAllFolders or clearFolders sets cacheLoaded, the map is treated as the full folder set.
 * Writes go to the data source first and touch the cache only when the data source reports
 * success. collectSubtree turns a folder id into that folder plus its descendants; folder removal
 * and both searches use it.
 */
package app.bookmark2;

import androidx.core.util.Pair;

import util.StringUtils;

import app.files.BookmarkMerger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * In-memory cached decorator for {@link BookmarkDataSource}.
 * <p>
 * Maintains a {@link HashMap} cache for folders to reduce data source queries.
 * Items are always read from the data source directly (no caching).
 * <p>
 * The folder methods are synchronized: the list, the move and the delete run on several background
 * threads, and a lookup that reads a folder and caches it must not straddle a removal that deletes
 * and uncaches it, or the deleted folder stays cached.
 */
public class CachedBookmarkStore implements BookmarkStore2 {

    public final BookmarkDataSource dataSource;
    /**
     * Holds the very objects passed in or returned by the data source, not copies.
     */
    public final Map<String, BookmarkFolder> cache = new HashMap<>();
    /**
     * Once true, getChildFolders filters the cache instead of querying, and removeFolder rejects
     * ids that are not cached.
     */
    public boolean cacheLoaded = false;

    public CachedBookmarkStore(BookmarkDataSource dataSource) {
        this.dataSource = dataSource;
    }

    // --- Folder methods (cached) ---

    @Override
    public synchronized List<BookmarkFolder> getAllFolders() {
        // The flag is set before the query. The first call returns the data source's own list;
        // later calls return a new list of cached values in HashMap order.
        if (!cacheLoaded) {
            cacheLoaded = true;
            List<BookmarkFolder> all = dataSource.queryAllFolders();
            // Populate cache
            for (BookmarkFolder f : all) {
                cache.put(f.getId(), f);
            }
            return all;
        }
        return new ArrayList<>(cache.values());
    }

    @Override
    public synchronized BookmarkFolder getFolder(String folderId) {
        if (folderId == null) return null;
        // A lookup that finds nothing is not cached, so each repeated request for a missing id
        // queries again.
        BookmarkFolder cached = cache.get(folderId);
        if (cached == null) {
            cached = dataSource.queryFolder(folderId);
            if (cached != null) {
                cache.put(folderId, cached);
            }
        }
        return cached;
    }

    @Override
    public synchronized BookmarkFolder findFolderByTitle(String title) {
        if (StringUtils.isEmpty(title)) return null;
        // Search in cache first
        for (BookmarkFolder f : cache.values()) {
            if (title.equalsIgnoreCase(f.getTitle())) {
                return f;
            }
        }
        // Fall back to datasource
        BookmarkFolder folder = dataSource.queryFolderByTitle(title);
        if (folder != null) {
            cache.put(folder.getId(), folder);
        }
        return folder;
    }

    @Override
    public synchronized List<BookmarkFolder> getChildFolders(String parentId) {
        if (parentId == null) return Collections.emptyList();
        // Before the full load, the cache may lack some children, so the data source answers and
        // its results are cached.
        if (!cacheLoaded) {
            // Query the children from the datasource
            List<BookmarkFolder> children = dataSource.queryChildFolders(parentId);
            for (BookmarkFolder f : children) {
                cache.put(f.getId(), f);
            }
            return children;
        }
        // Filter from cache
        List<BookmarkFolder> result = new ArrayList<>();
        for (BookmarkFolder f : cache.values()) {
            if (parentId.equals(f.getParentFolderId())) {
                result.add(f);
            }
        }
        return result;
    }

    @Override
    public synchronized boolean saveFolder(BookmarkFolder bf) {
        // Caches the caller's object only after the insert succeeds; a failed insert leaves the
        // cache as it was.
        if (bf != null && dataSource.insertFolder(bf)) {
            cache.put(bf.getId(), bf);
            return true;
        }
        return false;
    }

    @Override
    public synchronized boolean saveFolders(List<BookmarkFolder> folders) {
        // An empty list returns false without reaching the data source.
        if (folders != null && folders.size() > 0 && dataSource.insertFolders(folders)) {
            for (BookmarkFolder f : folders) {
                cache.put(f.getId(), f);
            }
            return true;
        }
        return false;
    }

    @Override
    public synchronized boolean removeFolder(String folderId) {
        if (folderId == null) return false;
        // After the full load, a missing cache entry counts as proof that the folder does not
        // exist, so false is returned with no delete.
        if (!cacheLoaded || cache.containsKey(folderId)) {
            return removeFolders(folderId);
        }
        return false;
    }

    @Override
    public synchronized boolean removeFolders(String... folderIds) {
        if (folderIds == null || folderIds.length == 0) return false;
        // Collect all descendants
        Set<String> toRemove = new HashSet<>();
        // Overlapping roots collapse in the set. For example, removing A and its child B collects
        // B twice but deletes it once. Unknown ids add nothing.
        for (String fid : folderIds) {
            List<BookmarkFolder> subtree = collectSubtree(fid);
            for (BookmarkFolder f : subtree) {
                toRemove.add(f.getId());
            }
        }
        String[] allIds = toRemove.toArray(new String[0]);
        if (dataSource.deleteFolders(allIds)) {
            // Also remove items from these folders
            dataSource.deleteFolderItems(allIds);
            for (String fid : allIds) {
                cache.remove(fid);
            }
            return true;
        }
        return false;
    }

    @Override
    public synchronized boolean clearFolders() {
        if (dataSource.clearFolders()) {
            // An empty cache after a successful clear is complete, so it counts as loaded.
            cache.clear();
            cacheLoaded = true;
            return true;
        }
        return false;
    }

    @Override
    public synchronized boolean updateFolder(String oldFolderId, BookmarkFolder newBookmarkFolder) {
        if (oldFolderId == null || newBookmarkFolder == null) return false;
        if (dataSource.updateFolder(oldFolderId, newBookmarkFolder)) {
            // The entry stays under oldFolderId even if newBookmarkFolder carries another id.
            cache.put(oldFolderId, newBookmarkFolder);
            return true;
        }
        return false;
    }

    @Override
    public int countFoldersIn(String parentId) {
        if (parentId == null) return 0;
        return dataSource.countFoldersIn(parentId);
    }

    @Override
    public List<BookmarkFolder> searchFolders(String filterText, String parentId, int limit) {
        if (parentId == null) return Collections.emptyList();
        String[] ids = null;
        // An empty parent id leaves ids null, so the data source searches all folders. Otherwise
        // the subtree starts with the parent itself, so a size of 1 means no subfolders exist to
        // match and 0 means an unknown parent.
        if (!BookmarkFolder.isEmptyId(parentId)) {
            // Collect all descendant folder IDs
            List<BookmarkFolder> subtree = collectSubtree(parentId);
            if (subtree.size() <= 1) {
                return Collections.emptyList();
            }
            ids = new String[subtree.size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = subtree.get(i).getId();
            }
        }
        return dataSource.searchFoldersIn(filterText, ids, limit);
    }

    // --- Item methods (delegated directly) ---

    @Override
    public List<BookmarkItem> getItemsIn(String parentId) {
        return parentId == null ? Collections.emptyList() : dataSource.queryItemsIn(parentId);
    }

    @Override
    public BookmarkItem getItem(String itemId) {
        return itemId == null ? null : dataSource.queryItem(itemId);
    }

    @Override
    public BookmarkItem getItemByUrl(String url) {
        return url == null ? null : dataSource.queryItemByUrl(url);
    }

    @Override
    public boolean saveItem(BookmarkItem bi) {
        return bi != null && dataSource.insertItem(bi);
    }

    @Override
    public boolean saveItems(List<BookmarkItem> items) {
        return items != null && items.size() > 0 && dataSource.insertItems(items);
    }

    @Override
    public boolean updateItem(String oldItemId, BookmarkItem newBookmarkItem) {
        return oldItemId != null && newBookmarkItem != null
                && dataSource.updateItem(oldItemId, newBookmarkItem);
    }

    @Override
    public boolean removeItem(String itemId) {
        return itemId != null && dataSource.removeItem(itemId);
    }

    @Override
    public boolean removeItems(String... itemIds) {
        return itemIds != null && itemIds.length > 0 && dataSource.deleteItems(itemIds);
    }

    @Override
    public boolean removeItemsFrom(String folderId) {
        return folderId != null && dataSource.removeItemsFrom(folderId);
    }

    @Override
    public boolean clearItems() {
        return dataSource.clearItems();
    }

    @Override
    public int countItemsIn(String parentId) {
        return dataSource.countItemsIn(parentId);
    }

    @Override
    public List<BookmarkItem> searchBookmarks(String filterText, String parentId, int limit) {
        if (parentId == null) return Collections.emptyList();
        // Unlike the folder search, a subtree holding only the root is still searched, because
        // items can sit directly in it. Only an unknown root, which gives size 0, returns empty.
        List<BookmarkFolder> subtree = BookmarkFolder.isEmptyId(parentId)
                ? null : collectSubtree(parentId);
        String[] ids = null;
        if (subtree != null) {
            if (subtree.size() <= 0) return Collections.emptyList();
            ids = new String[subtree.size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = subtree.get(i).getId();
            }
        }
        return dataSource.searchBookmarksIn(filterText, ids, limit);
    }

    @Override
    public List<BookmarkItem> getAllItems() {
        return dataSource.queryAllItems();
    }

    @Override
    public synchronized int syncAll(Pair<List<BookmarkFolder>, List<BookmarkItem>> data) {
        // -1 is a non-positive result, which the data source contract treats as failure.
        if (data == null) return -1;
        // Merge with existing folders
        List<BookmarkFolder> existing = getAllFolders();
        BookmarkMerger.merge(data, existing, BookmarkFolder.getEmpty());
        int result = dataSource.replaceAll(data.first, data.second);
        // Only the synced folders are cached. Cache entries missing from data.first are not
        // removed here.
        if (result > 0) {
            // Cache the synced folders
            for (BookmarkFolder f : data.first) {
                cache.put(f.getId(), f);
            }
        }
        return result;
    }

    // --- Helper ---

    /**
     * Returns the folder with the given id followed by all its descendants,
     * each folder directly followed by its children.
     */
    public final List<BookmarkFolder> collectSubtree(String rootId) {
        // Each folder's children are inserted right after it. The loop scans backward, so each
        // insert at the same index keeps the children in list order, and removals do not shift
        // unscanned entries. Trace: R has children A and B, and A has child C. [R] becomes
        // [R,A,B], then [R,A,C,B]. Removing matched folders from allFolders means each one is
        // added at most once.
        List<BookmarkFolder> result = new ArrayList<>();
        List<BookmarkFolder> allFolders = getAllFolders();
        // allFolders is the list getAllFolders returned, and the loop removes from it.
        if (rootId == null || allFolders.isEmpty()) return Collections.emptyList();

        BookmarkFolder root = getFolder(rootId);
        if (root == null) return Collections.emptyList();
        result.add(root);

        int index = 0;
        while (index < result.size()) {
            BookmarkFolder current = result.get(index);
            index++;
            for (int i = allFolders.size() - 1; i >= 0; i--) {
                BookmarkFolder f = allFolders.get(i);
                if (f.getParentFolderId().equals(current.getId())) {
                    result.add(index, f);
                    allFolders.remove(i);
                }
            }
        }
        return result;
    }
}
