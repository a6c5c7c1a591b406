/*
 * A click listener that logs the remove-ads tap with its source and starts the purchase through
 * the activity's IabLife.
 */
package home;

import android.view.View;

import com.zennolix.fingerprint.protector.master.activity.HomeActivity;

import app.config.Analytics;

/**
 * The remove-ads entry of the home menu starts the purchase.
 */
public class RemoveAdsClickListener implements View.OnClickListener {
    public final HomeActivity activity;
    /**
     * Logged as a string with the click event, so taps from different places can be told apart.
     */
    public final int source;

    public RemoveAdsClickListener(HomeActivity activity, int source) {
        this.activity = activity;
        this.source = source;
    }

    @Override
    public void onClick(View v) {
        Analytics.logSelectContent(activity, "home_noads_click", String.valueOf(source));
        // The click is logged even when no IabLife is set; then no purchase starts.
        if (activity.iabLife != null) {
            activity.iabLife.launchPurchase(activity);
        }
    }
}
