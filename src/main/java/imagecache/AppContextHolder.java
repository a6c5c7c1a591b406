/*
 * Builds a cache key from a path plus the file's last-modified time and byte length, so the key
 * changes whenever the file is edited or replaced; getSignature is an alias.
 */
package imagecache;

import java.io.File;

/**
 * Keys of the thumbnails in the image cache: a picture's key changes when its file changes, so an
 * edited or replaced cover is loaded again.
 */
public final class AppContextHolder {
    private AppContextHolder() {
    }

    /** The path with the file's last change time and size. */
    public static String cacheKeyFor(String path) {
        if (path == null) {
            return "";
        }
        File file = new File(path);
        // A missing file reads as zero for both parts, so its key ends in ":0:0".
        return path + ":" + file.lastModified() + ":" + file.length();
    }

    /** Same as cacheKeyFor. */
    public static String getSignature(String path) {
        return cacheKeyFor(path);
    }
}
