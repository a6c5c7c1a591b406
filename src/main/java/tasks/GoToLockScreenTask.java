/*
 * A runnable that holds the splash activity and, when run, moves it to the lock screen only if
 * isActivityAlive still reports it alive, so a late post does nothing.
 */
package tasks;

import com.zennolix.fingerprint.protector.master.activity.SplashActivity;

/**
 * Posted by the splash screen after it starts the lock service: once the service has had time to
 * come up, the splash screen moves on to the lock screen, unless it is already gone.
 */
public final class GoToLockScreenTask implements Runnable {
    public final SplashActivity activity;

    public GoToLockScreenTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isActivityAlive()) {
            SplashActivity.goToLockScreen(activity);
        }
    }
}
