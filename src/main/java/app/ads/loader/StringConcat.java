/*
 * Joins a string with another string or with a long's decimal text.
 */
package app.ads.loader;

public final class StringConcat {

    public static String concat(String str, String str2) {
        return str + str2;
    }

    public static String concat(String str, long value) {
        return str + value;
    }
}
