/*
 * Static string-building helpers; INSTANCE is a single shared instance, though every method is
 * static.
 */
package app.ads.loader;

public final class StringUtils {
    public static final StringUtils INSTANCE = new StringUtils();

    public static StringBuilder newStringBuilder(String str) {
        return new StringBuilder().append(str);
    }

    /**
     * Interleaves three strings and two ints, e.g. "a", 1, "b", 2, "c" gives "a1b2c".
     */
    public static String concatWithNumbers(String str, int i, String str2, int i2, String str3) {
        return str + i + str2 + i2 + str3;
    }

}
