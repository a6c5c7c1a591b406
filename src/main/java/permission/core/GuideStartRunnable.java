/*
 * Starts one pass of the guide animation: replaces any current animator set with a new one that
 * raises the ripple highlight alpha, fades the icon in and slides it up and to the left, then
 * hands over to GuideAnimationEndListener for the rest of the pass.
 */
package permission.core;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

import com.zenberix.BVDynamicPermissionGuideView;

public final class GuideStartRunnable implements Runnable
{
    public final BVDynamicPermissionGuideView guideView;

    public GuideStartRunnable( BVDynamicPermissionGuideView guideView )
    {
        this.guideView = guideView;
    }

    @Override
    public final void run()
    {
        BVDynamicPermissionGuideView view = this.guideView;
        // Checked on every run, so clearing running stops the loop at its next restart.
        if( !view.running )
        {
            return;
        }
        // Listeners are removed before cancel so that the old set's end listener does not fire and
        // start a second, overlapping loop.
        if( view.animator != null )
        {
            view.animator.removeAllListeners();
            view.animator.cancel();
            view.animator = null;
        }
        view.topView.setAlpha( 1.0f );
        view.iconView.setAlpha( 0.0f );
        ValueAnimator fadeAnimator = ValueAnimator.ofFloat( 0.0f, 1.0f );
        fadeAnimator.setDuration( 400 );
        fadeAnimator.addUpdateListener( new GuideAlphaListener( view ) );
        ValueAnimator highlightAlphaAnimator = ValueAnimator.ofInt( 0, 255 );
        highlightAlphaAnimator.setDuration( 250 );
        highlightAlphaAnimator.addUpdateListener( new HighlightAlphaListener( view ) );
        highlightAlphaAnimator.addListener( new HighlightStartListener( view ) );
        ValueAnimator moveAnimator = ValueAnimator.ofFloat( 0.0f, 1.0f );
        moveAnimator.setDuration( 1000 );
        moveAnimator.setInterpolator( new DecelerateInterpolator( 2.0f ) );
        moveAnimator.addUpdateListener( new TranslationListener( view ) );
        view.animator = new AnimatorSet();
        // The three steps run one after another, for 250 + 400 + 1000 = 1650 ms.
        view.animator.playSequentially( new Animator[]{ highlightAlphaAnimator, fadeAnimator, moveAnimator } );
        view.animator.addListener( new GuideAnimationEndListener( view ) );
        view.animator.start();
    }
}
