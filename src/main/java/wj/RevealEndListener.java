/*
 * Sets the lock icon's translation back to zero when the attached animation ends, undoing any
 * movement; a null icon view is skipped. Because onAnimationEnd also fires after a cancel, the
 * reset happens either way.
 */
package wj;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.zennolix.fingerprint.protector.master.view.LockAppWindow;

/**
 * End of the unlock animation: the lock icon goes back to its place and size for the next lock.
 */
public class RevealEndListener extends AnimatorListenerAdapter {
    public final LockAppWindow window;

    public RevealEndListener(LockAppWindow window) {
        this.window = window;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (window.lockIconView != null) {
            window.lockIconView.setTranslationX(0f);
            window.lockIconView.setTranslationY(0f);
        }
    }
}
