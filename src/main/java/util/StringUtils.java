/*
 * Null-tolerant string helpers: most treat null as empty and return "" or an empty list instead of
 * throwing. getInitial and toIconLetters walk code points so letters outside the basic plane stay
 * whole, and escapeHtml replaces the five characters special in HTML markup.
 */
package util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** String checks and small transformations for titles, urls and html. */
public class StringUtils {

    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNullOrEmpty(CharSequence s) {
        return isEmpty(s);
    }

    public static boolean isBlank(CharSequence s) {
        // trim drops only characters up to U+0020, so a string of non-breaking spaces is not
        // blank.
        return s == null || s.toString().trim().isEmpty();
    }

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /** Null becomes "", surrounding white space is dropped. */
    public static String normalize(String s) {
        return s == null ? "" : s.trim();
    }

    /** At most maxLength characters (never cutting a surrogate pair). */
    public static String truncate(String s, int maxLength) {
        // Null comes back as null, not "". When the last kept char is the first half of a pair the
        // cut moves one left: "ab" plus an emoji with maxLength 3 gives "ab".
        if (s == null || s.length() <= maxLength) return s;
        int end = maxLength;
        if (end > 0 && Character.isHighSurrogate(s.charAt(end - 1))) end--;
        return s.substring(0, end);
    }

    /** The parts between separators, without empty ones, each trimmed. */
    public static List<String> split(String s, char separator) {
        List<String> parts = new ArrayList<>();
        if (s == null) return parts;
        int start = 0;
        // The loop runs to s.length() inclusive so the text after the last separator is also
        // emitted: "a, ,b," gives [a, b].
        for (int i = 0; i <= s.length(); i++) {
            if (i == s.length() || s.charAt(i) == separator) {
                String part = s.substring(start, i).trim();
                if (!part.isEmpty()) parts.add(part);
                start = i + 1;
            }
        }
        return parts;
    }

    /** The first letter or digit, upper case; "" when there is none. */
    public static String getInitial(String s) {
        if (s == null) return "";
        for (int i = 0; i < s.length(); ) {
            int cp = s.codePointAt(i);
            if (Character.isLetterOrDigit(cp)) {
                return new String(Character.toChars(cp)).toUpperCase(Locale.getDefault());
            }
            i += Character.charCount(cp);
        }
        return "";
    }

    /** Initials of the first two words (one letter for a single word), for a letter icon. */
    public static String toIconLetters(String s) {
        if (s == null) return "";
        StringBuilder sb = new StringBuilder();
        // Trimming first keeps split from yielding an empty first word; words with no letter or
        // digit add nothing: "- web site" gives "WS".
        for (String word : s.trim().split("\\s+")) {
            String initial = getInitial(word);
            if (!initial.isEmpty()) sb.append(initial);
            if (sb.length() >= 2) break;
        }
        return sb.toString();
    }

    public static String escapeHtml(String s) {
        // & is escaped in the same pass, so entities already in s are escaped again: "&lt;"
        // becomes "&amp;lt;".
        if (s == null) return "";
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
