/*
 * Runs at application start. init loads the config, records the first install, creates the
 * notification channel, and starts the lock service asynchronously only when the lock is on and a
 * password exists. The check is made on every start, so a new process brings the service back.
 */
package startup;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;

import app.config.AppConfig;
import app.config.PreferenceStore;
import app.lock.misc.LockServiceController;
import app.lock.misc.NotificationHelper;

/**
 * The lock's part of the application start: the settings are loaded, the first install is
 * recorded, the notification channel exists, and a lock that is set up is started again.
 */
public final class AppInitializer {

    private AppInitializer() {
    }

    public static void init(Application application) {
        Context context = application.getApplicationContext() != null ? application.getApplicationContext() : application;
        AppConfig config = AppConfig.getInstance(context);
        recordInstall(context, config);
        // Channel failures are caught and printed, so the lock service can still be started.
        try {
            NotificationHelper.getInstance().createChannel(context);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (config.lockEnabled && config.hasPassword) {
            LockServiceController.getInstance().startServiceAsync(context, false, "AppInitializer");
        }
    }

    /** The install time and version are written once, on the first start. */
    public static void recordInstall(Context context, AppConfig config) {
        PreferenceStore store = PreferenceStore.getInstance();
        // A stored time of zero or less means no install time was recorded yet.
        if (store.getLong2(context, "install_app_time") <= 0) {
            store.putLong(context, "install_app_time", System.currentTimeMillis());
        }
        if (config.firstInstallVersion <= 0) {
            // Falls back to 1 when the package lookup fails.
            int versionCode = 1;
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                // The int cast keeps the low 32 bits of the long version code, which is the plain
                // versionCode.
                versionCode = (int) info.getLongVersionCode();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Also set on the config in memory, so later readers in this process see it without
            // reloading.
            config.firstInstallVersion = versionCode;
            store.putInt(context, "first_install_vc", versionCode, false);
        }
    }
}
