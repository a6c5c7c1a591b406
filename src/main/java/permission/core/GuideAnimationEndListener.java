/*
 * When the intro animator set ends, resets the bottom panel and toggle, then plays four animators
 * one after another: a crossfade from top to bottom panel with the ripple, an icon slide toward
 * the toggle, the toggle switching on while the icon fades, and a bottom-panel fade-out. The inner
 * listeners all act on the outer guideView, and the last one posts a new GuideStartRunnable, so
 * the guide loops for as long as the view is running.
 */
package permission.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.zenberix.BVDynamicPermissionGuideView;
import com.zenberix.ToggleStyleView;

public final class GuideAnimationEndListener extends AnimatorListenerAdapter
{
    public final BVDynamicPermissionGuideView guideView;

    public GuideAnimationEndListener( BVDynamicPermissionGuideView guideView )
    {
        this.guideView = guideView;
    }

    @Override
    public final void onAnimationEnd( Animator animator )
    {
        // Makes the bottom panel visible (0 is View.VISIBLE), puts it on top and removes its
        // offset, so each pass starts from the same layout after the previous pass faded it out.
        this.guideView.bottomView.setVisibility( 0 );
        this.guideView.bottomView.bringToFront();
        this.guideView.bottomView.setTranslationY( 0.0f );
        // The previous pass left the toggle checked and pressed, so it is returned to unchecked
        // with zero progress and its off colours; postInvalidate queues the redraw.
        ToggleStyleView toggleView = this.guideView.toggleView;
        toggleView.checked = false;
        toggleView.pressed = false;
        toggleView.progress = 0.0f;
        toggleView.shadowPaint.setColor( -5197648 );
        toggleView.trackPaint.setColor( -7960954 );
        toggleView.postInvalidate();
        this.guideView.rippleView.rippling = true;
        ValueAnimator contentFadeAnimator = ValueAnimator.ofFloat( 0.0f, 1.0f );
        contentFadeAnimator.setDuration( 400 );
        contentFadeAnimator.setInterpolator( new AccelerateInterpolator() );
        contentFadeAnimator.addUpdateListener( new FadeUpdateListener() );
        contentFadeAnimator.addListener( new HighlightEndListener() );
        // The slide lasts 1100 ms and continues from the point where TranslationListener left the
        // icon during the intro.
        ValueAnimator moveToToggleAnimator = ValueAnimator.ofFloat( 0.0f, 1.0f );
        moveToToggleAnimator.setDuration( 1100 );
        moveToToggleAnimator.setInterpolator( new DecelerateInterpolator( 2.0f ) );
        moveToToggleAnimator.addUpdateListener( new TranslationUpdateListener() );
        ValueAnimator toggleCheckAnimator = ValueAnimator.ofFloat( 0.0f, 1.0f );
        toggleCheckAnimator.setDuration( 500 );
        toggleCheckAnimator.setInterpolator( new AccelerateInterpolator() );
        toggleCheckAnimator.addUpdateListener( new ToggleProgressListener() );
        toggleCheckAnimator.addListener( new ToggleAnimationListener() );
        ObjectAnimator bottomFadeOutAnimator = ObjectAnimator.ofFloat( this.guideView.bottomView, View.ALPHA, new float[]{ 1.0f, 0.0f } );
        bottomFadeOutAnimator.setDuration( 500 );
        bottomFadeOutAnimator.setStartDelay( 150 );
        AnimatorSet finalAnimatorSet = new AnimatorSet();
        // playSequentially starts each animator only after the previous one ends, so the phase
        // lasts 400 + 1100 + 500 + 150 delay + 500 = 2650 ms.
        finalAnimatorSet.playSequentially( new Animator[]{ contentFadeAnimator, moveToToggleAnimator, toggleCheckAnimator, bottomFadeOutAnimator } );
        finalAnimatorSet.addListener( new RestartGuideListener() );
        finalAnimatorSet.start();
    }

    /**
     * One animated value drives three properties so they stay in step: at 0.25 the bottom panel
     * and ripple are at 0.25 and the top panel at 0.75.
     */
    public class FadeUpdateListener implements ValueAnimator.AnimatorUpdateListener
    {
        @Override
        public final void onAnimationUpdate( ValueAnimator valueAnimator )
        {
            float alpha = ( (Float) valueAnimator.getAnimatedValue() ).floatValue();
            GuideAnimationEndListener.this.guideView.bottomView.setAlpha( alpha );
            GuideAnimationEndListener.this.guideView.rippleView.setFraction( alpha );
            GuideAnimationEndListener.this.guideView.topView.setAlpha( 1.0f - alpha );
        }
    }

    /**
     * Clears the highlight flag that HighlightStartListener set during the intro, once the
     * crossfade has finished.
     */
    public class HighlightEndListener extends AnimatorListenerAdapter
    {
        public HighlightEndListener()
        {
        }

        @Override
        public final void onAnimationEnd( Animator animator )
        {
            GuideAnimationEndListener.this.guideView.rippleView.highlighted = false;
        }
    }

    public class TranslationUpdateListener implements ValueAnimator.AnimatorUpdateListener
    {
        /**
         * Offsets are dp values scaled by density: the icon starts at (-60dp, -40dp), where the
         * intro slide ended, and moves by (+76dp, -120dp) to end at (16dp, -160dp).
         */
        public final float translateXOffset = 76.0f * GuideAnimationEndListener.this.guideView.density;
        public final float translateYOffset = ( -120.0f ) * GuideAnimationEndListener.this.guideView.density;
        public final float baseX            = ( -60.0f ) * GuideAnimationEndListener.this.guideView.density;
        public final float baseY            = ( -40.0f ) * GuideAnimationEndListener.this.guideView.density;

        public TranslationUpdateListener()
        {
        }

        @Override
        public final void onAnimationUpdate( ValueAnimator valueAnimator )
        {
            // The fraction is the interpolated one; with density 2 and fraction 0.5, x = -120 +
            // 152 * 0.5 = -44 px and y = -80 + (-240) * 0.5 = -200 px.
            float progress = valueAnimator.getAnimatedFraction();
            float x = this.baseX + ( this.translateXOffset * progress );
            float y = this.baseY + ( this.translateYOffset * progress );
            GuideAnimationEndListener.this.guideView.iconView.setTranslationX( x );
            GuideAnimationEndListener.this.guideView.iconView.setTranslationY( y );
        }
    }

    public class ToggleProgressListener implements ValueAnimator.AnimatorUpdateListener
    {
        public ToggleProgressListener()
        {
        }

        @Override
        public final void onAnimationUpdate( ValueAnimator valueAnimator )
        {
            float progress = valueAnimator.getAnimatedFraction();
            GuideAnimationEndListener.this.guideView.toggleView.setProgress( progress );
            GuideAnimationEndListener.this.guideView.iconView.setAlpha( 1.0f - progress );
        }
    }

    public class ToggleAnimationListener extends AnimatorListenerAdapter
    {
        public ToggleAnimationListener()
        {
        }

        /**
         * Sets checked and zeroes progress before the first update, so setProgress animates the on
         * state from 0.
         */
        @Override
        public final void onAnimationStart( Animator animator )
        {
            ToggleStyleView toggleView = GuideAnimationEndListener.this.guideView.toggleView;
            toggleView.checked = true;
            toggleView.progress = 0.0f;
        }

        /**
         * Leaves the toggle pressed and snaps the now invisible icon back to its origin, ready for
         * the next pass, while the bottom panel stays visible for the fade-out that follows.
         */
        @Override
        public final void onAnimationEnd( Animator animator )
        {
            GuideAnimationEndListener.this.guideView.toggleView.pressed = true;
            GuideAnimationEndListener.this.guideView.iconView.setTranslationX( 0.0f );
            GuideAnimationEndListener.this.guideView.iconView.setTranslationY( 0.0f );
            GuideAnimationEndListener.this.guideView.bottomView.setVisibility( 0 );
        }
    }

    public class RestartGuideListener extends AnimatorListenerAdapter
    {
        public RestartGuideListener()
        {
        }

        @Override
        public final void onAnimationEnd( Animator animator )
        {
            // Posting defers the restart to the view's message queue instead of running it inside
            // this end callback; GuideStartRunnable returns at once if the view is no longer
            // running, which ends the loop.
            guideView.post( new GuideStartRunnable( guideView ) );
        }
    }
}
