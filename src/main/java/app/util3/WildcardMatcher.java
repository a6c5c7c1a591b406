/*
 * Matches text against glob patterns in which * matches any run of characters, a backslash makes
 * the next character literal, and every other character must match exactly. matchesIgnoreCase
 * lowercases both strings and treats an empty pattern as matching everything. It treats a pattern
 * wrapped in slashes as a regex that may match anywhere in the text, whereas a glob must cover the
 * whole text.
 */
package app.util3;

import java.util.Locale;

public class WildcardMatcher {
    /**
     * Walks both strings together. At each * it recursively tries the rest of the pattern at every
     * text position from ti to the end. For "a*c" against "abc", 'a' matches, then "c" fails at
     * "bc" and succeeds at "c", so the result is true.
     */
    public static boolean matchFrom(String pattern, int pi, String text, int ti) {
        int pLen = pattern.length();
        int tLen = text.length();
        while (true) {
            if (pi == pLen) {
                return ti == tLen;
            }
            char pc = pattern.charAt(pi);
            if (pc == '*') {
                int pi2 = pi + 1;
                // A trailing * matches whatever text remains, including none.
                if (pi2 >= pLen) {
                    return true;
                }
                for (; !matchFrom(pattern, pi2, text, ti); ti++) {
                    if (ti == tLen) {
                        return false;
                    }
                }
                return true;
            } else if (ti == tLen) {
                return false;
            } else {
                // 反斜杠转义下一个字符
                if (pc == '\\') {
                    pi++;
                    // A backslash at the very end of the pattern has nothing to escape, so the
                    // match fails.
                    if (pi >= pLen) {
                        return false;
                    }
                    pc = pattern.charAt(pi);
                }
                if (pc != text.charAt(ti)) {
                    return false;
                }
                pi++;
                ti++;
            }
        }
    }

    public static boolean matchesIgnoreCase(String pattern, String text) {
        if (pattern.length() == 0) {
            return true;
        }
        Locale locale = Locale.ROOT;
        String pattern2 = pattern.toLowerCase(locale);
        String text2 = text.toLowerCase(locale);
        if (isRegex(pattern2)) {
            // Wrapping the body in .* lets the regex match anywhere in the text. For example,
            // "/ab/" becomes ".*ab.*". A lone "/" is shorter than 2 characters and is handled as a
            // glob.
            return text2.matches(".*" + regexBody(pattern2) + ".*");
        }
        return matches(pattern2, text2);
    }

    public static boolean matches(String pattern, String text) {
        return matchFrom(pattern, 0, text, 0);
    }

    public static boolean isRegex(String pattern) {
        return pattern.length() >= 2 && pattern.startsWith("/") && pattern.endsWith("/");
    }

    public static String regexBody(String pattern) {
        return pattern.substring(1, pattern.length() - 1);
    }
}
