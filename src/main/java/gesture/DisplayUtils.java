/*
 * A static helper that turns dp into float pixels using a display density.
 */
package gesture;

import android.content.Context;
import android.content.res.Resources;

/** Conversions between density-independent pixels and pixels. */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    /** dp in pixels of the context's screen; with no context, of the system's. */
    public static float dp2px(Context context, float dp) {
        // Falls back to the system's metrics when context is null; for example, 16 dp at density
        // 2.75 gives 44.0, with no rounding.
        float density = context != null
                ? context.getResources().getDisplayMetrics().density
                : Resources.getSystem().getDisplayMetrics().density;
        return dp * density;
    }
}
