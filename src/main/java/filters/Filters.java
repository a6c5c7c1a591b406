/*
 * Tells whether a path names an image, video or audio file by comparing its extension against
 * three fixed lists; each public check passes its own list to one shared matcher.
 */
package filters;

import java.util.Locale;

/**
 * Media kinds by file extension (with or without the dot, any case).
 */
public final class Filters {
    private static final String[] IMAGES = {"jpg", "jpeg", "png", "gif", "webp", "bmp", "heic", "heif", "svg", "dng", "tif", "tiff"};
    private static final String[] VIDEOS = {"mp4", "3gp", "mov", "mkv", "webm", "avi", "m4v", "ts", "flv", "wmv", "mpg", "mpeg"};
    private static final String[] AUDIO = {"mp3", "m4a", "aac", "wav", "ogg", "flac", "amr", "opus", "wma"};

    private Filters() {
    }

    /**
     * Takes the text after the last dot, or the whole lowercased string when there is none, so
     * "IMG.Photo.JPG" yields "jpg" and a bare "MP4" matches too; null never matches.
     */
    private static boolean matches(String path, String[] extensions) {
        if (path == null) {
            return false;
        }
        String lower = path.toLowerCase(Locale.ROOT);
        int dot = lower.lastIndexOf('.');
        String ext = dot >= 0 ? lower.substring(dot + 1) : lower;
        for (String candidate : extensions) {
            if (candidate.equals(ext)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isImage(String path) {
        return matches(path, IMAGES);
    }

    public static boolean isVideo(String path) {
        return matches(path, VIDEOS);
    }

    public static boolean isAudio(String path) {
        return matches(path, AUDIO);
    }
}
