/*
 * Holds the bookmark dialog's state as LiveData: the edited bookmark, its folder, the folder tree,
 * the selected tab, and one-shot events for close, save, delete and page height. load resolves the
 * bookmark and folder through loadBookmarkAndFolder and publishes them in onLoaded, which then
 * builds the folder list. Saving, deleting and creating a folder each pass a repository call
 * through the same kg.n_2 chain. On success, each one flags bookmarks as changed in AppSettings
 * and fires the events that the pages and the dialog observe. Save and delete share a 300 ms tap
 * guard kept in lastClickTime.
 */
package bookmark2;

import android.os.Bundle;
import android.os.SystemClock;

import androidx.core.util.Pair;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.bookmark.BookmarkFolderWrapper;
import app.bookmark.BookmarkTree;
import app.bookmark2.BookmarkFolder;
import app.bookmark2.BookmarkItem;
import app.bookmark2.BookmarkStore2;
import app.lock.data.AppDataSource;
import app.picker.Optional;
import app.settings2.AppSettings;
import app.ui.SingleEventLiveData;
import app.view.BundleCache;
import model2.HistoryItem;
import util.StringUtils;
import lifecycle.LifecycleViewModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

/**
 * ViewModel shared by the bookmark dialog and its pages.
 */
public class BookmarkViewModel extends LifecycleViewModel {

    public final AppDataSource repository;
    public final BookmarkStore2 bookmarkRepository;
    /**
     * Holds the page index set by selectTab; the pager fragment observes it to switch pages.
     */
    public final MutableLiveData<Integer> tabSelection = new MutableLiveData<>();
    public final MutableLiveData<BookmarkItem> bookmarkItem = new MutableLiveData<>();
    public final MutableLiveData<BookmarkFolder> folderItem = new MutableLiveData<>();
    public final MutableLiveData<List<BookmarkFolderWrapper>> folderList = new MutableLiveData<>();
    public final SingleEventLiveData<Void> closeEvent = new SingleEventLiveData<>();
    public final SingleEventLiveData<Void> saveEvent = new SingleEventLiveData<>();
    public final SingleEventLiveData<Void> deleteEvent = new SingleEventLiveData<>();
    /**
     * Carries the page height reported by the edit page; the pager applies it only when it is
     * positive.
     */
    public final SingleEventLiveData<Integer> scrollEvent = new SingleEventLiveData<>();
    /**
     * Copied from the dialog's position argument and returned unchanged in the save and delete
     * results.
     */
    public int tabPosition;

    /**
     * Time of the last accepted save or delete tap, from SystemClock.elapsedRealtime; it starts at
     * 0.
     */
    public long lastClickTime;

    public BookmarkViewModel(AppDataSource repository, BookmarkStore2 bookmarkRepository) {
        this.repository = repository;
        this.bookmarkRepository = bookmarkRepository;
    }

    public LiveData<Integer> getTabSelection() {
        return tabSelection;
    }

    public LiveData<Void> getSaveEvent() {
        return saveEvent;
    }

    public LiveData<Void> getCloseEvent() {
        return closeEvent;
    }

    public LiveData<Void> getDeleteEvent() {
        return deleteEvent;
    }

    public LiveData<Integer> getScrollEvent() {
        return scrollEvent;
    }

    public int getTabPosition() {
        return tabPosition;
    }

    public void setTabPosition(int value) {
        tabPosition = value;
    }

    public LiveData<BookmarkItem> getBookmark() {
        return bookmarkItem;
    }

    public LiveData<BookmarkFolder> getFolder() {
        return folderItem;
    }

    public LiveData<List<BookmarkFolderWrapper>> getFolderList() {
        return folderList;
    }

    public void selectTab(int position) {
        tabSelection.n(position);
    }

    public void requestScroll(int height) {
        scrollEvent.n(height);
    }

    public void load(final String id, final String url, final String title) {
        // The pair returned by loadBookmarkAndFolder is passed to onLoaded.
        kg.n_2.f(() -> loadBookmarkAndFolder(id, url, title))
                .k(ah.a_2.b())
                .i(jg.b_2.e())
                .l(wo.b_2.a(this))
                .b(this::onLoaded);
    }

    public Pair<BookmarkItem, BookmarkFolder> loadBookmarkAndFolder(final String id,
                                                                    final String url,
                                                                    final String title) {
        BookmarkItem item = null;
        // An id takes precedence over a URL: when both are set only getItem is tried, and the URL
        // lookup happens only when no id is given.
        if (id != null) {
            item = bookmarkRepository.getItem(id);
        } else if (url != null) {
            item = bookmarkRepository.getItemByUrl(url);
        }
        BookmarkFolder folder = null;
        if (item != null && !StringUtils.isEmpty(item.getFolderId())) {
            folder = bookmarkRepository.getFolder(item.getFolderId());
        }

        // The folder is chosen in this order: the item's own folder, then the folder id cached
        // under editbookmarkcache by the last new-bookmark save, then the empty folder.
        if (folder == null) {
            Bundle result = BundleCache.getInstance().get("editbookmarkcache");
            if (result != null) {
                String folderId = result.getString("id");
                if (!StringUtils.isEmpty(folderId)) {
                    folder = bookmarkRepository.getFolder(folderId);
                }
            }
        }

        if (folder == null) {
            folder = BookmarkFolder.getEmpty();
        }

        if (item == null) {
            item = new BookmarkItem();
            item.setId(null);
            item.setUrl(url == null ? "https://" : url);
            item.setTitle(title);
        }

        return new Pair<>(item, folder);
    }

    public void onLoaded(final Pair<BookmarkItem, BookmarkFolder> result) {
        // The folder must be published before reloadFolders, because loadFolderList reads
        // folderItem to decide which folder is selected in the tree.
        bookmarkItem.n(result.first);
        folderItem.n(result.second);
        reloadFolders();
    }

    public BookmarkItem requireBookmark() {
        BookmarkItem result = bookmarkItem.e();
        // Throws NullPointerException with this message if called before onLoaded has published a
        // bookmark.
        Objects.requireNonNull(result, "Bookmark item cannot be null");
        return result;
    }

    public BookmarkFolder requireFolder() {
        BookmarkFolder result = folderItem.e();
        Objects.requireNonNull(result, "Bookmark folder cannot be null");
        return result;
    }

    public void saveBookmark(final String url, final String title, final boolean addToHistory) {
        // Taps closer than 300 ms to the last accepted one are dropped. For example, after an
        // accepted tap at 1000 ms, a tap at 1200 ms gives 200 < 300, so it is ignored and
        // lastClickTime stays at 1000.
        if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        kg.n_2.f(() -> performSave(addToHistory, url, title))
                .k(ah.a_2.b())
                .i(jg.b_2.e())
                .l(wo.b_2.a(this))
                .d(this::onSaveResult, ThrowableLogger.INSTANCE);
    }

    public Boolean performSave(final boolean addToHistory, final String url, final String title) {
        // The history entry is written before the bookmark, and it stays even if the bookmark save
        // then fails.
        if (addToHistory) {
            final HistoryItem entity = new HistoryItem(url, title);
            repository.saveApp(entity);
            final AppSettings settings = AppSettings.getInstance();
            settings.setHistoryChanged(true);
        }

        BookmarkItem item = requireBookmark();
        item.setTitle(title);
        item.setUrl(url);
        item.setFolderId(requireFolder().getId());
        // Timestamps are whole seconds since the epoch; an update to a stored item only changes
        // updatedAt.
        long timestamp = System.currentTimeMillis() / 1000;
        item.setUpdatedAt(timestamp);

        if (StringUtils.isEmpty(item.getId())) {
            item.setCreatedAt(timestamp);
            // The id is assigned before saveItem and reset to null if the save fails, so the next
            // attempt is again treated as a new bookmark.
            item.setId(UUID.randomUUID().toString());
            if (bookmarkRepository.saveItem(item)) {
                // Remembers the chosen folder id, so the next new bookmark defaults to the same
                // folder through loadBookmarkAndFolder.
                BundleCache.newEntry().withKey("editbookmarkcache").expiresIn(180).withString("id", item.getFolderId()).commit();
                return true;
            } else {
                item.setId(null);
                return false;
            }
        } else {
            return bookmarkRepository.updateItem(item.getId(), item);
        }
    }

    public void onSaveResult(Boolean input) {
        // A false result fires nothing and leaves the dialog open. On success, saveEvent fires
        // before closeEvent.
        if (input) {
            AppSettings.getInstance().setBookmarksChanged(true);
            saveEvent.call();
            closeEvent.call();
        }
    }

    public void deleteBookmark() {
        if (SystemClock.elapsedRealtime() - lastClickTime < 300) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        kg.n_2.f(this::performDelete)
                .k(ah.a_2.b())
                .i(jg.b_2.e())
                .l(wo.b_2.a(this))
                .d(this::onDeleteResult, ThrowableLogger.INSTANCE);
    }

    public Boolean performDelete() {
        // The edit page hides the delete button when the bookmark's id is empty.
        return bookmarkRepository.removeItem(requireBookmark().getId());
    }

    public void onDeleteResult(Boolean input) {
        if (input) {
            AppSettings.getInstance().setBookmarksChanged(true);
            deleteEvent.call();
            closeEvent.call();
        }
    }

    public void createFolder(final String name) {
        // Null or empty names are ignored. The new folder is placed under the currently selected
        // folder.
        if (name == null || name.isEmpty()) {
            return;
        }

        final BookmarkFolder folder = BookmarkFolder.createNew(name);
        folder.setParentFolderId(requireFolder().getId());

        kg.n_2.f(() -> validateFolder(folder))
                .k(ah.a_2.b())
                .i(jg.b_2.e())
                .l(wo.b_2.a(this))
                .d(this::onMoveResult, ThrowableLogger.INSTANCE);
    }

    public Optional validateFolder(final BookmarkFolder folder) {
        // Wraps the folder only if saveFolder reports success; otherwise the result is an empty
        // Optional.
        if (bookmarkRepository.saveFolder(folder)) {
            return Optional.ofNullable(folder);
        } else {
            return Optional.empty();
        }
    }

    public void onMoveResult(Optional<BookmarkFolder> input) {
        // On success, the new folder becomes the current one, the tree is rebuilt around it and
        // the edit page is shown.
        if (input.isPresent()) {
            AppSettings.getInstance().setBookmarksChanged(true);
            folderItem.n(input.get());
            reloadFolders();
            selectTab(0);
        }
    }

    public void selectFolder(final String id) {
        final List<BookmarkFolderWrapper> list = folderList.e();
        if (list == null) {
            return;
        }

        List<BookmarkFolderWrapper> newList = new ArrayList<>();
        BookmarkFolder selectedFolder = null;

        // A null id is turned into an empty string so the comparison below needs no null check.
        // Entries whose id equals it are flagged, and all other entries are unflagged.
        final String folderId = id == null ? "" : id;

        for (BookmarkFolderWrapper entry: list) {
            if (folderId.equals(entry.getFolder().getId())) {
                newList.add(new BookmarkFolderWrapper(entry, true));
                selectedFolder = entry.getFolder();
            } else {
                newList.add(new BookmarkFolderWrapper(entry, false));
            }
        }

        // If no entry matches, the current folder is kept but every row is unflagged, and the tab
        // still switches to 0.
        if (selectedFolder != null) {
            folderItem.n(selectedFolder);
        }
        folderList.n(newList);
        selectTab(0);
    }

    public final void reloadFolders() {
        final MutableLiveData<List<BookmarkFolderWrapper>> liveFolders = folderList;

        // The loaded tree replaces folderList, which the folder page diffs against the rows it
        // shows.
        kg.n_2.f(this::loadFolderList)
                .k(ah.a_2.b())
                .i(jg.b_2.e())
                .l(wo.b_2.a(this))
                .d(liveFolders::n, ThrowableLogger.INSTANCE);
    }

    public List loadFolderList() {
        // The current folder's id marks the selected node; before any folder is loaded, the empty
        // folder's id is used.
        final String current = folderItem.e() == null ? null : folderItem.e().getId();

        // Load the tree for our current folder
        final List<BookmarkFolderWrapper> rootList = BookmarkTree.buildFolderTree(
                bookmarkRepository.getAllFolders(),
                current == null ? BookmarkFolder.getEmpty().getId() : current
        );

        return rootList;
    }

    public void requestClose() {
        // Fires the close event without saving.
        closeEvent.call();
    }
}
