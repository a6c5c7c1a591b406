/*
 * Static helpers that sort a path by the lower-cased extension getExtension takes from its file
 * name. Filters decides the image, video and audio extensions, and MimeTypeMap covers other video
 * types. None of them opens or checks the file itself.
 */
package app.common;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.Locale;

import filters.Filters;

/**
 * Media kinds of a path by its file extension, for the vault's file helpers (dimensions, share URIs,
 * MIME types).
 */
public final class AppContextHolder {

    private AppContextHolder() {
    }

    /** The extension after the last dot of the file name, lower case, or "" when there is none. */
    public static String getExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        // A dot before the last slash belongs to a folder, and a trailing dot leaves nothing; e.g.
        // "a.b/c" and "c." give "", while "x/Photo.JPG" gives "jpg".
        if (dot <= slash || dot == path.length() - 1) {
            return "";
        }
        return path.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    public static boolean isGifFile(String path) {
        return "gif".equals(getExtension(path));
    }

    /** A still image (GIFs are told apart by isGifFile). */
    public static boolean isImageFile(String path) {
        // A GIF passes Filters.isImage but is excluded here; isMediaStoreType still counts it.
        return Filters.isImage(getExtension(path)) && !isGifFile(path);
    }

    public static boolean isVideoFile(String path) {
        return Filters.isVideo(getExtension(path));
    }

    /** Any other extension the platform knows as video (e.g. "mts", "vob"). */
    public static boolean isMovieFile(String path) {
        String ext = getExtension(path);
        if (ext.isEmpty()) {
            return false;
        }
        // Returns false when the platform has no type for the extension or has a non-video one.
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return mime != null && mime.startsWith("video/");
    }

    /** Kinds MediaStore indexes in their own tables: images (GIFs too), videos and audio. */
    public static boolean isMediaStoreType(String path) {
        String ext = getExtension(path);
        return Filters.isImage(ext) || Filters.isVideo(ext) || Filters.isAudio(ext);
    }
}
