/*
 * Feeds the integer value of a 0-to-255 animator into the ripple view's highlight alpha;
 * GuideStartRunnable uses it for the first, 250 ms step of each guide pass.
 */
package permission.core;

import android.animation.ValueAnimator;

import com.zenberix.BVDynamicPermissionGuideView;

public final class HighlightAlphaListener implements ValueAnimator.AnimatorUpdateListener
{
    public final BVDynamicPermissionGuideView guideView;

    public HighlightAlphaListener( BVDynamicPermissionGuideView guideView )
    {
        this.guideView = guideView;
    }

    @Override
    public final void onAnimationUpdate( ValueAnimator valueAnimator )
    {
        this.guideView.rippleView.setHlAlpha( ( (Integer) valueAnimator.getAnimatedValue() ).intValue() );
    }
}
