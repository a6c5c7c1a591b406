package prefs;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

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
