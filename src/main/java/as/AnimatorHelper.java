/*
 * Makes one-shot animators for the lock window: fades on View.ALPHA, and scales on SCALE_X and
 * SCALE_Y played together. Each adds its own listener that sets visibility or scale at the edges,
 * then the caller's optional listener. The animator is returned unstarted, for the caller to start
 * or combine.
 */
package as;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Builds the fade and scale animators of the lock window's reveal and unlock animations.
 */
public final class AnimatorHelper {
    private AnimatorHelper() {
    }

    /**
     * A fade out (fadeOut) or in; a view faded in is made visible first, one faded out is hidden
     * at the end.
     */
    public static Animator createFade(final View view, final boolean fadeOut, Animator.AnimatorListener listener) {
        if (view == null) {
            // A null view still gets an animator, aimed at a plain object, so callers can start or
            // chain it without a null check.
            return ObjectAnimator.ofFloat(new Object(), "alpha", 0f, 0f);
        }
        // fadeOut runs alpha from 1 to 0, otherwise from 0 to 1; the start value is set outright,
        // so a half-faded view jumps to it first.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.ALPHA, fadeOut ? 1f : 0f, fadeOut ? 0f : 1f);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The view is made visible at the start in both directions, so a view that was
                // GONE shows while it fades in.
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (fadeOut) {
                    view.setVisibility(View.GONE);
                    // Alpha goes back to 1 after hiding, so a later setVisibility(VISIBLE) shows
                    // the view fully opaque.
                    view.setAlpha(1f);
                }
            }
        });
        if (listener != null) {
            // Added after the internal listener, so its callbacks run after visibility has been
            // set.
            animator.addListener(listener);
        }
        return animator;
    }

    /** Scales the view from one size to another; resetAtEnd puts it back to full size. */
    public static Animator createScale(final View view, float from, float to, final boolean resetAtEnd,
                                       Animator.AnimatorListener listener) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(view, View.SCALE_X, from, to),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, from, to));
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Without resetAtEnd the view keeps the to size: a scale from 1 to 0.8 leaves it
                // at 0.8.
                if (resetAtEnd) {
                    view.setScaleX(1f);
                    view.setScaleY(1f);
                }
            }
        });
        if (listener != null) {
            set.addListener(listener);
        }
        return set;
    }
}
