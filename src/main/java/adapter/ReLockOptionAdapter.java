/*
 * Answers the relock option menu by refreshing the settings row text. The chosen option value
 * itself is not used here.
 */
package adapter;

import com.zennolix.fingerprint.protector.master.activity.SettingsActivity;
import com.zennolix.fingerprint.protector.master.view.ReLockOptionPopup;

/**
 * The settings' first answer to the relock menu: the row text follows the option. The settings
 * replace it with ReLockListener, which saves.
 */
public class ReLockOptionAdapter implements ReLockOptionPopup.OnOptionListener {
    public final SettingsActivity activity;

    public ReLockOptionAdapter(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOptionSelected(int option) {
        // The text is worked out by the activity on its own, and nothing is stored by this
        // listener.
        activity.updateReLockOptionText();
    }
}
