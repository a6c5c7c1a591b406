/*
 * A Runnable the splash screen posts: it starts ad setup and moves the splash on once the flag
 * listener answers.
 */
package listener;

import com.zennolix.fingerprint.protector.master.activity.SplashActivity;

import app.storage.listener.AdInitializer;
import app.storage.listener.FlagListener;

/**
 * Posted by the splash screen once its layout is up: prepares the ads, then lets the splash go
 * on to the ad host and the lock screen whatever the answer.
 */
public class AdInitTask implements Runnable {
    public final SplashActivity activity;

    public AdInitTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The task can run after the splash is gone; it does nothing then.
        if (!activity.isActivityAlive()) {
            return;
        }
        AdInitializer.init(activity.getApplicationContext(), false, new FlagListener() {
            @Override
            public void onFlagChanged(boolean enabled) {
                // Called whatever enabled is, so the splash continues whether ads are on or off.
                activity.showCommonAdOrNext();
            }
        });
    }
}
