/*
 * Holds static view animations and cannot be instantiated.
 */
package anim;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Short attention animations for the lock screens.
 */
public final class ViewAnimations {
    private ViewAnimations() {
    }

    /** A quick sideways shake, as for a wrong password. */
    public static void shake(View view) {
        if (view == null) {
            return;
        }
        // Ten density-independent pixels converted to pixels: at density 2 the view moves 0, 20,
        // -20, 20, -20, 10, -10, 0 px over 400 ms.
        float d = 10 * view.getResources().getDisplayMetrics().density;
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0, d, -d, d, -d, d / 2, -d / 2, 0);
        animator.setDuration(400);
        animator.start();
    }
}
