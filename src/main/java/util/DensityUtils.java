/*
 * Converts dp values to pixels with the system resources' display density, so no Context is
 * needed; dpToPx rounds the float result of dp2px.
 */
package util;

import android.content.res.Resources;

/** Conversions from density-independent pixels to pixels of this screen. */
public final class DensityUtils {

    private DensityUtils() {
    }

    /** dp in pixels, as a float (for drawing). */
    public static float dp2px(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    /** dp in whole pixels, rounded. */
    public static int dpToPx(float dp) {
        return Math.round(dp2px(dp));
    }
}
