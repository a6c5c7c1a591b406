/*
 * Wraps a File for size walks. length and listFiles both go through isDirectory, so a link to a
 * folder is measured as a file and is never descended into.
 */
package storage;

import java.io.File;
import java.nio.file.Files;

/**
 * A file or folder on the storage, as the clean manager measures it: a folder counts no bytes of
 * its own and lists its children; links are not followed.
 */
public final class StorageFile {
    public final File file;

    public StorageFile(File file) {
        this.file = file;
    }

    public boolean isDirectory() {
        // A symbolic link is never treated as a folder, which keeps walks from looping through
        // links.
        return file.isDirectory() && !Files.isSymbolicLink(file.toPath());
    }

    /** The file's bytes; 0 for a folder, whose children are counted one by one. */
    public long length() {
        return isDirectory() ? 0L : file.length();
    }

    /** The folder's children; none for a file or an unreadable folder. */
    public StorageFile[] listFiles() {
        File[] children = isDirectory() ? file.listFiles() : null;
        // File.listFiles returns null on an I/O error or for a non-folder, and both cases become
        // an empty array.
        if (children == null) {
            return new StorageFile[0];
        }
        StorageFile[] result = new StorageFile[children.length];
        for (int i = 0; i < children.length; i++) {
            result[i] = new StorageFile(children[i]);
        }
        return result;
    }
}
