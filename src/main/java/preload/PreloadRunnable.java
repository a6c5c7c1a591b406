package preload;

import com.zennolix.fingerprint.protector.master.activity.HomeActivity;

import app.config.AppConfig;
import app.lock.misc.LauncherAliasManager;

/**
 * Background work after the home screen shows: the app list is loaded if it is not yet, and the
 * launcher icons are prepared for the settings.
 */
public class PreloadRunnable implements Runnable {
    public final HomeActivity activity;

    public PreloadRunnable(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AppConfig config = AppConfig.getInstance(activity);
        if (config.launchableApps == null && !config.refreshing) {
            config.refreshAppList(activity.getApplicationContext());
        }
        LauncherAliasManager.getInstance().getAliases(activity);
    }
}
