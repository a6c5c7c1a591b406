/*
 * Keeps favorites in step with one remote file, favorites.txt under the storage path, reading and
 * writing it through FavoritesBackup. sync pulls first when the remote file changed after the last
 * push, then pushes when that pull did not fail. Pulls read through a SyncFileProvider that
 * overwrites temp files, and pushes write through one that does not. Unlike the bookmark and
 * settings versions, push and the delete in sync catch only IOException, so other exceptions from
 * those calls propagate to the caller.
 */
package app.sync2;

import sync.FileStorage;
import app.backup2.BackupWorkspace;
import app.backup2.FavoritesBackup;
import app.backup2.ExportedFile;
import app.lock.data.AppDataSource;
import app.log.Log2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class FavoritesSync implements Syncable {
    public final int mode;
    public final FileStorage storage;
    public final FavoritesBackup localSource;
    public final String remotePath;

    public FavoritesSync(int m, AppDataSource favoritesDataSource, FileStorage fs) {
        mode = m;
        storage = fs;
        remotePath = fs.getPath() + "favorites.txt";
        localSource = new FavoritesBackup(favoritesDataSource);
    }

    /**
     * An IOException reads as 0, which sync treats as no remote file; other exceptions are not
     * caught here.
     */
    public final long getRemoteModifiedTime() {
        try {
            return storage.getRemoteModified(remotePath);
        } catch (IOException unused) {
            Log2.logDebug("Cannot get remote modified time for: %s", remotePath);
        }
        return 0;
    }

    /**
     * Strategy 1 reports override failures; 0 and 2 both report as merge failures. Every exception
     * thrown during download or apply is turned into the returned error.
     */
    public final SyncError pull(int strategy) {
        Log2.logTrace("pull favorites, strategy: %d", strategy);
        SyncError error = null;
        try {
            InputStream inputStream = storage.download(remotePath);
            BackupWorkspace provider = new SyncFileProvider(storage, true);
            localSource.applyEntries(provider, strategy);
            // Pulled successfully
            Log2.logTrace("override favorites");
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (Exception x) {
            Log2.logError(x);
            error = new SyncError(strategy == 1 ?
                    SyncError.ERROR_PULL_AND_OVERRIDE : SyncError.ERROR_PULL_AND_MERGE, null, x);
        }
        return error;
    }

    @Override
    public SyncError pullOverride() {
        return pull(1);
    }

    @Override
    public SyncError pullMerge() {
        return pull(0);
    }

    @Override
    public SyncError push() {
        Log2.logTrace("push favorites");
        SyncError error = null;
        // Only the first collected file is uploaded. When the list is empty or that file is
        // missing, push returns null without uploading.
        List<ExportedFile> files = localSource.collectEntries(new SyncFileProvider(storage, false));
        if (!files.isEmpty()) {
            File file = files.get(0).getFile();
            if (file != null && file.isFile()) {
                try {
                    // in html format
                    storage.upload(remotePath, file, "text/html");
                } catch (IOException e) {
                    Log2.logError(e);
                    error = new SyncError(SyncError.ERROR_PUSH, null, e);
                }
            }
        }
        return error;
    }

    @Override
    public long getLastPushedTime() {
        return storage.getLastSynced(remotePath);
    }

    @Override
    public SyncError sync() {
        long remoteModified = getRemoteModifiedTime();
        long lastSynced = getLastPushedTime();
        Log2.logTrace("sync favorites, remote modified time: %d", remoteModified);
        Log2.logTrace("sync favorites, last pushed time: %d", lastSynced);
        SyncError error = null;
        // Pulls only when the remote copy is newer than the last push. Example: a last push at 0
        // merges with strategy 0, while a last push at 300 against a remote time of 500 uses
        // strategy 2.
        if (lastSynced < remoteModified && remoteModified != 0) {
            int strategy = lastSynced == 0 ? 0 : 2;
            error = pull(strategy);
        }
        if (error == null) {
            // A remote time of 0 triggers a delete of the remote path before the push. An
            // IOException there is logged and the push still runs.
            if (remoteModified == 0) {
                try {
                    storage.delete(remotePath, true);
                } catch (IOException x) {
                    Log2.logError(x);
                }
            }
            return push();
        }
        return error;
    }
}
