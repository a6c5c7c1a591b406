/*
 * Keeps app settings in step with one remote file, settings.txt under the storage path. Unlike the
 * bookmark and favorites versions, it is given a ready SettingsBackup rather than building one.
 * sync pulls when the remote copy is newer than the last push, then pushes only when that pull
 * succeeded. Pulls apply through a SyncFileProvider that overwrites temp files; pushes upload the
 * first file written through a non-overwriting provider, as plain text.
 */
package app.sync2;

import sync.FileStorage;
import app.backup2.BackupWorkspace;
import app.backup2.ExportedFile;
import app.backup2.SettingsBackup;
import app.log.Log2;

import java.io.File;
import java.io.InputStream;
import java.util.List;

public class SettingsSync implements Syncable {
    public final int mode;
    public final FileStorage storage;
    public final SettingsBackup localSource;
    public final String remotePath;

    public SettingsSync(int m, FileStorage fs, SettingsBackup sb) {
        mode = m;
        storage = fs;
        remotePath = storage.getPath() + "settings.txt";
        localSource = sb;
    }

    /**
     * Any exception, not only an IOException, makes this return 0, which sync treats as no remote
     * file.
     */
    public final long getRemoteModifiedTime() {
        try {
            return storage.getRemoteModified(remotePath);
        } catch (Exception x) {
            Log2.logDebug("Cannot get remote modified time for: %s", remotePath);
        }
        return 0;
    }

    /**
     * The boolean becomes the applyEntries strategy: true gives 1, to override local settings, and
     * false gives 0, to merge. The error code follows the same choice.
     */
    public final SyncError pull(boolean ignoreLocal) {
        Log2.logTrace("pull settings, ignore local data: %s", ignoreLocal);
        SyncError error = null;
        try {
            InputStream inputStream = storage.download(remotePath);
            BackupWorkspace provider = new SyncFileProvider(storage, true);
            localSource.applyEntries(provider, ignoreLocal ? 1 : 0);
            Log2.logTrace("override settings");
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (Exception x) {
            Log2.logError(x);
            error = new SyncError(ignoreLocal ? SyncError.ERROR_PULL_AND_OVERRIDE : SyncError.ERROR_PULL_AND_MERGE, null, x);
        }
        return error;
    }

    @Override
    public SyncError pullOverride() {
        return pull(true);
    }

    @Override
    public SyncError pullMerge() {
        return pull(false);
    }

    @Override
    public SyncError push() {
        Log2.logTrace("push settings");
        SyncError error = null;
        // When no file is produced, or the first one is not a regular file, nothing is uploaded
        // and null is returned.
        List<ExportedFile> files = localSource.collectEntries(new SyncFileProvider(storage, false));
        if (!files.isEmpty()) {
            File file = files.get(0).getFile();
            if (file != null && file.isFile()) {
                try {
                    Log2.logTrace("upload settings.txt");
                    storage.upload(remotePath, file, "text/plain");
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
        Log2.logTrace("sync settings, remote modified time: %d", remoteModified);
        Log2.logTrace("sync settings, last pushed time: %d", lastSynced);
        SyncError error = null;
        // Always merges, whatever the last push time; a remote time of 0 never pulls. Example: a
        // last push at 300 and a remote time of 500 call pull(false).
        if (lastSynced < remoteModified && remoteModified != 0) {
            error = pull(false);
        }
        if (error == null) {
            // With a remote time of 0 the remote path is deleted before pushing. Any failure there
            // is logged, and the push still runs.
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
