package app.sync2;

import sync.FileStorage;
import app.backup2.BackupWorkspace;
import app.log.Log2;

import java.io.File;
import java.io.IOException;

/**
 * This provide temporary files to local sources
 */
public class SyncFileProvider implements BackupWorkspace {
    public final FileStorage storage;
    public final boolean overwrite;

    /**
     * ow is passed to getTempFile; the sync classes use true for pulls and false for pushes.
     */
    public SyncFileProvider(FileStorage s, boolean ow) {
        storage = s;
        overwrite = ow;
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    /**
     * Only the three sync file names (by prefix) get a temp file under the storage path. Any other
     * name, or an IOException, returns null.
     */
    @Override
    public File resolveFile(String filename) {
        File file = null;
        if (filename.startsWith("bookmarks.html") || filename.startsWith("settings.txt") || filename.startsWith("favorites.txt")) {
            try {
                file = storage.getTempFile(storage.getPath() + filename, overwrite);
            } catch (IOException x) {
                Log2.logError(x);
            }
        }
        return file;
    }
}
