/*
 * Static helpers that test for a prefix or a substring, with a flag to ignore case.
 */
package app.text;

import java.util.Locale;

/** Prefix and substring tests that may ignore case. */
public final class StringUtils {

    private StringUtils() {
    }

    /** mask is the default-argument mask of the caller and is not read. */
    public static boolean startsWith(String text, String prefix, boolean ignoreCase, int mask) {
        // regionMatches returns false, rather than throwing, when the prefix is longer than the
        // text; a null argument throws.
        return text.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }

    public static boolean contains(CharSequence text, CharSequence other, boolean ignoreCase) {
        if (!ignoreCase) {
            return text.toString().contains(other);
        }
        // Locale.ROOT makes lower-casing the same on every device locale, including the Turkish
        // dotted and dotless I.
        return text.toString().toLowerCase(Locale.ROOT).contains(other.toString().toLowerCase(Locale.ROOT));
    }
}
