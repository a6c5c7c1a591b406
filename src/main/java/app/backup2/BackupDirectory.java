/*
 * Maps relative backup paths onto a fixed base directory; resolveFile joins the given name to that
 * directory without checking that anything exists there.
 */
package app.backup2;

import java.io.File;

public class BackupDirectory implements BackupWorkspace {

    public final File directory;

    public BackupDirectory(File directory) {
        this.directory = directory;
    }

    @Override
    public File resolveFile(String relativePath) {
        return new File(this.directory, relativePath);
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

}
