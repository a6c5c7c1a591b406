/*
 * Converts between dp and pixels with the context's display density, rounding to the nearest int:
 * at density 2.75, 10 dp is 27.5, rounded to 28 px.
 */
package util;

import android.content.Context;

/** Conversions between density-independent pixels and pixels of a context's display. */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    /** dp in whole pixels, rounded to the nearest. */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** Pixels in whole dp, rounded to the nearest. */
    public static int pxToDp(Context context, float px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }
}
