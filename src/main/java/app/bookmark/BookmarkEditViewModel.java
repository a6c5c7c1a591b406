/*
 * Holds the editing state for one bookmark as LiveData the fragment reads: the bookmark, its
 * selected folder, the folder tree for picking, and one-shot save events. loadBookmark resolves
 * the bookmark and folder through BookmarkStore2, and publishResult publishes both and then
 * rebuilds the folder tree; setFolder and loadFolder also end in a rebuild. saveBookmarkThrottled
 * writes the current bookmark, and on success onSaveDone fires the save event. requireBookmark and
 * requireFolder throw until values are published, so saving or rebuilding before a load fails.
 */
package app.bookmark;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.lifecycle.LiveData;

import app.bookmark2.BookmarkFolder;
import app.bookmark2.BookmarkItem;
import app.bookmark2.BookmarkStore2;
import app.lock.data.AppDataSource;
import model2.HistoryItem;
import lifecycle.LifecycleViewModel;
import app.ui.SingleEventLiveData;
import schedulers.MainScheduler;
import app.rx.AutoDisposeConverters;
import app.settings2.AppSettings;
import util.StringUtils;

import java.util.List;
import java.util.Objects;
import java.util.UUID;

public class BookmarkEditViewModel extends LifecycleViewModel {
   public final AppDataSource eventBus;
   public final BookmarkStore2 repository;
   public final androidx.lifecycle.s_2<BookmarkItem> bookmarkLive = new androidx.lifecycle.s_2<>();
   public final androidx.lifecycle.s_2<BookmarkFolder> folderLive = new androidx.lifecycle.s_2<>();
   public final androidx.lifecycle.s_2<List<BookmarkFolderWrapper>> foldersLive = new androidx.lifecycle.s_2<>();
   public final SingleEventLiveData<BookmarkItem> saveEvent = new SingleEventLiveData<>();
   /**
    * Set by resolveBookmark when no stored bookmark matches, and cleared after a successful save.
    */
   public boolean isNewBookmark = false;
   /**
    * elapsedRealtime, in ms, of the last accepted save request; starts at 0.
    */
   public long lastSaveTime;

   public BookmarkEditViewModel(AppDataSource eventBus, BookmarkStore2 bookmarkRepository) {
      this.eventBus = eventBus;
      this.repository = bookmarkRepository;
   }

   public void loadBookmark(String id, String title, String url) {
      // The lambda reorders the arguments to fit resolveBookmark(id, url, title); the result goes
      // to publishResult.
      kg.n_2.f(() -> resolveBookmark(id, url, title))
            .k(ah.a_2.b())
            .i(MainScheduler.mainScheduler())
            .l(AutoDisposeConverters.scopeConverter(this))
            .b(this::publishResult);
   }

   public void refreshFolders() {
      kg.n_2.f(this::buildFolderList)
            .k(ah.a_2.b())
            .i(MainScheduler.mainScheduler())
            .l(AutoDisposeConverters.scopeConverter(this))
            .d(new LiveDataPoster(foldersLive), LogErrorConsumer.INSTANCE);
   }

   public void onSaveDone(Boolean result) {
      // Only a true result marks the bookmark as no longer new, emits the current bookmark as a
      // save event, and flags bookmark sync as pending.
      if (result) {
         isNewBookmark = false;
         saveEvent.n(requireBookmark());
         AppSettings.getInstance().setBookmarkSyncPending(true);
      }
   }

   public Boolean saveBookmark(String title, String url, boolean addToHistory) {
      // Edits the published bookmark object in place. Timestamps are in seconds: 12345678 ms gives
      // 12345.
      BookmarkItem sanitized = requireBookmark();
      sanitized.setTitle(title);
      sanitized.setUrl(url);
      sanitized.setFolderId(requireFolder().getId());
      long updatedAt = System.currentTimeMillis() / 1000;
      sanitized.setUpdatedAt(updatedAt);

      if (addToHistory) {
         eventBus.saveApp(new HistoryItem(url, title));
         AppSettings.getInstance().setHistorySyncPending(true);
      }

      // An empty id takes the insert path with a random UUID and createdAt equal to updatedAt;
      // otherwise the stored item is updated by its id.
      if (StringUtils.isEmpty(sanitized.getId())) {
         sanitized.setCreatedAt(updatedAt);
         sanitized.setId(UUID.randomUUID()
               .toString());
         boolean result = repository.saveItem(sanitized);
         if (result) {
            return true;
         }
         sanitized.setId(null); // Revert id to null on failed insert
         return false;
      }

      return repository.updateItem(sanitized.getId(), sanitized);
   }

   public void publishResult(Pair<BookmarkItem, BookmarkFolder> item) {
      bookmarkLive.n(item.first);
      // The folder is published before refreshFolders because buildFolderList reads it through
      // requireFolder.
      folderLive.n(item.second);
      refreshFolders();
   }

   public Pair<BookmarkItem, BookmarkFolder> resolveBookmark(String id, String url, String title) {
      BookmarkItem bookmark = null;
      // The id takes priority: the URL lookup happens only when the id is empty.
      if (!StringUtils.isEmpty(id)) {
         bookmark = repository.getItem(id);
      } else if (!StringUtils.isEmpty(url)) {
         bookmark = repository.getItemByUrl(url);
      }

      BookmarkFolder folder = null;
      if (bookmark != null && !StringUtils.isEmpty(bookmark.getFolderId())) {
         folder = repository.getFolder(bookmark.getFolderId());
      }
      // Falls back to BookmarkFolder.getEmpty() when the bookmark has no folder id or that folder
      // isn't found.
      if (folder == null) {
         folder = BookmarkFolder.getEmpty();
      }
      if (bookmark == null) {
         isNewBookmark = true;
         bookmark = new BookmarkItem();
         bookmark.setId(null);
         bookmark.setUrl(url == null ? "https://" : url);
         bookmark.setTitle(title);

      }
      return new Pair<>(bookmark, folder);
   }

   public void loadFolder(String id) {
      kg.e_2.g(() -> findFolder(id))
            .m(ah.a_2.b())
            .j(MainScheduler.mainScheduler())
            .o(AutoDisposeConverters.scopeConverter(this))
            .d(this::setFolder, LogErrorConsumer.INSTANCE);
   }

   public void setFolder(BookmarkFolder bookmarkFolder) {
      folderLive.n(bookmarkFolder);
      refreshFolders();
   }

   public void saveBookmarkThrottled(String url, String title, boolean addToHistory) {
      // Ignore save requests that come within 300 ms of the previous one
      if (SystemClock.elapsedRealtime() - lastSaveTime < 300) {
         return;
      }
      // Example: after a request accepted at 1000 ms, one at 1250 is dropped (250 < 300) and one
      // at 1300 goes through.
      lastSaveTime = SystemClock.elapsedRealtime();
      kg.n_2.f(() -> saveBookmark(title, url, addToHistory))
            .k(ah.a_2.b())
            .i(MainScheduler.mainScheduler())
            .l(AutoDisposeConverters.scopeConverter(this))
            .d(this::onSaveDone, LogErrorConsumer.INSTANCE);
   }

   @NonNull
   public BookmarkItem requireBookmark() {
      BookmarkItem item = bookmarkLive.e();
      Objects.requireNonNull(item, "Bookmark item cannot be null");
      return item;
   }

   @NonNull
   public BookmarkFolder requireFolder() {
      BookmarkFolder item = folderLive.e();
      Objects.requireNonNull(item, "Bookmark folder cannot be null");
      return item;
   }

   public BookmarkFolder findFolder(String id) {
      return repository.getFolder(id);
   }

   public List<BookmarkFolderWrapper> buildFolderList() {
      // Passes every stored folder plus the selected folder id to BookmarkTree.buildFolderTree.
      return BookmarkTree.buildFolderTree(repository.getAllFolders(), requireFolder().getId());
   }

   public boolean isNew() {
      return isNewBookmark;
   }

   public LiveData<BookmarkItem> getSaveEvents() {
      return saveEvent;
   }

   public LiveData<BookmarkItem> getBookmarkLive() {
      return bookmarkLive;
   }

   public LiveData<List<BookmarkFolderWrapper>> getFoldersLive() {
      return foldersLive;
   }

   public LiveData<BookmarkFolder> getFolderLive() {
      return folderLive;
   }
}
