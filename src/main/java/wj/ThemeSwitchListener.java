/*
 * Listener that, once per instance, swaps the big logo views for the lock input and the small logo
 * row when the reveal ends, then starts the delayed fingerprint check.
 */
package wj;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.zennolix.fingerprint.protector.master.view.LockAppWindow;

import app.config.DisplayHelper;

/**
 * End of the lock window's reveal: the big logo gives way to the lock input and the small logo
 * row, and the fingerprint check starts.
 */
public class ThemeSwitchListener extends AnimatorListenerAdapter {
    public final LockAppWindow window;
    public boolean done;

    public ThemeSwitchListener(LockAppWindow window) {
        this.window = window;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The done flag makes the swap run only once, even if end is delivered again to the same
        // listener.
        if (done) {
            return;
        }
        done = true;
        DisplayHelper helper = DisplayHelper.getInstance();
        helper.setViewsVisible(false, window.lockIconView, window.lockSloganView);
        helper.setViewsVisible(true, window.lockContainer, window.smallLogoView, window.smallAppNameView, window.smallCloseView);
        // The fingerprint check starts only after the input views have been made visible.
        window.startFingerprintDelayed();
    }
}
