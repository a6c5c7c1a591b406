/*
 * Applies a language picked in the settings dialog: it stores the index, sends the switch-language
 * intent through s0.a_2 and recreates the settings screen.
 */
package listeners;

import android.content.DialogInterface;
import android.content.Intent;

import com.zennolix.fingerprint.protector.master.activity.SettingsActivity;

import app.config.AppConfig;
import app.config.PreferenceStore;

/**
 * A language picked in the settings is saved; the lock service is told so its window speaks it,
 * and the settings are shown again in it.
 */
public class LanguageSelectListener implements DialogInterface.OnClickListener {
    public final SettingsActivity activity;

    public LanguageSelectListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        AppConfig config = AppConfig.getInstance(activity);
        // Picking the current language only closes the dialog.
        if (config.languageIndex == which) {
            return;
        }
        config.languageIndex = which;
        config.configVersion++;
        PreferenceStore.getInstance().putInt(activity, "language_index", which, true);
        s0.a_2.b(activity).d(new Intent("com.zennolix.fingerprint.protector.master.switch_language"));
        // recreate rebuilds the activity, so its views reload their strings in the new language.
        activity.recreate();
    }
}
