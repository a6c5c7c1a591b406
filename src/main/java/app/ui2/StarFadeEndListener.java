/*
 * Clears the h field of the held StarCheckView when the animation it is attached to ends, after
 * the adapter's default end handling has run.
 */
package app.ui2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import sylera.appcompat.widget.StarCheckView;

public class StarFadeEndListener extends AnimatorListenerAdapter
{
    public final StarCheckView view;
    public StarFadeEndListener(StarCheckView view)
    {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation)
    {
        super.onAnimationEnd(animation);
        view.h = null;
    }
}
