/*
 * Listener that sets the lock icon back to full opacity when the animation it is attached to ends;
 * if the icon view is null, nothing happens.
 */
package wj;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.zennolix.fingerprint.protector.master.view.LockAppWindow;

/**
 * End of the dimming that runs with the unlock animation during a countdown: the icon is opaque
 * again for the next lock.
 */
public class RevealAlphaListener extends AnimatorListenerAdapter {
    public final LockAppWindow window;

    public RevealAlphaListener(LockAppWindow window) {
        this.window = window;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (window.lockIconView != null) {
            window.lockIconView.setAlpha(1f);
        }
    }
}
