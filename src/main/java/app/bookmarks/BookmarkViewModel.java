/*
 * Backs a bookmark list screen by loading one folder's contents, or search results inside a
 * folder, into observable holders. It also turns user actions (sort change, create, delete, move,
 * drag reorder, HTML import and export) into calls on BookmarkStore2, and the success handlers for
 * create, delete, move, sort change and import reload the current folder. Each load stamps
 * requestTime and carries that stamp through its chain, so only the newest request's result passes
 * isLatestListing or isLatestRequest and reaches publish. publish sorts the list and records how
 * many entries are folders, and commitReorder relies on that count. reload needs currentFolder to
 * hold a folder, which publishItems and navigate set.
 */
package app.bookmarks;

import androidx.core.util.Pair;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.s_2;

import app.bookmark2.BookmarkFolder;
import app.bookmark2.BookmarkItem;
import app.bookmark2.BookmarkStore2;
import app.files.BookmarkMerger;
import app.files.ThreadUtils;
import app.util3.IoUtils;
import app.hash.ObjectHelper;
import lifecycle.LifecycleViewModel;
import app.log.Log2;
import app.picker.Optional;
import app.settings2.AppSettings;
import app.settings2.PreferenceStore;
import app.ui.SingleEventLiveData;
import util2.IntCompare;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

public class BookmarkViewModel extends LifecycleViewModel {

    /**
     * List last published, in sortOrder; reorder edits it in place, and selection indices refer to
     * its positions.
     */
    public final s_2<List<BookmarkData>> items = new s_2<>();
    public final s_2<BookmarkFolder> currentFolder = new s_2<>();
    public final s_2<Boolean> emptyState = new s_2<>();
    public final BookmarkStore2 store;
    /**
     * Starts in mode 0 and is switched to the stored mode in the constructor; mode 1 makes
     * commitReorder assign order values in descending order, and mode 2 turns manual reordering
     * off.
     */
    public final BookmarkComparator sortOrder = BookmarkComparator.create(0);
    public final PreferenceStore preferences;
    public final SingleEventLiveData<Integer> resultCount = new SingleEventLiveData<>();
    public final SingleEventLiveData<String> toastMessage = new SingleEventLiveData<>();

    /**
     * Stamp of the newest load; a result is published only if the id captured at its start still
     * equals this value.
     */
    public long requestTime;
    /**
     * Number of folder entries, the ".." entry included, in the last published list; commitReorder
     * treats positions below it as folders.
     */
    public int itemCount;

    public BookmarkViewModel(BookmarkStore2 store, PreferenceStore preferences) {
        this.store = store;
        this.preferences = preferences;
        // Restores the persisted sort mode so the first listing already uses it.
        this.sortOrder.setSortMode(preferences.getBookmarkSortMode());
    }

    public int getSortOrder() {
        return sortOrder.getSortMode();
    }

    public LiveData<List<BookmarkData>> getItems() {
        return items;
    }

    public LiveData<Boolean> getEmptyState() {
        return emptyState;
    }

    public s_2<BookmarkFolder> getCurrentFolder() {
        return currentFolder;
    }

    public LiveData<Integer> getResultCount() {
        return resultCount;
    }

    public LiveData<String> getToastMessage() {
        return toastMessage;
    }

    public void setSortOrder(int sortMode) {
        // Same mode: nothing is saved and no reload happens.
        if (sortOrder.getSortMode() == sortMode) {
            return;
        }
        sortOrder.setSortMode(sortMode);
        preferences.setBookmarkSortMode(sortMode);
        // Marks bookmarks as changed and reloads so publish re-sorts with the new mode; reload
        // throws if no folder has been shown yet.
        AppSettings.getInstance().setBookmarksDirty(true);
        reload();
    }

    public void loadFolder(BookmarkFolder folder) {
        requestTime = System.currentTimeMillis();
        // The stamp is copied into a local so the later check compares this request's id, not
        // whatever requestTime holds by then.
        final long requestId = requestTime;
        // Builds the listing, drops it if a newer load started meanwhile, and hands the folder and
        // list to publishItems; errors go to CrashErrorConsumer.
        kg.n_2.f(() -> buildListing(folder))
                .c(result -> isLatestListing(requestId, result))
                .m(ah.a_2.b())
                .j(jg.b_2.e())
                .o(wo.b_2.a(this))
                .d(this::publishItems, CrashErrorConsumer.INSTANCE);
    }

    public void navigate(String query, BookmarkFolder parent) {
        // A null or blank query shows the folder's plain contents instead of search results.
        if (query == null || query.trim().isEmpty()) {
            loadFolder(parent);
            return;
        }

        final String normalized = query.trim();
        requestTime = System.currentTimeMillis();
        final long requestId = requestTime;
        // A null parent means the root, represented by BookmarkFolder.getEmpty().
        final BookmarkFolder actualParent = parent != null ? parent : BookmarkFolder.getEmpty();
        // Compared by identity, so an equal but distinct folder object still replaces the held
        // one.
        if (actualParent != currentFolder.e()) {
            currentFolder.n(actualParent);
        }

        final String folderId = actualParent.getId();
        // Searches inside folderId; results pass isLatestRequest and go to publish, which leaves
        // currentFolder as set above.
        kg.n_2.f(() -> loadItems(normalized, folderId))
                .c(result -> isLatestRequest(requestId, result))
                .m(ah.a_2.b())
                .j(jg.b_2.e())
                .o(wo.b_2.a(this))
                .d(this::publish, LoggingErrorConsumer.INSTANCE);
    }

    public void searchCurrent(String query) {
        // Repeats the search in the folder now held in currentFolder; if that is null, navigate
        // searches the root.
        navigate(query, getCurrentFolder().e());
    }

    public void resolveFolder(String query, String folderId) {
        // Looks up folderId, then runs navigate with the query in that folder, or in the root if
        // the store has no such folder.
        kg.n_2.f(() -> resolveItem(folderId))
                .k(ah.a_2.b())
                .i(jg.b_2.e())
                .l(wo.b_2.a(this))
                .d(optional -> openResolved(query, optional), LoggingErrorConsumer.INSTANCE);
    }

    public void openFolder(String folderId) {
        // An id the store does not have loads the root, because onResolved passes null to
        // loadFolder and buildListing maps null to the empty folder.
        kg.n_2.f(() -> lookupFolder(folderId))
                .k(ah.a_2.b())
                .i(jg.b_2.e())
                .l(wo.b_2.a(this))
                .d(this::onResolved, LoggingErrorConsumer.INSTANCE);
    }

    public void createBookmark(String title) {
        // The result reaches onBookmarkCreated, which reloads only when it is true.
        kg.n_2.f(() -> createBookmarkRecord(title))
                .k(ah.a_2.b())
                .i(jg.b_2.e())
                .l(wo.b_2.a(this))
                .b(this::onBookmarkCreated);
    }

    public void createFolder(String title) {
        kg.n_2.f(() -> createFolderRecord(title))
                .k(ah.a_2.b())
                .i(jg.b_2.e())
                .l(wo.b_2.a(this))
                .b(this::onFolderCreated);
    }

    public void deleteSelected(int[] indices) {
        // Indices are positions in the list last published; an empty selection makes no store
        // call.
        final Pair<List<BookmarkFolder>, List<BookmarkItem>> selection = splitSelection(indices);
        if (selection.first.isEmpty() && selection.second.isEmpty()) {
            return;
        }
        kg.n_2.f(() -> deleteItems(selection))
                .k(ah.a_2.b())
                .i(jg.b_2.e())
                .l(wo.b_2.a(this))
                .d(this::onDeleted, LoggingErrorConsumer.INSTANCE);
    }

    public void moveSelected(int[] indices, String targetFolderId) {
        final Pair<List<BookmarkFolder>, List<BookmarkItem>> selection = splitSelection(indices);
        if (selection.first.isEmpty() && selection.second.isEmpty()) {
            return;
        }
        // onMoved reloads only when moveItems reports that something was moved.
        kg.n_2.f(() -> moveItems(selection, targetFolderId))
                .k(ah.a_2.b())
                .i(jg.b_2.e())
                .l(wo.b_2.a(this))
                .d(this::onMoved, LoggingErrorConsumer.INSTANCE);
    }

    public void reorder(int from, int to) {
        // Only rearranges the held list in place, without notifying observers or saving;
        // commitReorder stores the outcome. Example: [a, b, c] with from 0 and to 2 becomes [b, c,
        // a].
        final List<BookmarkData> current = items.e();
        if (current == null) return;
        final BookmarkData moved = current.remove(from);
        current.add(to, moved);
    }

    // Stores the new order of the section (folders or bookmarks) that contains the moved entry.
    public void commitReorder(int from, int to) {
        final int sort = getSortOrder();
        final List<BookmarkData> current = items.e();
        // Mode 2 keeps no manual order, so nothing is stored.
        if (from == to || sort == 2 || current == null || current.isEmpty()) {
            return;
        }
        final boolean oldestFirst = sort == 1;
        final int folderCount = getItemCount();
        // A from position below folderCount means a folder was dragged, and only that section gets
        // new order values.
        if (from < folderCount) {
            final List<BookmarkFolder> data = new ArrayList<>();
            // Skips the entry that leads to the parent folder.
            final int offset = BookmarkFolder.isEmptyId(getCurrentFolderId()) ? 0 : 1;
            for (int i = offset; i < folderCount; i++) {
                final BookmarkData item = current.get(i);
                final BookmarkFolder folder = item.getBookmarkFolder();
                if (folder != null) {
                    // With offset 1 and folderCount 4 ([.., A, B, C]), A, B and C get 1, 2, 3, or
                    // 4, 3, 2 in mode 1.
                    folder.setOrder(oldestFirst ? folderCount - i + offset : i - offset + 1);
                    data.add(folder);
                }
            }
            // The changed folders go to removeFolders, which writes them with store.saveFolders.
            ThreadUtils.runInBackgroundSafely(() -> removeFolders(data));
        } else {
            final List<BookmarkItem> data = new ArrayList<>();
            for (int i = folderCount, s = current.size(); i < s; i++) {
                final BookmarkData item = current.get(i);
                final BookmarkItem bookmark = item.getBookmarkItem();
                if (bookmark != null) {
                    // With 2 folder entries and 5 entries in all, bookmarks at positions 2, 3 and
                    // 4 get 1, 2, 3, or 3, 2, 1 in mode 1.
                    bookmark.setOrder(oldestFirst ? s - i : i - folderCount + 1);
                    data.add(bookmark);
                }
            }
            ThreadUtils.runInBackgroundSafely(() -> removeBookmarks(data));
        }
    }

    public void importBookmarks(InputStream stream) {
        // The merged count from importFrom reaches onImportFinished; errors go to
        // CrashErrorConsumer.
        kg.n_2.f(() -> importFrom(stream))
                .k(ah.a_2.b())
                .i(jg.b_2.e())
                .l(wo.b_2.a(this))
                .d(this::onImportFinished, CrashErrorConsumer.INSTANCE);
    }

    public void exportBookmarks(OutputStream stream, String target) {
        // target is the text posted on success; writeExport's count decides in onExportFinished
        // what is posted.
        kg.n_2.f(() -> writeExport(stream))
                .k(ah.a_2.b())
                .i(jg.b_2.e())
                .l(wo.b_2.a(this))
                .d(result -> onExportFinished(target, result), LoggingErrorConsumer.INSTANCE);
    }

    public void publish(List<BookmarkData> value) {
        // Sorts the passed list itself, so the caller's list object becomes the published one.
        Collections.sort(value, sortOrder);
        final List<BookmarkData> list = value;
        // Counts the folder entries, ".." included, which is why commitReorder skips it with
        // offset 1.
        int folders = 0;
        for (BookmarkData item : value) {
            if (item.getBookmarkFolder() != null) {
                folders++;
            }
        }
        // itemCount is set before items, so an observer reacting to the new list reads the
        // matching count.
        itemCount = folders;
        emptyState.n(value.isEmpty());
        items.n(list);
    }

    public List<BookmarkData> loadItems(String query, String parentId) {
        // Folders are added before bookmarks; publish then sorts the combined list.
        final List<BookmarkData> result = new ArrayList<>();
        for (BookmarkFolder folder : store.searchFolders(query, parentId, 0)) {
            result.add(new BookmarkData(folder));
        }
        for (BookmarkItem item : store.searchBookmarks(query, parentId, 0)) {
            result.add(new BookmarkData(item));
        }
        return result;
    }

    public Pair<BookmarkFolder, List<BookmarkData>> buildListing(BookmarkFolder target) {
        // The folder is fetched again from the store by id; a null target, or an id the store no
        // longer has, falls back to the root.
        BookmarkFolder folder = target != null ? store.getFolder(target.getId()) : null;
        final BookmarkFolder rootFolder = folder != null ? folder : BookmarkFolder.getEmpty();
        final String parentId = rootFolder.getId();
        final List<BookmarkData> list = new ArrayList<>();
        // The root gets no ".." entry; every other folder gets one at position 0, which is the
        // entry commitReorder skips with offset 1.
        if (!BookmarkFolder.isEmptyId(parentId)) {
            // Entry that leads to the parent folder.
            BookmarkFolder parent = BookmarkFolder.copyOf(store.getFolder(rootFolder.getParentFolderId()));
            // If the parent cannot be read, a folder made by BookmarkFolder.create stands in, so
            // the ".." entry still appears.
            if (parent == null) {
                parent = BookmarkFolder.create("", null);
            }
            parent.setTitle("..");
            final BookmarkData up = new BookmarkData(parent);
            up.setImmutable(true);
            list.add(up);
        }
        for (BookmarkFolder current : store.getChildFolders(parentId)) {
            list.add(new BookmarkData(BookmarkFolder.copyOf(current)));
        }
        for (BookmarkItem current : store.getItemsIn(parentId)) {
            list.add(new BookmarkData(current));
        }
        return Pair.create(rootFolder, list);
    }

    // Drops results of requests that were superseded by a newer one.
    public boolean isLatestListing(long id, Pair<BookmarkFolder, List<BookmarkData>> result) {
        // The result itself is not inspected; only the request id matters.
        return id == requestTime;
    }

    public boolean isLatestRequest(long id, List<BookmarkData> result) {
        return id == requestTime;
    }

    public void publishItems(Pair<BookmarkFolder, List<BookmarkData>> result) {
        // currentFolder is replaced only when ObjectHelper.equal judges the loaded folder
        // different.
        if (!ObjectHelper.equal(currentFolder.e(), result.first)) {
            currentFolder.n(result.first);
        }
        publish(result.second);
    }

    public Integer importFrom(InputStream stream) {
        try {
            // Parses the HTML bookmark file and merges it into the store, returning the count
            // syncAll reports.
            return store.syncAll(BookmarkMerger.readHtml(stream));
        } catch (Exception ex) {
            Log2.logError(ex);
            IoUtils.close(stream);
            return 0;
        } finally {
            IoUtils.close(stream);
        }
    }

    public void onImportFinished(Integer count) {
        AppSettings.getInstance().setBookmarksDirty(true);
        // Bookmarks are marked changed even for 0, but the listing reloads only when something was
        // imported; the count is posted in every case.
        if (count > 0) {
            reload();
        }
        resultCount.n(count);
    }

    public void onExportFinished(String value, Integer result) {
        // 0 posts a null message, a positive count posts target (or an empty string when target is
        // null), and a negative result posts nothing.
        if (result == 0) {
            toastMessage.n(null);
        } else if (result > 0) {
            if (value == null) {
                toastMessage.n("");
            } else {
                toastMessage.n(value);
            }
        }
    }

    public Integer writeExport(OutputStream stream) {
        int result = 0;
        try {
            // Writes every folder and every bookmark from the store; result stays 0 if writing
            // throws.
            result = BookmarkMerger.writeHtml(stream, Pair.create(store.getAllFolders(), store.getAllItems()));
        } catch (Exception ex) {
            Log2.logError(ex);
            IoUtils.close(stream);
        } finally {
            IoUtils.close(stream);
        }
        return result;
    }

    public void onBookmarkCreated(Boolean result) {
        // Handlers below ignore false results; the two create handlers also mark bookmarks as
        // changed before reloading, while delete and move only reload.
        if (!result) {
            return;
        }
        AppSettings.getInstance().setBookmarksDirty(true);
        reload();
    }

    public void onFolderCreated(Boolean result) {
        if (!result) {
            return;
        }
        AppSettings.getInstance().setBookmarksDirty(true);
        reload();
    }

    public void onDeleted(Boolean result) {
        if (!result) {
            return;
        }
        reload();
    }

    public void onMoved(Boolean result) {
        if (!result) {
            return;
        }
        reload();
    }

    public void onResolved(Optional<BookmarkFolder> value) {
        // An absent folder becomes null, which loadFolder treats as the root.
        loadFolder(value.isPresent() ? value.get() : null);
    }

    public void openResolved(String query, Optional<BookmarkFolder> value) {
        navigate(query, value.isPresent() ? value.get() : null);
    }

    public BookmarkFolder requireCurrentFolder() {
        // Throws NullPointerException with this message while no folder is set, so reload and
        // getCurrentFolderId need a finished load or a navigate call first.
        return Objects.requireNonNull(currentFolder.e(), "Bookmark folder cannot be null");
    }

    public void reload() {
        loadFolder(requireCurrentFolder());
    }

    public String getCurrentFolderId() {
        return requireCurrentFolder().getId();
    }

    public final Pair<List<BookmarkFolder>, List<BookmarkItem>> splitSelection(int[] indices) {
        final List<BookmarkData> current = items.e();
        // Null or empty indices, or no list yet, yield two empty lists, which deleteSelected and
        // moveSelected treat as nothing to do.
        if (indices == null || indices.length == 0 || current == null) {
            return Pair.create(Collections.emptyList(), Collections.emptyList());
        }
        final List<BookmarkFolder> folders = new ArrayList<>();
        final List<BookmarkItem> bookmarks = new ArrayList<>();
        for (int index : indices) {
            // Each index must be a valid position in the current list, or get throws.
            final BookmarkData item = current.get(index);
            if (item.getBookmarkFolder() != null) {
                folders.add(item.getBookmarkFolder());
            } else if (item.getBookmarkItem() != null) {
                bookmarks.add(item.getBookmarkItem());
            }
        }
        // Sorting by stored order keeps entries in their previous relative order when moveItems
        // hands out new order values.
        Collections.sort(folders, (one, two) -> IntCompare.compare(one.getOrder(), two.getOrder()));
        Collections.sort(bookmarks, (one, two) -> IntCompare.compare(one.getOrder(), two.getOrder()));
        return Pair.create(folders, bookmarks);
    }

    public Optional<BookmarkFolder> resolveItem(String folderId) {
        return Optional.ofNullable(store.getFolder(folderId));
    }

    public Optional<BookmarkFolder> lookupFolder(String folderId) {
        return Optional.ofNullable(store.getFolder(folderId));
    }

    public Boolean deleteItems(Pair<List<BookmarkFolder>, List<BookmarkItem>> selection) {
        // Counts the groups removed, not entries: 1 when only folders or only bookmarks were
        // removed, 2 for both.
        int deleted = 0;
        if (selection.first.size() > 0) {
            final String[] ids = new String[selection.first.size()];
            int i = 0;
            for (BookmarkFolder folder : selection.first) {
                ids[i++] = folder.getId();
            }
            store.removeFolders(ids);
            deleted++;
        }
        if (selection.second.size() > 0) {
            final String[] ids = new String[selection.second.size()];
            int i = 0;
            for (BookmarkItem item : selection.second) {
                ids[i++] = item.getId();
            }
            store.removeItems(ids);
            deleted++;
        }
        return deleted > 0;
    }

    public Boolean moveItems(Pair<List<BookmarkFolder>, List<BookmarkItem>> selection, String targetFolderId) {
        boolean moved = false;
        if (selection.second.size() > 0) {
            // Order values continue after the target's last one, so moved bookmarks are appended:
            // last order 5 and three items give 6, 7, 8.
            int nextOrder = store.getLastBookmarkOrder(targetFolderId);
            long timestamp = System.currentTimeMillis() / 1000L;
            // Times in seconds start size seconds back and are pre-incremented, so three items
            // moved at second T get T-2, T-1 and T in selection order.
            timestamp -= selection.second.size();
            for (BookmarkItem item : selection.second) {
                item.setFolderId(targetFolderId);
                item.setOrder(++nextOrder);
                item.setUpdatedAt(++timestamp);
            }
            store.saveItems(selection.second);
            moved = true;
        }
        if (selection.first.size() > 0) {
            // A folder cannot be moved into itself or one of its own subfolders.
            final HashSet<String> invalidTargets = new HashSet<>();
            // Collects the target and its ancestors by following parent ids until a folder is
            // missing or has a null parent.
            String parentTarget = targetFolderId;
            while (parentTarget != null) {
                invalidTargets.add(parentTarget);
                final BookmarkFolder parent = store.getFolder(parentTarget);
                parentTarget = parent != null ? parent.getParentFolderId() : null;
            }
            // Walks backwards so removing by index does not shift entries still to be checked.
            for (int i = selection.first.size() - 1; i >= 0; --i) {
                final BookmarkFolder folder = selection.first.get(i);
                if (folder != null && invalidTargets.contains(folder.getId())) {
                    selection.first.remove(i);
                }
            }
            // If every selected folder was rejected, only the bookmark part decides the result.
            if (selection.first.size() > 0) {
                int nextOrder = store.getLastFolderOrder(targetFolderId);
                long timestamp = System.currentTimeMillis() / 1000L;
                timestamp -= selection.first.size();
                for (BookmarkFolder folder : selection.first) {
                    folder.setParentFolderId(targetFolderId);
                    folder.setOrder(++nextOrder);
                    folder.setUpdatedAt(++timestamp);
                }
                store.saveFolders(selection.first);
                moved = true;
            }
        }
        return moved;
    }

    public Boolean createFolderRecord(String folderId) {
        // Returns whatever store.removeItem reports for the argument; onFolderCreated reloads when
        // it is true.
        return store.removeItem(folderId);
    }

    public Boolean createBookmarkRecord(String folderId) {
        // Returns whatever store.removeFolder reports for the argument; onBookmarkCreated reloads
        // when it is true.
        return store.removeFolder(folderId);
    }

    public void removeFolders(List<BookmarkFolder> folders) {
        // Saves the folders carrying the order values set by commitReorder.
        store.saveFolders(folders);
    }

    public void removeBookmarks(List<BookmarkItem> bookmarks) {
        // Saves the bookmarks carrying the order values set by commitReorder.
        store.saveItems(bookmarks);
    }

    public int getItemCount() {
        return itemCount;
    }
}
