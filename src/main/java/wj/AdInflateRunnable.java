/*
 * Runnable that starts the window's delayed fingerprint check only when the lock window is visible
 * and LockEmptyActivity isn't already showing; otherwise running it does nothing.
 */
package wj;

import com.zennolix.fingerprint.protector.master.activity.LockEmptyActivity;
import com.zennolix.fingerprint.protector.master.view.LockAppWindow;

/**
 * Posted after the lock window changed its layout: unless the ad host screen is already up, it is
 * opened (with the fingerprint check when that is on) so the banner fills the window's current ad
 * container.
 */
public class AdInflateRunnable implements Runnable {
    public final LockAppWindow window;

    public AdInflateRunnable(LockAppWindow window) {
        this.window = window;
    }

    @Override
    public void run() {
        if (window.isWindowVisible() && !LockEmptyActivity.activityVisible) {
            window.startFingerprintDelayed();
        }
    }
}
