/*
 * Builds a cubic Bézier interpolator from control points (x1, y1) and (x2, y2), with its ends
 * fixed at (0, 0) and (1, 1).
 */
package ui.style;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

public final class InterpolatorFactory {
    public static Interpolator createInterpolator(
            float x1, float y1, float x2, float y2
    ) {
        return new PathInterpolator(x1, y1, x2, y2);
    }
}
