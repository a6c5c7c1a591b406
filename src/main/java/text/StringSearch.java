/*
 * contains runs indexOf from the very end of s. indexOf uses String.lastIndexOf, or a backward
 * regionMatches scan when ignoring case. startsWith forwards to StringUtils, where any non-zero
 * defaults turns ignoreCase off, not just bit 4.
 */
package text;

/**
 * Searches from the end of a string, and prefix and suffix helpers. The trailing int marks the
 * optional arguments left at their defaults: bit 2 the start index (the end of the string), bit 4
 * ignoreCase (false).
 */
public final class StringSearch {

    public static boolean startsWith(String s, String prefix, boolean ignoreCase, int defaults) {
        return StringUtils.startsWith(s, prefix, ignoreCase, defaults);
    }

    /**
     * Whether other occurs anywhere in s; a non-zero defaults leaves ignoreCase at false.
     */
    public static boolean contains(String s, String other, boolean ignoreCase, int defaults) {
        if (s == null || other == null) {
            return false;
        }
        return indexOf(s, other, s.length(), defaults == 0 && ignoreCase, 0) >= 0;
    }

    /**
     * The last index of other in s at or before startIndex, or -1.
     */
    public static int indexOf(String s, String other, int startIndex, boolean ignoreCase, int defaults) {
        int start = (defaults & 2) != 0 ? s.length() : startIndex;
        boolean ic = (defaults & 4) == 0 && ignoreCase;
        if (!ic) {
            return s.lastIndexOf(other, start);
        }
        // A match can't start after length − other.length(): for "abcabc" and "BC" the scan starts
        // at 4 and returns 4. An other longer than s makes the start negative and gives -1.
        for (int i = Math.min(start, s.length() - other.length()); i >= 0; i--) {
            if (s.regionMatches(true, i, other, 0, other.length())) {
                return i;
            }
        }
        return -1;
    }

    public static String removeSuffix(String s, String suffix) {
        if (s != null && suffix != null && s.endsWith(suffix)) {
            return s.substring(0, s.length() - suffix.length());
        }
        // Null arguments or no matching suffix return s unchanged.
        return s;
    }
}
