/*
 * The String version of startsWith forwards to startsWithIgnoreCase after applying the defaults
 * bit, while the char version and substringBeforeLast test bit 2 inline. A null string or prefix
 * gives false in the String checks, and an empty string gives false in the char check.
 */
package text;

/**
 * Prefix and delimiter checks with an ignore-case switch. The trailing int of some methods marks
 * the optional argument left at its default by the caller (value 2): a defaulted ignoreCase is
 * false, a defaulted value for a missing delimiter is the string itself.
 */
public final class StringHelper {

    public static boolean startsWith(String s, String prefix, boolean ignoreCase, int defaults) {
        return startsWithIgnoreCase(s, prefix, (defaults & 2) == 0 && ignoreCase);
    }

    public static boolean startsWithIgnoreCase(String s, String prefix, boolean ignoreCase) {
        if (s == null || prefix == null) return false;
        return s.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }

    public static boolean startsWith(String s, char c, boolean ignoreCase, int defaults) {
        if (s == null || s.isEmpty()) return false;
        char first = s.charAt(0);
        // An exact first character matches even when ignoreCase is off or defaulted. Otherwise
        // both are lowercased, so with defaults 0 and ignoreCase true 'A' matches 'a'.
        if (first == c) return true;
        return (defaults & 2) == 0 && ignoreCase
                && Character.toLowerCase(first) == Character.toLowerCase(c);
    }

    /** The part before the last delimiter, or missing (the string itself when defaulted). */
    public static String substringBeforeLast(String s, char delimiter, String missing, int defaults) {
        int index = s.lastIndexOf(delimiter);
        if (index >= 0) return s.substring(0, index);
        // For example "a.b.c" with '.' gives "a.b". With no '.' and missing "x" it gives "x",
        // unless bit 2 is set or missing is null.
        return (defaults & 2) != 0 || missing == null ? s : missing;
    }
}
