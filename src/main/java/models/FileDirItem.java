/*
 * A plain mutable record of one file-system entry, handed to the file actions.
 */
package models;

/**
 * A file or folder the file actions work on: its path, name, whether it is a folder, and its size.
 */
public class FileDirItem {
    public String path;
    public String name;
    public boolean isDirectory;
    public long size;

    public FileDirItem(String path, String name, boolean isDirectory, long size) {
        this.path = path;
        this.name = name;
        this.isDirectory = isDirectory;
        this.size = size;
    }

    /** The folder holding it: the path up to its last "/". */
    public String getParentPath() {
        // For "/a/b.txt" this gives "/a"; a slash only at index 0 ("/a") or no slash at all
        // ("a.txt") gives "/".
        int slash = path.lastIndexOf('/');
        return slash > 0 ? path.substring(0, slash) : "/";
    }
}
