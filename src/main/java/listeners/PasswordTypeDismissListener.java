/*
 * Refreshes the settings row's password-type text whenever the popup closes, whether after a pick
 * or a plain dismissal.
 */
package listeners;

import android.widget.PopupWindow;

import com.zennolix.fingerprint.protector.master.activity.SettingsActivity;

/**
 * When the password type menu closes, the settings row shows the type in force.
 */
public class PasswordTypeDismissListener implements PopupWindow.OnDismissListener {
    public final SettingsActivity activity;

    public PasswordTypeDismissListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        // Skipped while the activity is finishing, so a closing screen's views are not updated.
        if (!activity.isFinishing()) {
            activity.updatePasswordTypeText();
        }
    }
}
