/*
 * Turns a stored list path into its absolute form through java.io.File, so relative and absolute
 * spellings of one file give the same name.
 */
package app.util;

import java.io.File;

/**
 * Helpers for the names under which filter lists are kept.
 */
public final class StringListUtils {

    private StringListUtils() {
    }

    /** The source name of a list kept at path: its absolute path, "" for none. */
    public static String fromPath(String path) {
        if (path == null || path.isEmpty()) {
            return "";
        }
        return new File(path).getAbsolutePath();
    }
}
