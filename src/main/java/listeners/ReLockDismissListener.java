/*
 * Refreshes the settings row's relock text whenever the relock popup closes, whether after a pick
 * or a plain dismissal.
 */
package listeners;

import android.widget.PopupWindow;

import com.zennolix.fingerprint.protector.master.activity.SettingsActivity;

/**
 * When the relock menu closes, the settings row shows the relock mode in force.
 */
public class ReLockDismissListener implements PopupWindow.OnDismissListener {
    public final SettingsActivity activity;

    public ReLockDismissListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        // Skipped while the activity is finishing, so a closing screen's views are not updated.
        if (!activity.isFinishing()) {
            activity.updateReLockOptionText();
        }
    }
}
