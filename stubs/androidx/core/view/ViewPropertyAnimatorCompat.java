// Stand-in for androidx.core.view.ViewPropertyAnimatorCompat: the view's ViewPropertyAnimator.
// Short names beside the full ones: b = alpha, f = rotation, g = setDuration, h = setInterpolator,
// m = start, o = translationY, p = withEndAction.
package androidx.core.view;

import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;

public final class ViewPropertyAnimatorCompat {
    /**
     * Holds the animator itself, so it keeps the view alive; the library keeps only a weak
     * reference to the view and does nothing once the view is collected.
     */
    private final ViewPropertyAnimator animator;

    ViewPropertyAnimatorCompat(View view) {
        this.animator = view.animate();
    }

    public ViewPropertyAnimatorCompat alpha(float value) {
        animator.alpha(value);
        return this;
    }

    public ViewPropertyAnimatorCompat b(float value) {
        return alpha(value);
    }

    public ViewPropertyAnimatorCompat rotation(float value) {
        animator.rotation(value);
        return this;
    }

    public ViewPropertyAnimatorCompat f(float value) {
        return rotation(value);
    }

    public ViewPropertyAnimatorCompat translationX(float value) {
        animator.translationX(value);
        return this;
    }

    public ViewPropertyAnimatorCompat translationY(float value) {
        animator.translationY(value);
        return this;
    }

    public ViewPropertyAnimatorCompat o(float value) {
        return translationY(value);
    }

    public ViewPropertyAnimatorCompat setDuration(long duration) {
        animator.setDuration(duration);
        return this;
    }

    public ViewPropertyAnimatorCompat g(long duration) {
        return setDuration(duration);
    }

    public ViewPropertyAnimatorCompat setInterpolator(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
        return this;
    }

    public ViewPropertyAnimatorCompat h(Interpolator interpolator) {
        return setInterpolator(interpolator);
    }

    public ViewPropertyAnimatorCompat withEndAction(Runnable runnable) {
        animator.withEndAction(runnable);
        return this;
    }

    public ViewPropertyAnimatorCompat p(Runnable runnable) {
        return withEndAction(runnable);
    }

    public ViewPropertyAnimatorCompat withStartAction(Runnable runnable) {
        animator.withStartAction(runnable);
        return this;
    }

    public void start() {
        animator.start();
    }

    public void m() {
        start();
    }

    public void cancel() {
        animator.cancel();
    }
}
