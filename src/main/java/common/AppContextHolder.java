/*
 * Static helpers that classify a path by its extension, mostly by delegating to
 * app.common.AppContextHolder, and that give the path's file name and MIME type.
 */
package common;

import android.webkit.MimeTypeMap;

/**
 * The media kind, file name and MIME type of a path, by its extension (see
 * app.common.AppContextHolder), as the viewer needs them to record a medium.
 */
public final class AppContextHolder {
    private static final String[] RAW_EXTENSIONS = {"dng", "orf", "nef", "arw", "rw2", "cr2", "cr3"};

    private AppContextHolder() {
    }

    public static boolean isVideo(String path) {
        return app.common.AppContextHolder.isVideoFile(path);
    }

    public static boolean isGif(String path) {
        return app.common.AppContextHolder.isGifFile(path);
    }

    public static boolean isSvg(String path) {
        return "svg".equals(app.common.AppContextHolder.getExtension(path));
    }

    /** A camera's raw image. */
    public static boolean isRaw(String path) {
        // The extension is compared exactly against the lowercase list, so it matches only when
        // getExtension returns it in that form.
        String ext = app.common.AppContextHolder.getExtension(path);
        for (String raw : RAW_EXTENSIONS) {
            if (raw.equals(ext)) {
                return true;
            }
        }
        return false;
    }

    /** The part after the last '/'. */
    public static String getFilename(String path) {
        // With no '/' in the path, lastIndexOf gives -1 and the whole path is returned. "a/b.jpg"
        // gives "b.jpg".
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /** The MIME type the platform gives the extension, or "" when it knows none. */
    public static String getMimeType(String path) {
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(app.common.AppContextHolder.getExtension(path));
        // A null from MimeTypeMap is turned into an empty string, so callers never get null.
        return mime == null ? "" : mime;
    }
}
