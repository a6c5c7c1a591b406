/*
 * Thin data layer over the DAOs obtained from Prefs. It also owns the single-thread executor on
 * which VaultLoader and VaultTask queue their import work, so those jobs run one at a time in
 * submission order. An instance keeps no state: every call looks up its DAO with the context from
 * BaseApplication.
 */
package app.privatefolder;

import android.content.Context;

import app.data.dao.PrivateFolderDao;
import base.BaseApplication;
import model.FileInfo;
import model.PrivateFolder;
import prefs.Prefs;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class VaultRepository {

    public static final Executor executor = Executors.newSingleThreadExecutor();

    static {
        new AtomicBoolean(false);
    }

    public VaultRepository(Context context) {
        context.getApplicationContext();
    }

    public boolean saveAll(List<FileInfo> items) {
        // An empty list returns false without touching the DAO.
        if (items.isEmpty()) {
            return false;
        }
        Prefs.getFileInfoDao(BaseApplication.instance.getContext()).saveAll(items);
        return true;
    }

    public long upsert(PrivateFolder privateFolder) {
        // An id of -1 counts as unsaved and is cleared, so insert receives no id.
        if (privateFolder.id != null && privateFolder.id == -1) {
            privateFolder.id = null;
        }
        PrivateFolderDao dao = Prefs.getPrivateFolderDao(BaseApplication.instance.getContext());
        long newId = dao.insert(privateFolder);
        privateFolder.id = newId;
        // Every save sets private_folders_changed, whatever id the insert returned.
        Prefs.getAppPreferences(BaseApplication.instance.getContext()).saveBoolean("private_folders_changed", true);
        return newId;
    }

    public List<PrivateFolder> listVisibleFiles() {
        int defaultSort = Prefs.getAppPreferences(BaseApplication.getAppContext()).getViewFlags();
        PrivateFolderDao privateFolderDao = Prefs.getPrivateFolderDao(BaseApplication.instance.getContext());
        List<PrivateFolder> result = new ArrayList<>();
        // The view flags pick the query. Bit 0x4000 wins over all others. Otherwise bit 1 or bit
        // 0x20 selects getAll or getAllOrdered, and their absence selects getHidden or getVisible,
        // with each pair split by bit 0x400. For example, 0x401 gives getAll and 0x400 alone gives
        // getHidden.
        if ((defaultSort & 0x4000) != 0) {
            result = privateFolderDao.getAllNames();
        } else if ((defaultSort & 1) != 0 || (defaultSort & 0x20) != 0) {
            if ((defaultSort & 0x400) != 0) {
                result = privateFolderDao.getAll();
            } else {
                result = privateFolderDao.getAllOrdered();
            }
        } else {
            if ((defaultSort & 0x400) != 0) {
                result = privateFolderDao.getHidden();
            } else {
                result = privateFolderDao.getVisible();
            }
        }
        return result;
    }

    public boolean saveItem(PrivateFolder ps) {
        if (ps.id != null && ps.id == -1) {
            ps.id = null;
        }
        PrivateFolderDao dao = Prefs.getPrivateFolderDao(BaseApplication.instance.getContext());
        long newId = dao.insert(ps);
        ps.id = newId;
        Prefs.getAppPreferences(BaseApplication.instance.getContext()).saveBoolean("private_folders_changed", true);
        // Same steps as upsert, but reports success as a non-negative id.
        return newId >= 0;
    }

    public boolean remove(FileInfo file) {
        // Writes the record through the DAO update, the same as saveFile, and returns true.
        Prefs.getFileInfoDao(BaseApplication.instance.getContext()).update(file);
        return true;
    }

    /** Stores one file's record, adding it or replacing the stored one. */
    public void saveFile(FileInfo file) {
        Prefs.getFileInfoDao(BaseApplication.instance.getContext()).update(file);
    }

    /** The record of the file at this path, or null. */
    public FileInfo findFile(String path) {
        List<FileInfo> files = Prefs.getFileInfoDao(BaseApplication.instance.getContext()).getMediaByPath(path);
        return files == null || files.isEmpty() ? null : files.get(0);
    }

    public FileInfo findById(long fileId) {
        return Prefs.getFileInfoDao(BaseApplication.instance.getContext()).findById(fileId);
    }

    public PrivateFolder findByPath(String folderName) {
        PrivateFolderDao dao = Prefs.getPrivateFolderDao(BaseApplication.instance.getContext());
        return dao.getByName(folderName);
    }


    public PrivateFolder newItem() {
        return new PrivateFolder();
    }

}
