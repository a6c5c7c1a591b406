/*
 * Small static helpers that build strings from text and numbers, either on a caller's
 * StringBuilder or by plain concatenation.
 */
package app.ads.loader;

public final class StringAppender {

    public static StringBuilder create(String str) {
        return new StringBuilder(str);
    }

    /**
     * Appends to the caller's builder and returns its whole content, e.g. "n=" with 5 and "px"
     * gives "n=5px".
     */
    public static String appendIntAndString(StringBuilder sb, int i, String str) {
        sb.append(i);
        sb.append(str);
        return sb.toString();
    }

    public static String concatFive(String str, String str2, String str3, String str4, String str5) {
        return str + str2 + str3 + str4 + str5;
    }
}
