/*
 * Keeps bookmarks in step with one remote file, bookmarks.html under the storage path. sync
 * decides the direction: if the remote file changed after the last push it pulls first, and if
 * that pull did not fail it pushes local bookmarks back. A pull has BookmarkBackup read through a
 * SyncFileProvider that overwrites temp files. A push has BookmarkBackup write through a
 * non-overwriting provider and uploads the first file produced. Each step returns a SyncError on
 * failure and null on success.
 */
package app.sync2;

import sync.FileStorage;
import app.backup2.BackupWorkspace;
import app.backup2.BookmarkBackup;
import app.backup2.ExportedFile;
import app.bookmark2.BookmarkStore2;
import app.log.Log2;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class BookmarkSync implements Syncable {
    public final int mode;
    public final FileStorage storage;
    public final BookmarkBackup localSource;
    public final String remotePath;

    public BookmarkSync(int m, BookmarkStore2 bs, FileStorage fs) {
        mode = m;
        storage = fs;
        remotePath = fs.getPath() + "bookmarks.html";
        localSource = new BookmarkBackup(bs);
    }

    /**
     * A failed lookup reads as 0, which sync treats the same as there being no remote file.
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
     * The strategy is passed straight to applyEntries. Only 1 maps to the override error code, so
     * 0 and 2 both report as merge failures. Any exception, not only an IOException, becomes the
     * returned error.
     */
    public final SyncError pull(int strategy) {
        Log2.logTrace("pull bookmarks, strategy: %d", strategy);
        SyncError error = null;
        try {
            InputStream inputStream = storage.download(remotePath);
            BackupWorkspace provider = new SyncFileProvider(storage, true);
            localSource.applyEntries(provider, strategy);
            // Pulled successfully
            Log2.logTrace("restore bookmarks");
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
        Log2.logTrace("push bookmarks");
        SyncError error = null;
        // Nothing is uploaded, and null is returned, when no file is produced or the first one is
        // not a regular file.
        List<ExportedFile> files = localSource.collectEntries(new SyncFileProvider(storage, false));
        if (!files.isEmpty()) {
            File file = files.get(0).getFile();
            if (file != null && file.isFile()) {
                try {
                    // in html format
                    storage.upload(remotePath, file, "text/html");
                } catch (Exception e) {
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
        Log2.logTrace("sync bookmarks, remote modified time: %d", remoteModified);
        Log2.logTrace("sync bookmarks, last pushed time: %d", lastSynced);
        SyncError error = null;
        // Example: a last push at 300 and a remote time of 500 pull with strategy 2; a last push
        // at 0 and a remote time of 500 pull with strategy 0; a last push at 600 and a remote time
        // of 500 skip the pull. A remote time of 0 never pulls.
        if (lastSynced < remoteModified && remoteModified != 0) {
            int strategy = lastSynced == 0 ? 0 : 2;
            error = pull(strategy);
        }
        if (error == null) {
            // With a remote time of 0 the remote path is deleted before pushing. A failed delete
            // is only logged, and the push still runs.
            if (remoteModified == 0) {
                try {
                    storage.delete(remotePath, true);
                } catch (Exception x) {
                    Log2.logError(x);
                }
            }
            return push();
        }
        return error;
    }
}
