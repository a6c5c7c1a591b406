/*
 * Walks files recursively to delete a folder tree or add up its size, and copies streams or
 * content URIs into files. Symbolic links are never descended into: deleteDir removes the link
 * itself, and sizeOf takes a link's length without walking into it. getFileFromUri uses
 * copyStreamToFile to place content in the cache folder.
 */
package util;

import java.io.File;
import java.nio.file.Files;

/** File sizes and deletion. */
public final class FileUtils {

    private FileUtils() {
    }

    /** Deletes a folder with everything in it; true when it is gone. */
    public static boolean deleteDir(File dir) {
        // A link given as the root is removed without touching what it points to.
        if (Files.isSymbolicLink(dir.toPath())) {
            return dir.delete();
        }
        // listFiles gives null for a plain file or an unreadable folder; the loop is then skipped
        // and only the final delete is tried.
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // A link to a folder is removed as a link, never followed.
                if (child.isDirectory() && !Files.isSymbolicLink(child.toPath())) {
                    deleteDir(child);
                } else {
                    child.delete();
                }
            }
        }
        // Failures on children are not reported on their own: the result is whatever the final
        // delete gives, or true when the folder was already gone.
        return dir.delete() || !dir.exists();
    }

    /** The bytes a file takes, or a folder with everything in it; 0 for what does not exist. */
    public static long sizeOf(File file) {
        if (file == null || !file.exists()) {
            return 0L;
        }
        // A linked folder is measured with length rather than walked, so its contents are not
        // added.
        if (!file.isDirectory() || Files.isSymbolicLink(file.toPath())) {
            return file.length();
        }
        long total = 0L;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += sizeOf(child);
            }
        }
        return total;
    }

    /**
     * Copies the stream into the file, replacing it; nothing for a null file or stream. The stream
     * is left open for the caller to close.
     */
    public static void copyStreamToFile(File file, java.io.InputStream in) throws java.io.IOException {
        if (file == null || in == null) {
            return;
        }
        try (java.io.OutputStream out = new java.io.FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    /**
     * The file a content or file URI stands for: a file URI's own path, else a copy of the content
     * in the cache folder under the URI's last segment. Null when the content can't be read.
     */
    public static File getFileFromUri(android.content.Context context, android.net.Uri uri) throws java.io.IOException {
        if ("file".equals(uri.getScheme()) && uri.getPath() != null) {
            return new File(uri.getPath());
        }
        try (java.io.InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            // getName keeps only the part after the last slash; without a segment the current time
            // in milliseconds names the file. An existing file of that name is overwritten.
            String name = uri.getLastPathSegment() == null ? String.valueOf(System.currentTimeMillis()) : new File(uri.getLastPathSegment()).getName();
            File file = new File(context.getCacheDir(), name);
            copyStreamToFile(file, in);
            return file;
        }
    }
}
