/*
 * A view factory that also receives mode changes with an origin point, and point updates per mode.
 */
package view.gesture;

import android.graphics.PointF;

public interface GestureListener extends ViewFactory
{
    void onModeChanged(InteractionMode mode, boolean enabled, PointF origin);

    void onPointChanged(InteractionMode mode, PointF point);
}
