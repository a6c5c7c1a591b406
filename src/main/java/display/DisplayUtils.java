package display;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Sizes taken from the device's display.
 */
public final class DisplayUtils {
    private DisplayUtils() {
    }

    /** The size in pixels of a site icon: the launcher's large icon size, as shortcuts use it. */
    public static int getIconSize(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            return activityManager.getLauncherLargeIconSize();
        }
        return (int) (48 * context.getResources().getDisplayMetrics().density);
    }
}
