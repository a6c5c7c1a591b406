/*
 * Maps animation progress through one shared cubic Bezier path interpolator with control points
 * (0.25, 0.1) and (0.25, 1.0); every instance delegates to it.
 */
package animation;

import android.view.animation.Interpolator;

import androidx.core.view.animation.PathInterpolatorCompat;

public final class EaseInterpolator implements Interpolator {
    public static final Interpolator INTERPOLATOR = PathInterpolatorCompat.create(0.25f, 0.1f, 0.25f, 1.0f);

    @Override
    public float getInterpolation(float input) {
        return INTERPOLATOR.getInterpolation(input);
    }
}
