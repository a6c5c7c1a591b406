/*
 * Moves the guide icon linearly from its origin to (-60dp, -40dp) while the intro animator runs;
 * the slide in GuideAnimationEndListener starts from that same point.
 */
package permission.core;

import android.animation.ValueAnimator;

import com.zenberix.BVDynamicPermissionGuideView;

public final class TranslationListener implements ValueAnimator.AnimatorUpdateListener
{
    public final  float                      translateX;
    public final  float                      translateY;
    public final  BVDynamicPermissionGuideView guideView;

    public TranslationListener( BVDynamicPermissionGuideView guideView )
    {
        this.guideView = guideView;
        float dp60 = guideView.density * 60.0f;
        this.translateX = -dp60;
        this.translateY = -( guideView.density * 40.0f );
    }

    @Override
    public final void onAnimationUpdate( ValueAnimator valueAnimator )
    {
        // The offsets are fixed at construction; with density 3 and fraction 0.5, the icon sits at
        // (-180 * 0.5, -120 * 0.5) = (-90, -60) px.
        float progress = valueAnimator.getAnimatedFraction();
        this.guideView.iconView.setTranslationX( this.translateX * progress );
        this.guideView.iconView.setTranslationY( this.translateY * progress );
    }
}
