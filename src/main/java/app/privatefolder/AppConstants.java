/*
 * Static fields hold state the vault's screens share, and static helpers build its storage paths,
 * delete albums, create or rename them through a dialog, and check whether admin tips are due.
 * Database work goes to VaultRepository.executor and results are posted back through MAIN, so
 * listeners and handlers run on the main thread. The maps and counters are read and written
 * directly, without locking.
 */
package app.privatefolder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.work.WorkManager;

import com.zennolix.fingerprint.protector.master.R;

import app.config.DeviceAdminHelper;
import app.data.dao.MediaDao;
import app.data.dao.PrivateFolderDao;
import base.BaseApplication;
import gallery.hidepictures.photovault.lockgallery.p137zl.content.BackupWorker;
import model.FileInfo;
import model.PrivateFolder;
import prefs.Prefs;
import scheduling.WorkRequestFactory;
import settings.SettingsStore;

/**
 * Shared state and places of the private folder (vault): the current selection, list layout
 * figures, the directories on the shared storage, and the durations and original paths noted while
 * files are hidden.
 */
public final class AppConstants {
    /** Marker of values handed between the vault's tasks. */
    public interface Tag {
    }

    public static final int mode = 0;
    public static final int FLAG = 0;
    public static final int RELEASE_BUILD = 1;
    public static final int DEFAULT_VALUE = 0;
    public static final int DEFAULT_KIND = 0;
    public static final int state = 0;

    /**
     * The selected files of the open list: original path to hidden path. One map under the names
     * the screens use.
     */
    public static final HashMap<String, String> selectedItems = new HashMap<>();
    public static final HashMap<String, String> selectedPaths = selectedItems;
    public static final HashMap<String, String> selectedFiles = selectedItems;

    /** Folders shown before the list collapses the rest behind a "more" row. */
    /** The device photos and videos selected in the media picker, to be hidden. */
    public static final java.util.Set<model.FileInfo> selectedMedia = new java.util.LinkedHashSet<>();

    /**
     * Starts at Integer.MAX_VALUE, the largest int, and no code here changes it.
     */
    public static int folderLimit = Integer.MAX_VALUE;
    /** Tallest folder row measured so far (only grows). */
    public static int maxHeight;
    /** Size of the last folder list loaded. */
    public static int listSize;
    /** Files still being moved into the vault. */
    public static int pendingCount;

    /** Hidden path of each file hidden in this run, by its original path. */
    public static final Map<String, String> hiddenPaths = new HashMap<>();
    /** Durations (ms) of videos read in this run, by path. */
    public static final Map<String, Integer> durations = new HashMap<>();

    /**
     * The leading dot hides the folder by convention; DirectoryScanTask also skips dot folders
     * unless includeHidden is set.
     */
    public static final String VAULT_DIR = ".privatefolder";

    /** Root of the shared storage. */
    public static File getRootDir() {
        return Environment.getExternalStorageDirectory();
    }

    /** The vault's own directory on the shared storage. */
    public static File getGalleryDir() {
        return new File(getRootDir(), VAULT_DIR);
    }

    /** Where hidden files are kept. */
    public static File getHiddenDir() {
        // All three vault paths hang off the storage root, e.g. <root>/.privatefolder/.hidden and
        // <root>/.privatefolder/backup; each call builds a new File and creates nothing on disk.
        return new File(getGalleryDir(), ".hidden");
    }

    /** Where the vault's database backup is kept, so it survives a reinstall. */
    public static File getBackupDir() {
        return new File(getGalleryDir(), "backup");
    }

    /** Suffix the vault gives to the names of its media files. */
    public static String getMediaSuffix() {
        return ".vault";
    }

    /** The video duration noted for the path, or 0. */
    public static int getCachedDuration(String path) {
        // The null check keeps a missing path from unboxing null.
        Integer duration = durations.get(path);
        return duration != null ? duration : 0;
    }

    public static void recordHiddenPath(String path, String hiddenPath) {
        // A later call for the same path replaces the earlier hidden path.
        hiddenPaths.put(path, hiddenPath);
    }

    /**
     * Shared by the helpers to post results from the executor to the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Deletes the albums' rows on the vault's executor (with deleteMedia their files' rows too),
     * queues a backup, and gives the listener the number of albums deleted, on the main thread.
     */
    public static void deleteFolderIds(boolean deleteMedia, VaultTask.CountListener listener, Long... ids) {
        // The ids are copied into a list before the executor runs; the listener later gets its
        // size, the count of ids passed, duplicates included.
        final List<Long> idList = new ArrayList<>(Arrays.asList(ids));
        VaultRepository.executor.execute(() -> {
            Context context = BaseApplication.getAppContext();
            PrivateFolderDao folderDao = Prefs.getPrivateFolderDao(context);
            if (deleteMedia) {
                MediaDao mediaDao = Prefs.getMediaDao(context);
                for (Long id : idList) {
                    List<Long> mediaIds = new ArrayList<>();
                    // Each album's media ids are collected from getByParentId and deleted in one
                    // call per album, before the album rows go.
                    for (FileInfo info : mediaDao.getByParentId(id)) {
                        mediaIds.add(info.id);
                    }
                    mediaDao.deleteAllByIds(mediaIds);
                }
                // The media-changed flag is raised only when media rows were removed; the folders
                // flag always is.
                Prefs.getSettings(context).putBoolean("private_medias_changed", true);
            }
            folderDao.deleteByIds(idList);
            Prefs.getSettings(context).putBoolean("private_folders_changed", true);
            // A backup is queued after every deletion, named "delete folders".
            WorkManager.getInstance(context).enqueue(WorkRequestFactory.createRequest(BackupWorker.class, "delete folders"));
            if (listener != null) {
                MAIN.post(() -> listener.onCount(idList.size()));
            }
        });
    }

    /**
     * After the albums' files went back to their original places: the albums are removed as
     * deleteFolderIds removes them.
     */
    public static void unhideFiles(boolean deleteMedia, VaultTask.CountListener listener, Long... ids) {
        deleteFolderIds(deleteMedia, listener, ids);
    }

    /**
     * Asks for an album name: a new album when folder is null, else the folder's new name. An
     * empty name, or one in names (other than the folder's own), is refused with a toast. The new
     * album is saved by InsertRunnable; a renamed one is saved here. The handler gets the folder on
     * the main thread.
     */
    public static void showRenameDialog(Activity activity, FolderInfo folder, int okRes, boolean rename,
                                        ArrayList<String> names, VaultTask.ResultHandler handler, int from) {
        // With no usable activity nothing is shown and the handler is never called.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        EditText input = new EditText(activity);
        input.setInputType(InputType.TYPE_CLASS_TEXT);
        input.setSingleLine(true);
        input.setHint(R.string.hint_folder_name);
        if (folder != null && folder.name != null) {
            // The current name is prefilled with the caret at its end.
            input.setText(folder.name);
            input.setSelection(folder.name.length());
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(folder == null ? R.string.new_folder : R.string.rename)
                .setView(input)
                .setPositiveButton(okRes, null)
                .setNegativeButton(R.string.cancel, null)
                .create();
        // The OK listener is set only after the dialog shows, replacing the null builder listener,
        // so a refused name leaves the dialog open instead of closing it.
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            // The name is trimmed, so one of only spaces counts as empty.
            String name = input.getText().toString().trim();
            if (name.isEmpty()) {
                Toast.makeText(activity, R.string.vault_name_empty, Toast.LENGTH_SHORT).show();
                return;
            }
            // Keeping the current name skips the duplicate check; names are compared exactly, so a
            // change of case counts as a new name.
            boolean own = folder != null && name.equals(folder.name);
            if (!own && names != null && names.contains(name)) {
                Toast.makeText(activity, R.string.vault_name_exists, Toast.LENGTH_SHORT).show();
                return;
            }
            dialog.dismiss();
            if (folder == null) {
                // An album's path is its name, as the album list gives it (MediaListLoader).
                FolderInfo album = new FolderInfo(-1L, name);
                album.path = name;
                // The album carries id -1 and is saved by InsertRunnable on the vault's executor,
                // which also receives the handler.
                VaultRepository.executor.execute(new InsertRunnable(album, handler));
            } else if (own) {
                if (handler != null) {
                    handler.onResult(folder);
                }
            } else {
                // The old name is captured before the background work; folder.name changes only
                // later on the main thread, after the write.
                String oldName = folder.name;
                VaultRepository.executor.execute(() -> {
                    Context context = BaseApplication.getAppContext();
                    PrivateFolderDao dao = Prefs.getPrivateFolderDao(context);
                    PrivateFolder row = null;
                    // The stored row is found by scanning every album for the folder's id, falling
                    // back to a name lookup when none matches, such as for a null id.
                    for (PrivateFolder candidate : dao.getAll()) {
                        if (candidate.id != null && candidate.id.equals(folder.id)) {
                            row = candidate;
                            break;
                        }
                    }
                    if (row == null) {
                        row = dao.getByName(oldName);
                    }
                    // With no row found nothing is written and no backup is queued, yet the
                    // handler still gets the folder under its new name.
                    if (row != null) {
                        row.setName(name);
                        row.lastModified = System.currentTimeMillis();
                        // updateAll gets a one-element list holding the renamed row, with
                        // lastModified set to now.
                        dao.updateAll(java.util.Collections.singletonList(row));
                        Prefs.getSettings(context).putBoolean("private_folders_changed", true);
                        WorkManager.getInstance(context).enqueue(WorkRequestFactory.createRequest(BackupWorker.class, "rename folder"));
                    }
                    MAIN.post(() -> {
                        folder.name = name;
                        if (handler != null) {
                            handler.onResult(folder);
                        }
                    });
                });
            }
        }));
        dialog.show();
    }

    /** Asks for the name of a new album; see showRenameDialog. */
    public static void showNewAlbumDialog(Activity activity, FolderInfo folder, int okRes, boolean rename,
                                          ArrayList<String> names, VaultTask.ResultHandler handler, int from) {
        // Passing a non-null folder here gives the rename dialog.
        showRenameDialog(activity, folder, okRes, rename, names, handler, from);
    }

    /** The tips to switch on uninstall protection: while it is off and until they were shown. */
    public static boolean needsAdminTips(Context context) {
        // A null context means no tips.
        if (context == null) return false;
        return !DeviceAdminHelper.getInstance().isAdminActive(context)
                && !new SettingsStore(context).isPreventTipsShown();
    }
}
