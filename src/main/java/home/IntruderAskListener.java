/*
 * Holds the home activity as an IntruderSelfieAskDialog.TurnOnListener; it declares no methods of
 * its own, so the interface's own behavior applies unchanged.
 */
package home;

import com.zennolix.fingerprint.protector.master.activity.HomeActivity;

import app.dialog.IntruderSelfieAskDialog;

/**
 * The home screen behind the "turn on intruder selfie?" question: a yes opens the intruder screen
 * with the capture switched on.
 */
public class IntruderAskListener implements IntruderSelfieAskDialog.TurnOnListener {
    public final HomeActivity activity;

    public IntruderAskListener(HomeActivity activity) {
        this.activity = activity;
    }
}
