/*
 * A click listener that removes the home tip view and then logs the close event.
 */
package home;

import android.view.View;

import com.zennolix.fingerprint.protector.master.activity.HomeActivity;

import app.config.Analytics;

/**
 * Closes the home screen's "unlock with fingerprint?" tip.
 */
public class FingerprintTipCloseListener implements View.OnClickListener {
    public final HomeActivity activity;

    public FingerprintTipCloseListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The tip is removed before logging, so it disappears even if logging does something
        // unexpected.
        activity.removeTipView();
        Analytics.logSelectContent(activity, "home_fingerprint_close", "");
    }
}
