/*
 * Ties a value animator to one StarCheckView. Each update invalidates the view, so its next draw
 * uses the animator's current value. The view reference is final and is held for the listener's
 * lifetime.
 */
package app.ui2;

import android.animation.ValueAnimator;

import sylera.appcompat.widget.StarCheckView;

public class StarInvalidateListener implements ValueAnimator.AnimatorUpdateListener
{
    public final StarCheckView view;
    public StarInvalidateListener(StarCheckView view)
    {
        this.view = view;
    }

    /**
     * Redraws the view on every animation frame.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation)
    {
        view.invalidate();
    }
}
