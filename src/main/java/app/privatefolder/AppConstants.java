package app.privatefolder;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.config.DeviceAdminHelper;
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
        Integer duration = durations.get(path);
        return duration != null ? duration : 0;
    }

    public static void recordHiddenPath(String path, String hiddenPath) {
        hiddenPaths.put(path, hiddenPath);
    }

    /** The tips to switch on uninstall protection: while it is off and until they were shown. */
    public static boolean needsAdminTips(Context context) {
        if (context == null) return false;
        return !DeviceAdminHelper.getInstance().isAdminActive(context)
                && !new SettingsStore(context).isPreventTipsShown();
    }
}
