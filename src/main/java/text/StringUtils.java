/*
 * Null-tolerant string checks, a replace-all and a concat. replace uses the package indexOf, a
 * forward search that uses String.indexOf, or a regionMatches scan when ignoring case.
 */
package text;

/**
 * String checks with an ignore-case switch. The trailing int of some methods marks the optional
 * arguments the caller left at their defaults: when it is non-zero, ignoreCase is taken as false.
 */
public final class StringUtils {

    public static boolean startsWith(String s, String prefix, boolean ignoreCase, int defaults) {
        return startsWith(s, prefix, defaults == 0 && ignoreCase);
    }

    public static boolean startsWith(String s, String prefix, boolean ignoreCase) {
        if (s == null || prefix == null) {
            return false;
        }
        return s.regionMatches(ignoreCase, 0, prefix, 0, prefix.length());
    }

    public static boolean endsWith(String s, String suffix, boolean ignoreCase, int defaults) {
        if (s == null || suffix == null) {
            return false;
        }
        // The start offset is negative when suffix is longer than s, and regionMatches then
        // returns false.
        return s.regionMatches(defaults == 0 && ignoreCase, s.length() - suffix.length(), suffix, 0, suffix.length());
    }

    public static boolean equalsIgnoreCase(String a, String b, boolean ignoreCase) {
        if (a == null || b == null) {
            // Two nulls are equal and one null is not; with ignoreCase false this is a plain
            // equals.
            return a == b;
        }
        return ignoreCase ? a.equalsIgnoreCase(b) : a.equals(b);
    }

    /**
     * Replaces every occurrence of oldValue; an empty oldValue leaves the string as it is.
     */
    public static String replace(String s, String oldValue, String newValue, boolean ignoreCase, int defaults) {
        if (s == null || oldValue == null || oldValue.isEmpty()) {
            return s;
        }
        boolean ic = defaults == 0 && ignoreCase;
        StringBuilder sb = new StringBuilder();
        int from = 0;
        int index = indexOf(s, oldValue, from, ic);
        while (index >= 0) {
            // The text before the match is copied, then newValue. from moves past the match, so
            // replaced text is never searched again: "aXbxc" with "x" → "-" and ignoreCase gives
            // "a-b-c".
            sb.append(s, from, index).append(newValue);
            from = index + oldValue.length();
            index = indexOf(s, oldValue, from, ic);
        }
        return sb.append(s.substring(from)).toString();
    }

    public static String concat(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }

    static int indexOf(String s, String other, int from, boolean ignoreCase) {
        if (!ignoreCase) {
            return s.indexOf(other, from);
        }
        // A negative from counts as 0, and the last start tried is the last position where other
        // still fits.
        for (int i = Math.max(from, 0); i <= s.length() - other.length(); i++) {
            if (s.regionMatches(true, i, other, 0, other.length())) {
                return i;
            }
        }
        return -1;
    }
}
