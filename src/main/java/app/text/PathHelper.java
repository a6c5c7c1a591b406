/*
 * Static string helpers for paths. toRelative strips a root prefix, and split builds a single
 * alternation regex out of quoted delimiters.
 */
package app.text;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/** Paths as text: relative to a root, and split on separators. */
public final class PathHelper {

    private PathHelper() {
    }

    /** path below root without the root and its '/', e.g. "/sd/DCIM/a" under "/sd" gives "DCIM/a"; other paths as they are. */
    public static String toRelative(String path, String root) {
        // The prefix test is purely textual, so "/sdcard" counts as under "/sd" and gives "card".
        // A null path throws.
        if (root == null || root.isEmpty() || !path.startsWith(root)) {
            return path;
        }
        String rest = path.substring(root.length());
        return rest.startsWith("/") ? rest.substring(1) : rest;
    }

    /**
     * text split on any of the delimiters, keeping empty parts; limit 0 means no limit, otherwise
     * at most limit parts (the last holds the rest). mask is the default-argument mask of the
     * caller and is not read.
     */
    public static List<String> split(CharSequence text, String[] delimiters, boolean ignoreCase, int limit, int mask) {
        StringBuilder regex = new StringBuilder();
        for (String delimiter : delimiters) {
            if (regex.length() > 0) {
                regex.append('|');
            }
            // Quoting makes each delimiter match literally, so characters such as "." or "|" are
            // not read as regex syntax.
            regex.append(Pattern.quote(delimiter));
        }
        Pattern pattern = Pattern.compile(regex.toString(), ignoreCase ? Pattern.CASE_INSENSITIVE : 0);
        // A negative limit keeps trailing empty parts, so "a,b," split on "," gives [a, b, ""].
        // Copying into an ArrayList makes the result resizable, which the fixed-size Arrays.asList
        // list is not.
        return new ArrayList<>(Arrays.asList(pattern.split(text, limit == 0 ? -1 : limit)));
    }
}
