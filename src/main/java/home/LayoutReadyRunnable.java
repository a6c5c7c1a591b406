/*
 * A Runnable that calls the home activity's onLayoutReady if the activity is still alive when it
 * runs.
 */
package home;

import com.zennolix.fingerprint.protector.master.activity.HomeActivity;

/**
 * Posted once the home layout is up: the screen's layout-ready hook runs.
 */
public class LayoutReadyRunnable implements Runnable {
    public final HomeActivity activity;

    public LayoutReadyRunnable(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A posted runnable can run after the activity is gone, so the hook is skipped then.
        if (activity.isAlive()) {
            activity.onLayoutReady();
        }
    }
}
