/*
 * Unrelated static helpers: string joins, one linear float formula and printing an exception's
 * stack trace.
 */
package app.ads.loader;

public final class StringHelper {
    public static String appendTwo(StringBuilder sb, String str, String str2) {
        sb.append(str);
        sb.append(str2);
        return sb.toString();
    }

    /**
     * Computes (value - offset) * factor + amount, e.g. 10, 2, 3, 1 gives 25.
     */
    public static float scaleAndOffset(float value, float offset, float factor, float amount) {
        return (value - offset) * factor + amount;
    }

    /**
     * Only exception is printed; other is ignored.
     */
    public static void printException(Exception exception, Exception other) {
        exception.printStackTrace();
    }

    public static String concat(String str, String str2) {
        return str + str2;
    }

    public static String concatLong(String str, long j) {
        return str + j;
    }

}
