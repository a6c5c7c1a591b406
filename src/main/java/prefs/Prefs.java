package prefs;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import model.Directory;
import model.FileInfo;
import model.MediaItem;

import app.data.VaultDatabase;
import app.data.dao.DirectoryDao;
import app.data.dao.MediaDao;
import app.data.dao.PrivateFolderDao;
import app.privatefolder.VaultRepository;
import model.PrivateFolder;
import settings.SettingsStore;

/**
 * What a context reaches in the gallery and the vault: the settings (the "Prefs" file, one
 * SettingsStore whatever name a caller asks it by) and the vault database's DAOs.
 */
public final class Prefs {
    private Prefs() {
    }

    public static SettingsStore getSettings(Context context) {
        return new SettingsStore(context);
    }

    public static SettingsStore getAppPreferences(Context context) {
        return getSettings(context);
    }

    public static SettingsStore getConfig(Context context) {
        return getSettings(context);
    }

    public static SettingsStore getAppPrefs(Context context) {
        return getSettings(context);
    }

    public static SettingsStore getPrefs(Context context) {
        return getSettings(context);
    }

    public static SettingsStore getInstance(Context context) {
        return getSettings(context);
    }

    public static SettingsStore get(Context context) {
        return getSettings(context);
    }

    public static SettingsStore of(Context context) {
        return getSettings(context);
    }

    public static MediaDao getMediaDao(Context context) {
        return VaultDatabase.getInstance(context).mediaDao();
    }

    public static MediaDao getFileInfoDao(Context context) {
        return getMediaDao(context);
    }

    public static PrivateFolderDao getPrivateFolderDao(Context context) {
        return VaultDatabase.getInstance(context).privateFolderDao();
    }

    public static PrivateFolderDao getFolderDao(Context context) {
        return getPrivateFolderDao(context);
    }

    public static PrivateFolderDao getFoldersDao(Context context) {
        return getPrivateFolderDao(context);
    }

    public static DirectoryDao getDirectoryDao(Context context) {
        return VaultDatabase.getInstance(context).directoryDao();
    }

    public static VaultRepository getVaultRepository(Context context) {
        return new VaultRepository(context);
    }

    /** A folder's name as shown: its last path segment (the storage root shows as its path). */
    public static String getDirName(Context context, String path) {
        if (path == null) {
            return "";
        }
        String internal = getSettings(context).getStoragePath();
        if (path.equals(internal)) {
            return path;
        }
        String name = new File(path).getName();
        return name.isEmpty() ? path : name;
    }

    /**
     * The media rows kept in the vault database for files of the folder (those still on disk), for
     * a picker to show before the folder is listed again; read on the vault's executor, where the
     * callback gets them too.
     */
    public static void getCachedMedia(Context context, String path, boolean videosOnly, boolean imagesOnly,
                                      boolean includeHidden, Function1<? super ArrayList<MediaItem>, Unit> callback) {
        app.privatefolder.VaultRepository.executor.execute(() -> {
            ArrayList<MediaItem> items = new ArrayList<>();
            if (path != null) {
                for (FileInfo info : getMediaDao(context).getAll()) {
                    if (info.deletedAt == 0 && info.path != null && path.equals(new File(info.path).getParent())
                            && (!videosOnly || info.isVideo()) && (!imagesOnly || info.isPhoto())
                            && new File(info.path).exists()) {
                        items.add(info);
                    }
                }
            }
            callback.invoke(items);
        });
    }

    /** The folders not taken out of the scan and still on disk. */
    public static ArrayList<Directory> filterDirectories(Context context, ArrayList<Directory> dirs) {
        Set<String> excluded = getSettings(context).preferences
                .getStringSet(settings.SettingsStore.KEY_EXCLUDED_PATHS, java.util.Collections.emptySet());
        ArrayList<Directory> result = new ArrayList<>();
        for (Directory dir : dirs) {
            if (dir.path != null && !excluded.contains(dir.path) && new File(dir.path).exists()) {
                result.add(dir);
            }
        }
        return result;
    }

    /**
     * Puts the pinned albums ("private_" + id among the pinned keys) in front of the others, in
     * place, keeping the order within each group.
     */
    public static void saveFolders(Context context, List<PrivateFolder> folders) {
        Set<String> pinned = getSettings(context).getPinnedFolders();
        if (pinned.isEmpty() || folders == null) {
            return;
        }
        List<PrivateFolder> front = new ArrayList<>();
        List<PrivateFolder> rest = new ArrayList<>();
        for (PrivateFolder folder : folders) {
            (pinned.contains("private_" + folder.id) ? front : rest).add(folder);
        }
        folders.clear();
        folders.addAll(front);
        folders.addAll(rest);
    }
}
