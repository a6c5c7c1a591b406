/*
 * Fetch callback that only logs whether the remote config data initialized successfully. The
 * LockApplication passed to the constructor is not used.
 */
package app.ui.links;

import com.zennolix.fingerprint.protector.master.base.LockApplication;

import app.config.AppLogger;

import app.remoteconfig.RemoteConfigManager;

public class PromoterListener implements RemoteConfigManager.FetchCallback {
    public PromoterListener(LockApplication lockApplication) {}

    @Override
    public void onDataInitialized(boolean successfulInit) {
        AppLogger.logToFile("Promoter.initData:" + successfulInit);
    }
}
