/*
 * Receives both the relock popup's pick and the custom time dialog's answer. Every path that saves
 * goes through SettingsActivity.setReLockOption.
 */
package listeners;

import com.zennolix.fingerprint.protector.master.activity.SettingsActivity;
import com.zennolix.fingerprint.protector.master.view.ReLockOptionPopup;

import app.config.AppConfig;
import app.dialog.RelockTimeDialog;

/**
 * The settings' relock menu: the two fixed modes are saved at once, the custom time opens the time
 * picker and is saved when picked.
 */
public class ReLockListener implements ReLockOptionPopup.OnOptionListener, RelockTimeDialog.RelockSelectListener {
    public final SettingsActivity activity;

    public ReLockListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOptionSelected(int option) {
        if (option != ReLockOptionPopup.OPTION_CUSTOM_TIME) {
            SettingsActivity.setReLockOption(activity, option);
            return;
        }
        // A lockMode above 0 is treated as a custom time and preselected; otherwise the picker
        // starts at 60 seconds.
        int current = AppConfig.getInstance(activity).lockMode;
        new RelockTimeDialog(activity, current > 0 ? current : 60, true, this).show();
    }

    @Override
    public void onTimeSelected(int timeInSecond) {
        // A zero or negative time is ignored, leaving the relock mode unchanged.
        if (timeInSecond > 0) {
            SettingsActivity.setReLockOption(activity, timeInSecond);
        }
    }

    /**
     * Cancelling the picker leaves the current mode as it is.
     */
    @Override
    public void onCancelled() {
    }
}
