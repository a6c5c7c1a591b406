/*
 * Declares private-folder storage and adds a get-or-create helper. The helper looks a folder up by
 * name and inserts a new one when none is found, setting a changed flag in settings first.
 */
package app.data.dao;

import java.util.List;

import settings.SettingsStore;

import base.BaseApplication;

import model.PrivateFolder;

public interface PrivateFolderDao {
    long insert(PrivateFolder folder);

    void deleteByIds(List<Long> ids);

    PrivateFolder getByName(String name);

    List<PrivateFolder> getAll();

    List<PrivateFolder> getAllFolders();

    List<PrivateFolder> getAllNames();

    List<PrivateFolder> getAllOrdered();

    List<PrivateFolder> getHidden();

    List<PrivateFolder> getVisible();

    void updateAll(List<PrivateFolder> folders);

    /**
     * Returns the stored folder's id when getByName finds one. Otherwise the result is whatever
     * insert returns for the new folder.
     */
    default long getOrCreateId(String folderName) {
        PrivateFolder folder = getByName(folderName);
        if (folder != null) {
            return folder.id;
        }
        // The flag is written before the insert, so it stays true even if insert throws.
        new SettingsStore(BaseApplication.ContextHolder.getContext())
                .putBoolean("private_folders_changed", true);
        PrivateFolder newFolder = new PrivateFolder();
        newFolder.lastModified = System.currentTimeMillis();
        newFolder.setName(folderName);
        return insert(newFolder);
    }

    /** Inserts or replaces each folder. */
    default void saveAll(List<PrivateFolder> folders) {
        updateAll(folders);
    }
}
