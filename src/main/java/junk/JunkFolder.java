/*
 * A junk folder with the items found inside it; equality and hash go by path alone, so sets and
 * maps merge two finds of the same folder.
 */
package junk;

import java.util.ArrayList;

/**
 * A folder found as junk, with the items inside it. Two JunkFolders for the same path are equal,
 * so a folder found twice is merged into one.
 */
public class JunkFolder extends DirectoryJunk {
    public final String path;
    public final ArrayList<JunkFile> children = new ArrayList<>();

    public JunkFolder(String path) {
        this.path = path;
        // Adding the path to the inherited list makes the folder itself part of what is deleted.
        paths.add(path);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof JunkFolder && path.equals(((JunkFolder) o).path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
