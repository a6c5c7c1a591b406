/*
 * Holds the state for editing one bookmark folder: the folder being edited, its chosen parent, the
 * folders listed for that parent and a one-shot event for a finished save. loadFolder fills the
 * first two from BookmarkStore2, publishFolders then rebuilds the list from the parent, and
 * selectFolder or onFolderLoaded swap the parent and rebuild the list again. submitName writes the
 * folder through saveFolder and, on success, emits it on mActionEvents. getParentFolder and
 * getEditingFolder throw while their live data hold no value, so saving and listing rely on
 * loadFolder having filled them.
 */
package app.bookmark;

import android.os.SystemClock;

import androidx.core.util.Pair;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.bookmark2.BookmarkFolder;
import app.bookmark2.BookmarkStore2;
import app.rx.AutoDisposeConverters;
import app.settings2.AppSettings;
import app.ui.SingleEventLiveData;
import lifecycle.LifecycleViewModel;
import util.StringUtils;

import java.util.List;
import java.util.Objects;
import java.util.UUID;

public class FolderViewModel extends LifecycleViewModel {

    public final BookmarkStore2 mRepository;

    public final MutableLiveData<BookmarkFolder> mParentFolder = new MutableLiveData<>();
    public final MutableLiveData<BookmarkFolder> mEditingFolder = new MutableLiveData<>();

    public final MutableLiveData<List<BookmarkFolderWrapper>> mFolderList = new MutableLiveData<>();
    public final SingleEventLiveData<BookmarkFolder> mActionEvents =
            new SingleEventLiveData<>();
    /**
     * Set when the target id matched no stored folder; cleared only after a successful save.
     */
    public boolean mFolderNotFound = false;
    /**
     * Time of the last accepted submitName call, taken from elapsedRealtime.
     */
    public long mLastActionTime;

    public FolderViewModel(BookmarkStore2 repository) {
        mRepository = repository;
    }

    public void loadFolder(String targetId, String initialParentId) {
        kg.n_2.f(() -> loadFolderPair(targetId, initialParentId))
                .k(ah.a_2.b())
                .i(jg.b_2.e())
                .l(AutoDisposeConverters.scopeConverter(this))
                .d(this::publishFolderPair, LogErrorConsumer.INSTANCE);
    }

    /**
     * The editing folder and the parent are passed on before publishFolders, which reads the
     * parent back through getParentFolder.
     */
    public void publishFolderPair(Pair<BookmarkFolder, BookmarkFolder> pair) {
        mEditingFolder.n(pair.first);
        mParentFolder.n(pair.second);
        publishFolders();
    }

    /**
     * A missing target becomes a new folder with an empty title and sets mFolderNotFound. An
     * explicit initialParentId wins over the folder's stored parent id; an empty parent id skips
     * the lookup, and a parent that is skipped or not found is replaced by
     * BookmarkFolder.getEmpty().
     */
    public Pair<BookmarkFolder, BookmarkFolder> loadFolderPair(
            String targetId,
            String initialParentId) {
        BookmarkFolder editingFolder = fetchFolder(targetId);
        if (editingFolder == null) {
            mFolderNotFound = true;
            editingFolder = new BookmarkFolder();
            editingFolder.setTitle("");
        }

        String parentId = initialParentId != null
                ? initialParentId
                : editingFolder.getParentFolderId();
        BookmarkFolder parentFolder = "".equals(parentId)
                ? null
                : fetchFolder(parentId);
        if (parentFolder == null) {
            parentFolder = BookmarkFolder.getEmpty();
        }

        return new Pair<>(editingFolder, parentFolder);
    }

    public BookmarkFolder fetchFolder(String id) {
        return mRepository.getFolder(id);
    }

    public List<BookmarkFolderWrapper> fetchChildFolders() {
        return BookmarkTree.buildFolderTree(mRepository.getAllFolders(), getParentFolder().getId());
    }

    public void selectFolder(String targetFolderId) {
        kg.e_2.g(() -> fetchFolder(targetFolderId))
                .m(ah.a_2.b())
                .j(jg.b_2.e())
                .o(AutoDisposeConverters.scopeConverter(this))
                .d(this::onFolderLoaded, LogErrorConsumer.INSTANCE);
    }

    public void onFolderLoaded(BookmarkFolder folder) {
        mParentFolder.n(folder);
        publishFolders();
    }

    /**
     * Calls within 300 ms of the last accepted one are dropped: if one is accepted at 1000 ms, a
     * call at 1200 is ignored, and one at 1350 goes through and becomes the new mark.
     */
    public void submitName(String name) {
        if (SystemClock.elapsedRealtime() - mLastActionTime < 300) {
            return;
        }
        mLastActionTime = SystemClock.elapsedRealtime();

        kg.n_2.f(() -> saveFolder(name))
                .k(ah.a_2.b())
                .i(jg.b_2.e())
                .l(AutoDisposeConverters.scopeConverter(this))
                .d(this::onSaveResult, LogErrorConsumer.INSTANCE);
    }

    public Boolean saveFolder(String title) {
        BookmarkFolder folder = getEditingFolder();
        folder.setTitle(title);
        // Time is stored in units of 100 ms, so 1,234,567 ms becomes 12345, and the same value
        // serves as both the updated and the created time.
        long currentTime = System.currentTimeMillis() / 100;
        folder.setUpdatedAt(currentTime);

        // A folder without an id is new: it takes the current parent, a random UUID and a creation
        // time. If the store rejects it, the id is cleared again, so a retry is still treated as
        // new.
        if (StringUtils.isEmpty(folder.getId())) {
            folder.setParentFolderId(getParentFolder().getId());
            folder.setId(UUID.randomUUID().toString());
            folder.setCreatedAt(currentTime);
            if (mRepository.saveFolder(folder)) {
                return true;
            } else {
                folder.setId(null);
                return false;
            }
        } else {
            // Keep the old parent if the chosen one is the folder itself or one of its descendants
            boolean currentIsCircularReference = false;
            // Walks upward from the chosen parent through stored parents until a lookup returns
            // null. Example: editing A with chosen parent C, where C's parent is B and B's parent
            // is A, finds A and keeps A's existing parent.
            BookmarkFolder iterator = getParentFolder();
            if (iterator.getId().equals(folder.getId())) {
                currentIsCircularReference = true;
            } else {
                do {
                    iterator = mRepository.getFolder(iterator.getParentFolderId());
                    if (iterator != null && folder.getId().equals(iterator.getId())) {
                        currentIsCircularReference = true;
                        break;
                    }
                } while (iterator != null);
            }
            if (!currentIsCircularReference) {
                folder.setParentFolderId(getParentFolder().getId());
            }

            return mRepository.updateFolder(folder.getId(), folder);
        }
    }

    /**
     * Only a successful save clears the not-found flag, marks bookmarks as changed in AppSettings
     * and emits the saved folder, which the fragment turns into a result and back navigation.
     */
    public void onSaveResult(Boolean saved) {
        if (saved) {
            mFolderNotFound = false;
            AppSettings.getInstance().setBookmarksChanged(true);
            mActionEvents.n(getEditingFolder());
        }
    }

    public void publishFolders() {
        kg.n_2.f(this::fetchChildFolders)
                .k(ah.a_2.b())
                .i(jg.b_2.e())
                .l(AutoDisposeConverters.scopeConverter(this))
                .d(new LiveDataPoster(mFolderList), LogErrorConsumer.INSTANCE);
    }

    public boolean isFolderNotFound() {
        return mFolderNotFound;
    }

    public LiveData<BookmarkFolder> getActionEvents() {
        return mActionEvents;
    }

    public LiveData<BookmarkFolder> getParentLiveData() {
        return mParentFolder;
    }

    public LiveData<List<BookmarkFolderWrapper>> getFolderListLiveData() {
        return mFolderList;
    }

    public LiveData<BookmarkFolder> getEditingLiveData() {
        return mEditingFolder;
    }

    /**
     * Throws NullPointerException with the given message when no parent has been set yet.
     */
    public BookmarkFolder getParentFolder() {
        return Objects.requireNonNull(mParentFolder.getValue(), "Parent folder cannot be null");
    }

    public BookmarkFolder getEditingFolder() {
        return Objects.requireNonNull(mEditingFolder.getValue(), "Editing folder cannot be null");
    }
}
