// Stand-in for androidx.core.app.NotificationManagerCompat: posts and cancels notifications and
// keeps channels through the framework NotificationManager. g = deleteNotificationChannel.
package androidx.core.app;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.provider.Settings;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class NotificationManagerCompat {
    public static final int IMPORTANCE_LOW = NotificationManager.IMPORTANCE_LOW;

    private final Context context;
    private final NotificationManager manager;

    private NotificationManagerCompat(Context context) {
        this.context = context;
        this.manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static NotificationManagerCompat from(Context context) {
        return new NotificationManagerCompat(context);
    }

    /** The packages the user lets listen to notifications. */
    public static Set<String> getEnabledListenerPackages(Context context) {
        String enabled = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        if (enabled == null || enabled.isEmpty()) {
            return Collections.emptySet();
        }
        Set<String> packages = new HashSet<>();
        for (String component : enabled.split(":", -1)) {
            android.content.ComponentName name = android.content.ComponentName.unflattenFromString(component);
            if (name != null) {
                packages.add(name.getPackageName());
            }
        }
        return packages;
    }

    public void notify(int id, Notification notification) {
        notify(null, id, notification);
    }

    public void notify(String tag, int id, Notification notification) {
        manager.notify(tag, id, notification);
    }

    public void cancel(int id) {
        cancel(null, id);
    }

    public void cancel(String tag, int id) {
        manager.cancel(tag, id);
    }

    public boolean areNotificationsEnabled() {
        return manager.areNotificationsEnabled();
    }

    /**
     * NotificationManagerCompat does nothing here below API 26, where channels don't exist, but
     * this stub calls the framework unconditionally, as do the other channel methods below.
     */
    public void createNotificationChannel(NotificationChannel channel) {
        manager.createNotificationChannel(channel);
    }

    public void createNotificationChannels(List<NotificationChannel> channels) {
        manager.createNotificationChannels(channels);
    }

    public void createNotificationChannelGroup(NotificationChannelGroup group) {
        manager.createNotificationChannelGroup(group);
    }

    public void deleteNotificationChannel(String channelId) {
        manager.deleteNotificationChannel(channelId);
    }

    public void g(String channelId) {
        deleteNotificationChannel(channelId);
    }
}
