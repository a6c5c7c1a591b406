/*
 * A click listener that removes the tip and logs the tap. It then checks fingerprint availability
 * with the activity's session, or a newly created one, and either turns fingerprint unlock on with
 * a toast or shows FingerprintTipDialog.
 */
package home;

import android.view.View;

import com.zennolix.fingerprint.protector.master.R;
import com.zennolix.fingerprint.protector.master.activity.HomeActivity;

import app.config.Analytics;
import app.config.AppConfig;
import app.config.FingerprintHelper;
import app.dialog.FingerprintTipDialog;
import app.fingerprint.FingerprintSession;
import app.helpers.ToastUtils;

/**
 * "Turn on" in the home screen's fingerprint tip: with a usable reader, fingerprint unlock is
 * switched on; without one, the dialog explains it is not supported.
 */
public class FingerprintTipSetListener implements View.OnClickListener {
    public final HomeActivity activity;

    public FingerprintTipSetListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The tip goes away first, whatever the outcome below.
        activity.removeTipView();
        Analytics.logSelectContent(activity, "home_fingerprint_click", "");
        // Reuses the activity's session when it has one; otherwise a new one is created just for
        // this check and not stored.
        FingerprintSession session = activity.fingerprintSession != null
                ? activity.fingerprintSession : FingerprintHelper.createAuthenticator(activity);
        if (FingerprintHelper.isFingerprintAvailable(activity, session)) {
            // The setting is changed only after availability is confirmed.
            AppConfig.getInstance(activity).setFingerprintEnabled(activity, true);
            ToastUtils.showToastText(activity, activity.getString(R.string.turned_on_successfully), false, false);
        } else {
            new FingerprintTipDialog(activity).show();
        }
    }
}
