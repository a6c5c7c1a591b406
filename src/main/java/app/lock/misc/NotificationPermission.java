/*
 * Requests POST_NOTIFICATIONS on Android 13 and later only when notifications are off and the
 * system reports no rationale to show. The return value tells whether a request was actually sent.
 */
package app.lock.misc;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import app.config.AppLogger;

public class NotificationPermission {

    public static boolean requestNotificationPermission(Activity activity) {
        if (!isAndroid13OrLater()) {
            return false;
        }
        NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // No notification manager, or notifications already enabled, means there is nothing to
        // request.
        if (notificationManager == null || notificationManager.areNotificationsEnabled()) {
            return false;
        }
        // The rationale flag is true after an earlier denial; in that case no prompt is issued and
        // false is returned.
        boolean isRejected = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.POST_NOTIFICATIONS);
        AppLogger.logToFile("checkNotificationPermission, isRejected:" + isRejected);
        if (isRejected) {
            return false;
        }
        AppLogger.logToFile("checkNotificationPermission, Apply");
        int requestCode = 102400;
        // The answer arrives in the activity's permission-result callback with request code
        // 102400.
        activity.requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, requestCode);
        return true;
    }

    public static boolean isAndroid13OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }
}
