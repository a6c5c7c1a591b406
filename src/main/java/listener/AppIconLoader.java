/*
 * Fetches the locked app's icon from the package manager on a background thread and posts it to
 * the lock screen's icon view.
 */
package listener;

import android.graphics.drawable.Drawable;

import com.zennolix.fingerprint.protector.master.activity.LockAppActivity;

/**
 * Loads the icon of the app being unlocked off the main thread and shows it on the lock screen.
 */
public class AppIconLoader implements Runnable {
    public final LockAppActivity activity;

    public AppIconLoader(LockAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.appInfo == null || activity.appInfo.packageName == null) {
            return;
        }
        final Drawable icon;
        try {
            icon = activity.getPackageManager().getApplicationIcon(activity.appInfo.packageName);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // By the time this runs the screen may be closing or its view not yet set, so both
                // are checked.
                if (!activity.isFinishing() && activity.appIcon != null) {
                    activity.appIcon.setImageDrawable(icon);
                }
            }
        });
    }
}
