/*
 * Thin wrapper over one SharedPreferences file. Each getter reads a key with its default, and each
 * setter writes through apply, which updates memory at once and saves to disk in the background.
 * Many members are aliases that delegate to another, so several names read or write the same key.
 * Stored sets are copied before editing and written back whole.
 */
package settings;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The gallery and vault settings (the "Prefs" preferences file): flags shown once, viewer options,
 * sort orders (global, private, per folder) and the folders taken out of the scan.
 */
public class SettingsStore {
    public static final String PREFS_NAME = "Prefs";
    public static final String KEY_PREVENT_TIPS = "is_first_show_prevent_tips";
    public static final String KEY_SORT_ORDER = "sort_order";
    public static final String KEY_DIRECTORY_SORT_ORDER = "directory_sort_order";
    public static final String KEY_PRIVATE_SORT_ORDER = "private_directory_sort_order";
    public static final String KEY_FOLDER_SORT_PREFIX = "sort_folder_";
    public static final String KEY_FOLDER_FLAGS_PREFIX = "folder_flags_";
    public static final String KEY_EXCLUDED_PATHS = "excluded_folders";
    public static final String KEY_STORAGE_PATH = "internal_storage_path";
    /** Default sort: by date taken (8), newest first (0x400). */
    public static final int DEFAULT_SORT = 8 | 0x400;

    public final Context context;
    /**
     * Opened once in the constructor with MODE_PRIVATE, so only this app reads the file.
     */
    public final SharedPreferences preferences;

    public SettingsStore(Context context) {
        // Keeps the application context when there is one, so the store does not hold the caller's
        // activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.preferences = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public boolean getBool(String key, boolean defaultValue) {
        // Alias of getBoolean, with the same key and default.
        return getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void saveBoolean(String key, boolean value) {
        // saveBoolean and setBoolean both only delegate to putBoolean, so all three write a key
        // the same way.
        putBoolean(key, value);
    }

    /** Marks the media lists for a reload the next time they show. */
    public void setRefreshNeeded(boolean needed) {
        putBoolean("refresh_needed", needed);
    }

    public void saveInt(String key, int value) {
        // Written through apply like every setter here, so a read right after sees the new value.
        preferences.edit().putInt(key, value).apply();
    }

    /** The tips about preventing uninstallation were shown once. */
    public boolean isPreventTipsShown() {
        // The key stores the reverse. It defaults to true until apply writes false, so this
        // returns false before the tips are shown and true afterwards.
        return !preferences.getBoolean(KEY_PREVENT_TIPS, true);
    }

    /** Marks the tips about preventing uninstallation as shown. */
    public void apply() {
        putBoolean(KEY_PREVENT_TIPS, false);
    }

    public boolean isZoomEnabled() {
        return preferences.getBoolean("allow_zooming_images", true);
    }

    /** Decodes images at full resolution (needs the large heap). */
    public boolean isLargeHeap() {
        return preferences.getBoolean("allow_large_images", false);
    }

    public int getDirectorySortOrder() {
        return preferences.getInt(KEY_DIRECTORY_SORT_ORDER, DEFAULT_SORT);
    }

    public int getPrivateSortOrder() {
        return preferences.getInt(KEY_PRIVATE_SORT_ORDER, DEFAULT_SORT);
    }

    public String getFolderKey(String path) {
        // Paths are lowercased with the root locale, so "DCIM/Camera" and "dcim/camera" share one
        // sort key whatever the device language.
        return KEY_FOLDER_SORT_PREFIX + path.toLowerCase(java.util.Locale.ROOT);
    }

    /** The folder's own order, or the shared "sort_order". */
    public int getFolderSortOrder(String path) {
        // The folder's own key wins. Without it the shared sort_order is read, and without that
        // DEFAULT_SORT.
        return preferences.getInt(getFolderKey(path), preferences.getInt(KEY_SORT_ORDER, DEFAULT_SORT));
    }

    public void saveFolderSortOrder(String path, int order) {
        preferences.edit().putInt(getFolderKey(path), order).apply();
    }

    /** View flags of one folder (0 when it has none). */
    public int getFolderFlags(String path) {
        // Unlike the sort key, the path is used here as given, without lowercasing.
        return preferences.getInt(KEY_FOLDER_FLAGS_PREFIX + path, 0);
    }

    /** Root of the shared storage the folders are listed from. */
    public String getStoragePath() {
        // When no path was saved, the device's external storage directory is returned.
        return preferences.getString(KEY_STORAGE_PATH,
                android.os.Environment.getExternalStorageDirectory().getAbsolutePath());
    }

    /** Takes the path out of the folders excluded from the scan. */
    public void removePath(String path) {
        // The set getStringSet returns must not be modified, so it is copied first. The write
        // happens only when the path was in the set.
        Set<String> paths = new HashSet<>(preferences.getStringSet(KEY_EXCLUDED_PATHS, new HashSet<>()));
        if (paths.remove(path)) {
            preferences.edit().putStringSet(KEY_EXCLUDED_PATHS, paths).apply();
        }
    }

    // Members the vault's Prefs accessors hand out this store for (folder list, picker, scan).

    public void setBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    public String getStringOrDefault(String key, String defaultValue) {
        // Returns defaultValue only when the key is absent.
        return preferences.getString(key, defaultValue);
    }

    /** Removes a key whatever it holds. */
    public void clearKey(String key) {
        // After removal, later reads fall back to their own defaults.
        preferences.edit().remove(key).apply();
    }

    /** Sort flags of the album list. */
    public int getViewFlags() {
        // Both this and getSortFlags read the private directory sort order.
        return getPrivateSortOrder();
    }

    /** The vault's album order, which the album list's sort values follow (as getViewFlags). */
    public int getSortFlags() {
        return getPrivateSortOrder();
    }

    /** Sort flags stored under a folder key (e.g. "private_" + album id), else the shared order. */
    public int getFolderSorting(String key) {
        return getFolderSortOrder(key); // the sort dialog saves a folder's own order under getFolderKey
    }

    /** Same as getFolderSorting: the sort flags stored under key. */
    public int getInt(String key) {
        // Goes through getFolderSortOrder, so the key is lowercased and the same fallback applies.
        return getFolderSorting(key);
    }

    /** Scan options: bit 4 takes images in, bit 8 skips hidden folders, bit 2 the recycle bin. */
    public int getScanMask() {
        // With nothing saved, only bit 4 is set.
        return preferences.getInt("scan_mask", 4);
    }

    /** Status bits the last scan left for a folder (0 when none). */
    public int getDirectoryStatus(String path) {
        return preferences.getInt("directory_status_" + path, 0);
    }

    public String getOtgRealPath() {
        return preferences.getString("otg_real_path_2", "");
    }

    /** The USB (OTG) root the folders under it are listed from. */
    public String getUsbPath() {
        // Alias of getOtgRealPath, which reads otg_real_path_2.
        return getOtgRealPath();
    }

    public String getDefaultStorage() {
        // Alias of getStoragePath, with the same external storage fallback.
        return getStoragePath();
    }

    public boolean isRecycleBinEnabled() {
        return preferences.getBoolean("use_recycle_bin", true);
    }

    /** Restores hidden files to the vault after a reinstall. */
    public boolean isRecoveryPrivate() {
        return preferences.getBoolean("isRecoveryPrivate", true);
    }

    /** The vault was opened past its lock in this session. */
    public boolean isUnlocked() {
        return preferences.getBoolean("vault_unlocked", false);
    }

    /** Kinds of media the picker shows (bits: 1 photos, 2 videos, 4 GIFs...). */
    public int getMediaFilter() {
        // The default 0x1F has the five lowest bits set.
        return preferences.getInt("filter_media", 0x1F);
    }

    public Set<String> getCachedPaths() {
        // Returns a copy, so callers may edit it without changing the stored set.
        return new HashSet<>(preferences.getStringSet("cached_dirs", new HashSet<>()));
    }

    public void setCachedDirs(Set<String> paths) {
        // The caller's set is copied before it is stored.
        preferences.edit().putStringSet("cached_dirs", new HashSet<>(paths)).apply();
    }

    /** Path of a folder whose deletion is still to be done; empty when none. */
    public String getPendingDelete() {
        return preferences.getString("pending_delete", "");
    }

    public void setPendingDelete(String path) {
        preferences.edit().putString("pending_delete", path).apply();
    }

    public void setHasMultipleDirs(boolean value) {
        putBoolean("has_multiple_ordinary_dirs", value);
    }

    public void setHasMultipleSpecial(boolean value) {
        putBoolean("has_multiple_special_dirs", value);
    }

    /** Takes a folder out of the list: it joins the folders excluded from the scan. */
    public void removeFolder(String path) {
        Set<String> paths = new HashSet<>(preferences.getStringSet(KEY_EXCLUDED_PATHS, new HashSet<>()));
        // add returns false for a path that is already excluded, and then nothing is written.
        if (paths.add(path)) {
            preferences.edit().putStringSet(KEY_EXCLUDED_PATHS, paths).apply();
        }
    }

    public void removeFavorite(String path) {
        Set<String> paths = new HashSet<>(preferences.getStringSet("favorites", new HashSet<>()));
        // Writes only when the path was among the favourites.
        if (paths.remove(path)) {
            preferences.edit().putStringSet("favorites", paths).apply();
        }
    }

    /** Keys of the pinned albums and folders ("private_" + album id). */
    public Set<String> getPinnedFolders() {
        return new HashSet<>(preferences.getStringSet("pinned_folders", new HashSet<>()));
    }

    public void addPinnedFolders(Set<String> keys) {
        // Reads, merges and writes back the whole set; keys already pinned stay once, since it is
        // a set.
        Set<String> pinned = getPinnedFolders();
        pinned.addAll(keys);
        preferences.edit().putStringSet("pinned_folders", pinned).apply();
    }

    public void removePinnedFolders(Set<String> keys) {
        Set<String> pinned = getPinnedFolders();
        // Keys that were not pinned are ignored, and the set is written back even when nothing
        // changed.
        pinned.removeAll(keys);
        preferences.edit().putStringSet("pinned_folders", pinned).apply();
    }

    /** Same as getPinnedFolders. */
    public Set<String> getStringSet() {
        return getPinnedFolders();
    }

    /** Same as addPinnedFolders. */
    public void putStringSet(Set<String> keys) {
        addPinnedFolders(keys);
    }

    /** Same as removePinnedFolders. */
    public void removeStringSet(Set<String> keys) {
        removePinnedFolders(keys);
    }
}
