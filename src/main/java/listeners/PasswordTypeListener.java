/*
 * Turns a menu pick into a request to set a new password of that type. This listener never writes
 * the type itself; it only launches the setup screen.
 */
package listeners;

import android.content.Intent;

import com.zennolix.fingerprint.protector.master.activity.InitLockPasswordActivity;
import com.zennolix.fingerprint.protector.master.activity.SettingsActivity;
import com.zennolix.fingerprint.protector.master.view.PasswordTypePopup;

import app.config.AppConfig;

/**
 * Another password type is chosen by setting a password of that type: the setup opens in its
 * pattern or PIN mode (request 100 or 101), and saving it switches the type.
 */
public class PasswordTypeListener implements PasswordTypePopup.OnTypeListener {
    public final SettingsActivity activity;

    public PasswordTypeListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTypeSelected(int passwordType) {
        // Picking the type already in force does nothing, so no setup is started.
        if (AppConfig.getInstance(activity).passwordType == passwordType) {
            return;
        }
        Intent intent = new Intent(activity, InitLockPasswordActivity.class);
        // Type 0 sets the pattern flag; any other value sets the PIN flag.
        intent.putExtra(passwordType == 0 ? "is_init_pattern" : "is_init_pin", true);
        // The request code encodes the type (100 + type) for the activity's result handler.
        activity.startActivityForResult(intent, 100 + passwordType);
    }
}
