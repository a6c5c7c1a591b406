/*
 * release and run do the same check, so whichever one the caller invokes, InterstitialAdManager's
 * ad is dismissed only when the activity is finishing or destroyed.
 */
package runnables;

import android.app.Activity;

import app.ads.Releasable;
import app.lock.misc.InterstitialAdManager;

/**
 * Handed to a banner reload from the unlock confirm flow: when the banner is done with it, the
 * unlock dialog's ad space is given up if the screen has gone meanwhile.
 */
public class ShowAdRunnable implements Releasable, Runnable {
    public final Activity activity;
    public final int source;

    public ShowAdRunnable(Activity activity, int source) {
        this.activity = activity;
        this.source = source;
    }

    @Override
    public void release() {
        run();
    }

    @Override
    public void run() {
        InterstitialAdManager manager = InterstitialAdManager.getInstance();
        // Does nothing while the activity is alive, when manager.ad is null, or when the ad is not
        // showing.
        if ((activity.isFinishing() || activity.isDestroyed()) && manager.ad != null && manager.ad.isShowing()) {
            manager.ad.dismiss();
        }
    }
}
