/*
 * Handles the lock screen's relock menu and the custom-time dialog it may open, saving the chosen
 * value through LockAppActivity.saveUnlockMode.
 */
package listener;

import com.zennolix.fingerprint.protector.master.activity.LockAppActivity;
import com.zennolix.fingerprint.protector.master.view.ReLockOptionPopup;

import app.config.AppConfig;
import app.dialog.RelockTimeDialog;

/**
 * The relock menu of the lock screen activity: the two fixed modes are saved at once, the custom
 * time opens the time picker and is saved when picked.
 */
public class ReLockListener implements ReLockOptionPopup.OnOptionListener, RelockTimeDialog.RelockSelectListener {
    public final LockAppActivity activity;

    public ReLockListener(LockAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOptionSelected(int option) {
        if (option != ReLockOptionPopup.OPTION_CUSTOM_TIME) {
            LockAppActivity.saveUnlockMode(activity, option);
            return;
        }
        // A positive stored lockMode is taken as the last custom time and preselected, so 300
        // opens the picker at 300 seconds; otherwise it starts at 60.
        int current = AppConfig.getInstance(activity).lockMode;
        // The dialog is kept on the activity, and the third argument is the inverse of
        // isDarkTheme.
        activity.dialog = new RelockTimeDialog(activity, current > 0 ? current : 60, !activity.isDarkTheme, this);
        activity.dialog.show();
    }

    @Override
    public void onTimeSelected(int timeInSecond) {
        // A pick of zero or less is ignored and leaves the saved mode unchanged.
        if (timeInSecond > 0) {
            LockAppActivity.saveUnlockMode(activity, timeInSecond);
        }
    }

    @Override
    public void onCancelled() {
    }
}
