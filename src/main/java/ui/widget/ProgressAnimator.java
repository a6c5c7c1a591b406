/*
 * Drives a ProgressBar through animated progress changes. The constructor hides the bar and
 * multiplies its maximum by ten. setProgressAnimated shows the bar on the first incomplete value
 * and passes the scaled target and the current progress to startAnimation, which picks one update
 * listener per animation. Below the threshold the bar creeps slowly toward it, between the
 * threshold and the maximum it moves linearly, and on completion it fills while fading out before
 * HideOnEndListener hides it. visibleState and animator carry over between calls, and each
 * accepted call replaces the running animation.
 */
package ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

import java.util.Objects;

public class ProgressAnimator {

    public final ProgressBar progressBar;

    /**
     * 0 while the progress bar is hidden, 1 while it is shown.
     */
    public int visibleState;

    /**
     * Bar maximum after the tenfold scaling, for finer animation steps; callers still pass values
     * in the bar's original scale.
     */
    public final int maxProgress;
    /**
     * Progress at which slow creeping stops, 80% of maxProgress: an original maximum of 100 gives
     * 1000 and 800.
     */
    public final int threshold;

    /**
     * Running animation, or null before the first accepted call; startAnimation replaces it each
     * time it accepts a value.
     */
    public ValueAnimator animator;

    public ProgressAnimator(final ProgressBar progressBar) {
        Objects.requireNonNull(progressBar, "progressBar can not be null");
        progressBar.setVisibility(View.GONE);
        this.progressBar = progressBar;
        visibleState = 0;
        maxProgress = progressBar.getMax() * 10;
        progressBar.setMax(maxProgress);
        threshold = (maxProgress / 10) * 8;
    }

    /**
     * Sets the progress of the progress bar with an animation. A new animation is only started
     * when the target is complete, the bar is at zero or the change is at least 1/8 of the
     * total progress.
     *
     * @param value     The progress in the progress bar's original scale.
     * @param immediate When false and the bar is already ahead of the value, the bar keeps
     *                  moving from its current progress towards the threshold.
     */
    public void setProgressAnimated(int value, boolean immediate) {
        value *= 10;
        // A complete value while hidden is ignored, so the bar never appears just to finish. Alpha
        // is reset because a finished fade leaves it at 0.
        if (visibleState == 0 && value < maxProgress) {
            progressBar.setAlpha(1.f);
            progressBar.setVisibility(View.VISIBLE);
            visibleState = 1;
        }

        if (visibleState != 0)
            startAnimation(value, progressBar.getProgress(), immediate);
    }

    public final void startAnimation(int value, int topValue, boolean immediate) {
        // Changes smaller than maxProgress / 8 (125 of 1000) are dropped and the running animation
        // keeps going; completion and a bar at zero always restart it.
        if (value >= maxProgress || topValue == 0 || Math.abs(value - topValue) >= (maxProgress / 8)) {
            if (animator != null) {
                // Listeners are removed before cancel, because cancel fires onAnimationEnd and
                // HideOnEndListener would otherwise hide the bar; alpha is restored in case a fade
                // was cut short.
                animator.removeAllListeners();
                animator.cancel();

                progressBar.setAlpha(1.f);
            }

            animator = ValueAnimator.ofFloat(0, 1);
            // Base duration is one millisecond per scaled unit of distance, e.g. 200 to 500 gives
            // 300 ms.
            long duration = Math.abs(topValue - value);

            if (value < threshold) {
                if (!immediate && topValue >= value) {
                    // The bar is already at or past the target, so it keeps creeping from its
                    // current progress toward the threshold at 30 ms per unit: 500 to 800 takes
                    // 9000 ms.
                    duration = Math.abs(threshold - topValue) * 30;
                    animator.addUpdateListener(new EaseInUpdater(topValue));
                } else {
                    // Total time is the quick move to value plus the slow creep from value to
                    // threshold. durationFactor tells TwoPhaseUpdater how early the quick part
                    // ends: 0 to 500 gives duration 500, d = 300 * 30 + 500 = 9500 and factor 19.
                    long d = (Math.abs(threshold - value) * 30) + duration;
                    float durationFactor = d / (float) duration;
                    animator.addUpdateListener(new TwoPhaseUpdater(topValue, durationFactor, value));
                    duration = d;
                }
            } else if (value < maxProgress) {
                animator.addUpdateListener(new LinearUpdater(topValue, value));
            } else {
                // Completion fills and fades in half the distance time.
                duration /= 2;
                animator.addUpdateListener(new FadeOutUpdater(topValue));
                animator.addListener(new HideOnEndListener());
            }

            animator.setInterpolator(new DecelerateInterpolator());
            animator.setDuration(duration);
            animator.start();
        }
    }

    public void setProgress(int value) {
        setProgressAnimated(value, false);
    }


    /**
     * Progress is a fast term, which reaches endProgress once the fraction hits 1 / speedFactor,
     * plus a slow term growing linearly over the gap to the threshold. With 0 to 500, factor 19
     * and threshold 800, the bar is near 515 at fraction 1/19 and reaches 800 at the end.
     */
    public class TwoPhaseUpdater implements ValueAnimator.AnimatorUpdateListener {

        public final int startProgress, endProgress;
        public final float speedFactor;

        public TwoPhaseUpdater(int startProgress, float speedFactor, int endProgress) {
            this.startProgress = startProgress;
            this.speedFactor = speedFactor;
            this.endProgress = endProgress;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            float alpha = (float) valueAnimator.getAnimatedValue();
            progressBar.setProgress((int) (
                    startProgress +
                            (Math.min(speedFactor * alpha, 1f) * (endProgress - startProgress)) +
                            (alpha * Math.abs(threshold - endProgress))
            ));
        }
    }

    /**
     * Adds the squared decelerated fraction times the absolute gap to the threshold, so the bar
     * only moves up from startProgress.
     */
    public class EaseInUpdater implements ValueAnimator.AnimatorUpdateListener {

        public final int startProgress;

        public EaseInUpdater(int startProgress) {
            this.startProgress = startProgress;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            float alpha = (float) valueAnimator.getAnimatedValue();
            progressBar.setProgress((int) (startProgress + (Math.pow(alpha, 2) * Math.abs(threshold - startProgress))));
        }
    }

    /**
     * Moves in a straight line from startProgress to endProgress; used between the threshold and
     * the maximum.
     */
    public class LinearUpdater implements ValueAnimator.AnimatorUpdateListener {

        public final int startProgress, endProgress;

        public LinearUpdater(int startProgress, int endProgress) {
            this.startProgress = startProgress;
            this.endProgress = endProgress;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            float alpha = (float) valueAnimator.getAnimatedValue();
            progressBar.setProgress((int) (startProgress + (alpha * (endProgress - startProgress))));
        }
    }

    public class FadeOutUpdater implements ValueAnimator.AnimatorUpdateListener {

        public final int startProgress;

        public FadeOutUpdater(int startProgress) {
            this.startProgress = startProgress;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            float alpha = (float) valueAnimator.getAnimatedValue();
            progressBar.setProgress(
                    (int) (startProgress + (alpha * (maxProgress - startProgress))));
            // fade the bar out while it fills up, before it is hidden at the end
            progressBar.setAlpha(1 - alpha);
        }
    }

    /**
     * Attached only to the completion animation. Resetting visibleState lets the next incomplete
     * value show the bar again.
     */
    public class HideOnEndListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationEnd(Animator animation) {
            progressBar.setVisibility(View.GONE);
            progressBar.setProgress(0);
            visibleState = 0;
        }
    }
}
