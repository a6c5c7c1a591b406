/*
 * Update listener that copies a float animator's current value onto the guide view's icon alpha;
 * GuideStartRunnable attaches it to a 0-to-1 animator so the icon fades in.
 */
package permission.core;

import android.animation.ValueAnimator;

import com.zenberix.BVDynamicPermissionGuideView;

public final class GuideAlphaListener implements ValueAnimator.AnimatorUpdateListener
{
    public final BVDynamicPermissionGuideView guideView;

    public GuideAlphaListener( BVDynamicPermissionGuideView guideView )
    {
        this.guideView = guideView;
    }

    @Override
    public final void onAnimationUpdate( ValueAnimator valueAnimator )
    {
        this.guideView.iconView.setAlpha( ( (Float) valueAnimator.getAnimatedValue() ).floatValue() );
    }
}
