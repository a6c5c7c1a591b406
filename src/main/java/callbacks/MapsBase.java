/*
 * Calls loadApps whenever the flag changes and ignores the enabled value, so the app list loads
 * for either result.
 */
package callbacks;

import com.zennolix.fingerprint.protector.master.activity.MultiLockAppActivity;

import app.storage.listener.FlagListener;

/**
 * After the ad start on the app chooser, loads the app list whatever the result (loadApps also
 * drops the pending fallback load).
 */
public class MapsBase implements FlagListener {
    public final MultiLockAppActivity activity;

    public MapsBase(MultiLockAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFlagChanged(boolean enabled) {
        activity.loadApps();
    }
}
