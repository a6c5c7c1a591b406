/*
 * Checked-change listener that mirrors a switch into the new-app lock setting. It sets lockNewApp
 * on the config singleton and stores it under enable_lock_new_app in preferences. An analytics
 * event is logged only when the switch is turned off.
 */
package app.dialog;

import android.widget.CompoundButton;

import com.zennolix.fingerprint.protector.master.base.LockApplication;

import app.config.AppConfig;
import app.config.Analytics;
import app.config.PreferenceStore;

public class NewAppSwitchListener implements CompoundButton.OnCheckedChangeListener {

    public final NewAppLockOverlay owner;

    public NewAppSwitchListener(final NewAppLockOverlay owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AppConfig appConfig = AppConfig.getInstance(owner.getContext());
        owner.getContext();
        appConfig.lockNewApp = isChecked;
        PreferenceStore preferenceStore = PreferenceStore.getInstance();
        preferenceStore.putBoolean(LockApplication.appContext, "enable_lock_new_app", isChecked);
        if (!isChecked) {
            Analytics.logSelectContent(owner.getContext(), "asknew_off", "");
        }
    }
}
