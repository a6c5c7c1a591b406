/*
 * Builds the low-importance notification whose text, small icon and bitmap follow the configured
 * fake launcher icon label, and creates the "lock_alarm_channel" channel it posts to. Both are
 * reached through one lazily created shared instance. On Android O and later, createChannel has to
 * have run before the built notification is posted, because the builder names that channel id.
 */
package app.lock.misc;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.config.AppConfig;
import app.config.DisplayHelper;

import com.zennolix.fingerprint.protector.master.R;
import com.zennolix.fingerprint.protector.master.base.LockApplication;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class NotificationHelper {

    public static NotificationHelper instance;

    public static NotificationHelper getInstance() {
        synchronized (NotificationHelper.class) {
            if (instance == null) {
                instance = new NotificationHelper();
            }
            return instance;
        }
    }

    public Notification buildNotification(Context context) {
        // A launcher MAIN intent limited to this package, so tapping the notification opens the
        // app's launcher entry.
        Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.setPackage("com.zennolix.fingerprint.protector.master");

        PendingIntent pendingIntent;
        int layout;
        int resId;
        // From API 31 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is used with
        // the "_s" layout; older versions use FLAG_UPDATE_CURRENT and the plain mini layout.
        if (Build.VERSION.SDK_INT >= 31) {
            pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
            layout = R.layout.view_notification_mini_s;
        } else {
            pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            layout = R.layout.view_notification_mini;
        }
        // Only these exact ids get a colour variant of the camera or browser bitmap; any other
        // value, such as "calculator4" or null, falls back to the launcher bitmap.
        String aliasId = AppConfig.getInstance(context).fakeIconLabel;
        if (TextUtils.equals(aliasId, "calculator1")) {
            resId = R.mipmap.ic_camera_o_noti;
        } else if (TextUtils.equals(aliasId, "calculator2")) {
            resId = R.mipmap.ic_camera_b_noti;
        } else if (TextUtils.equals(aliasId, "calculator3")) {
            resId = R.mipmap.ic_camera_g_noti;
        } else if (TextUtils.equals(aliasId, "browser1")) {
            resId = R.mipmap.ic_browser_o_noti;
        } else if (TextUtils.equals(aliasId, "browser2")) {
            resId = R.mipmap.ic_browser_b_noti;
        } else if (TextUtils.equals(aliasId, "browser3")) {
            resId = R.mipmap.ic_browser_g_noti;
        } else {
            resId = R.mipmap.ic_launcher_noti;
        }
        // The bitmap is decoded from the application context's resources, not from the passed
        // context.
        Bitmap image = BitmapFactory.decodeResource(LockApplication.appContext.getResources(), resId);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), layout);
        String aliasIdLabel = AppConfig.getInstance(context).fakeIconLabel;
        String label;
        // Unlike the equality checks above, startsWith throws if the label is null, so a non-null
        // label is required from here on.
        if (aliasIdLabel.startsWith("calculator") || aliasIdLabel.startsWith("browser")) {
            String aliasIdText = AppConfig.getInstance(context).fakeIconLabel;
            String labelText;
            // The chosen word is lower-cased and inserted into tap_quickly_open_x; e.g.
            // "calculator2" uses the gallery_camera text and "browser1" the process_manage_tips
            // text.
            if (aliasIdText.startsWith("calculator")) {
                labelText = context.getResources().getString(R.string.gallery_camera);
            } else if (aliasIdText.startsWith("browser")) {
                labelText = context.getResources().getString(R.string.process_manage_tips);
            } else {
                labelText = context.getResources().getString(com.inmobi.ads.R.string.app_name);
            }
            label = context.getResources().getString(R.string.tap_quickly_open_x, labelText.toLowerCase());
        } else {
            label = context.getResources().getString(R.string.protect_your_privacy);
        }
        remoteViews.setTextViewText(R.id.app_content, label);
        // Dark mode gets white text and light mode gets black_a70.
        boolean isDarkMode = DisplayHelper.isDarkMode(context);
        remoteViews.setTextColor(R.id.app_content,
                isDarkMode ? context.getColor(R.color.white) : context.getColor(R.color.black_a70));
        // Only below API 31 are the background colour and the bitmap set; the "_s" layout keeps
        // its own background and gets no bitmap from here.
        if (Build.VERSION.SDK_INT < 31) {
            remoteViews.setInt(R.id.notification_layout, "setBackgroundColor",
                    isDarkMode ? context.getColor(R.color.primary_color) : context.getColor(R.color.white));
            remoteViews.setImageViewBitmap(R.id.notification_mini_icon, image);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "lock_alarm_channel");
        String currLaunchIconAliasId = AppConfig.getInstance(context).fakeIconLabel;
        int iconResId;
        // The small icon is chosen by prefix alone, so "calculator9" gets the calculator small
        // icon while its bitmap above is the launcher one.
        if (currLaunchIconAliasId.startsWith("calculator")) {
            iconResId = R.drawable.ic_notification_calculator;
        } else if (currLaunchIconAliasId.startsWith("browser")) {
            iconResId = R.drawable.ic_notification_browse;
        } else {
            iconResId = R.drawable.ic_notification_default;
        }
        builder.t(iconResId);
        builder.l(remoteViews);
        builder.f(false);
        // Minimum priority
        builder.q(-2);
        builder.i(pendingIntent);
        builder.p(true);
        return builder.c();
    }

    /**
     * Creates the channel with low importance and no sound, badge, lights or vibration; any
     * exception is sent to Crashlytics instead of being thrown. Below Android O, where channels do
     * not exist, it does nothing.
     */
    public void createChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                NotificationChannel channel = new NotificationChannel(
                        "lock_alarm_channel", context.getResources().getString(R.string.app_name_short),
                        NotificationManager.IMPORTANCE_LOW);
                channel.setSound(null, null);
                channel.setShowBadge(false);
                channel.enableLights(false);
                channel.enableVibration(false);
                NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
                if (Build.VERSION.SDK_INT >= 26) {
                    notificationManagerCompat.createNotificationChannel(channel);
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }
}
