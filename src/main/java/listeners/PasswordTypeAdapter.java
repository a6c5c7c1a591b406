/*
 * Supplies the password type menu with its rows: how many there are, each row's stored type, its
 * label and whether it matches the type saved in AppConfig. TYPES and LABELS are parallel arrays
 * indexed by row position.
 */
package listeners;

import com.zennolix.fingerprint.protector.master.R;
import com.zennolix.fingerprint.protector.master.activity.SettingsActivity;

import app.config.AppConfig;

/**
 * The rows of the settings' password type menu: pattern (type 0) and PIN (type 1).
 */
public class PasswordTypeAdapter {
    public static final int[] TYPES = {0, 1};
    public static final int[] LABELS = {R.string.pattern, R.string.xlock_pin};

    public final SettingsActivity activity;

    public PasswordTypeAdapter(SettingsActivity activity) {
        this.activity = activity;
    }

    public int getCount() {
        return TYPES.length;
    }

    public int getType(int position) {
        // Positions outside 0..1 throw ArrayIndexOutOfBoundsException.
        return TYPES[position];
    }

    public String getLabel(int position) {
        return activity.getString(LABELS[position]);
    }

    public boolean isSelected(int position) {
        // Reads the config on every call, so a type saved after the adapter was built is
        // reflected.
        return AppConfig.getInstance(activity).passwordType == TYPES[position];
    }
}
