/*
 * Marks the ripple view as highlighted when the highlight-alpha animator starts;
 * HighlightEndListener in GuideAnimationEndListener clears the flag after the crossfade of the
 * same pass.
 */
package permission.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.zenberix.BVDynamicPermissionGuideView;

public final class HighlightStartListener extends AnimatorListenerAdapter
{
    public final BVDynamicPermissionGuideView guideView;

    public HighlightStartListener( BVDynamicPermissionGuideView guideView )
    {
        this.guideView = guideView;
    }

    @Override
    public final void onAnimationStart( Animator animator )
    {
        this.guideView.rippleView.highlighted = true;
    }
}
