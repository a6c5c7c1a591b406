/*
 * Passes fingerprint reader events to the lock screen. Every handler first checks that the
 * activity is not finishing, so events that arrive late are dropped. A match unlocks through
 * onVerifySuccess. A wrong finger shows the fingerprint error tip and schedules its removal. A
 * failure, or a start refused because the device is locked, ends in showFingerprintFailed.
 */
package callback;

import com.zennolix.fingerprint.protector.master.R;
import com.zennolix.fingerprint.protector.master.activity.LockAppActivity;

import app.fingerprint.ActivityTypes;

/**
 * The fingerprint listener of the lock screen activity: a match unlocks, a wrong finger counts as
 * a failed attempt, and a reader that gives up asks for the password instead.
 */
public class PictureCallback implements ActivityTypes.ActivityTypeInfo {
    public final LockAppActivity activity;

    public PictureCallback(LockAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSucceed(int type) {
        if (!activity.isFinishing()) {
            LockAppActivity.onVerifySuccess(activity);
        }
    }

    @Override
    public void onNotMatch(int remaining, int type) {
        if (activity.isFinishing()) {
            return;
        }
        // The same tip is shown whatever remaining holds.
        String tip = activity.getString(R.string.unlock_fail_fingerprint);
        LockAppActivity.onPasswordError(activity, tip, true);
        LockAppActivity.clearErrorTipDelayed(activity, tip);
    }

    @Override
    public void onFailed(int reason, boolean fromUser) {
        if (activity.isFinishing()) {
            return;
        }
        // Only a failure flagged fromUser shows the error tip. Other failures go straight to the
        // fallback.
        if (fromUser) {
            String tip = activity.getString(R.string.unlock_fail_fingerprint);
            LockAppActivity.onPasswordError(activity, tip, true);
            LockAppActivity.clearErrorTipDelayed(activity, tip);
        }
        // This runs for every failure, whether or not the user caused it.
        LockAppActivity.showFingerprintFailed(activity);
    }

    @Override
    public void onStartFailedByDeviceLocked() {
        if (!activity.isFinishing()) {
            LockAppActivity.showFingerprintFailed(activity);
        }
    }
}
