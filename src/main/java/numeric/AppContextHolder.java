/*
 * Rounds to the nearest whole second with Math.round, so 2.5 gives 3 and -2.5 gives -2.
 */
package numeric;

/** Rounding of second counts to whole seconds (half up). */
public final class AppContextHolder {

    public static int defaultSeconds(double seconds) {
        return (int) Math.round(seconds);
    }

    public static int millisToSeconds(float seconds) {
        return Math.round(seconds);
    }
}
