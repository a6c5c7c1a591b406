/*
 * Posts and updates one notification per download task, and removes it on request. A single
 * process-wide instance, built on the application context, maps each task id to a
 * NotificationEntry. The entry holds the last mapped status, the time of the last post, a start
 * time and the int id the notification is posted under. showNotification throttles repeated
 * updates, then builds text, icon, progress bar and a pause or resume broadcast action from the
 * task's status code, plus a content intent that opens the finished file or the Trampoline
 * activity. createChannels registers the channel ids that showNotification posts to, and
 * cancelNotification drops both the entry and the posted notification.
 */
package app.browser2;

import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.files.FileSizeFormatter;
import app.files.IntentHelper;
import app.log.Log2;
import download2.DownloadStatus;
import download2.DownloadTask;
import res.DrawableRes;
import res.PluralRes;
import res.StringRes;

import java.util.ArrayList;
import java.util.HashMap;

import jose.applock.Trampoline;
import jose.applock.receiver.DownloadReceiver;

public class DownloadNotifier {
    /**
     * FLAG_UPDATE_CURRENT makes a matching PendingIntent take the newest extras. FLAG_IMMUTABLE
     * states the mutability that newer Android versions require.
     */
    public static final int PENDING_INTENT_FLAGS = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    public static volatile DownloadNotifier instance;

    public final Context context;
    public final NotificationManagerCompat notifier;
    /**
     * Keyed by task id. An entry lives from the first showNotification for a task until
     * cancelNotification removes it.
     */
    public final HashMap<Long, NotificationEntry> entries;

    public DownloadNotifier(Context context) {
        // Keeping only the application context means the singleton holds no activity for its
        // lifetime.
        this.context = context.getApplicationContext();
        this.notifier = NotificationManagerCompat.from(this.context);
        this.entries = new HashMap<>();
    }

    /**
     * Only the first caller's context is used. Once the instance exists, later arguments are
     * ignored.
     */
    public static DownloadNotifier getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadNotifier.class) {
                if (instance == null) {
                    instance = new DownloadNotifier(context);
                }
            }
        }

        return instance;
    }

    public void showNotification(DownloadTask task) {
        NotificationEntry entry = entries.get(task.getId());
        int status = mapStatus(task.getStatus());
        // Skip updates that keep the same state within one second
        if (entry != null && (status == entry.getStatus()) && SystemClock.elapsedRealtime() - entry.getLastUpdate() < 1000) {
            return;
        }

        // A new entry fixes the task's start time and notification id for as long as the entry
        // lives.
        if (entry == null) {
            entry = new NotificationEntry(task.getId());
            entries.put(task.getId(), entry);
        }

        entry.setStatus(status);
        entry.setLastUpdate(SystemClock.elapsedRealtime());

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "demo.applock.DOWNLOAD");
        builder.w(entry.getStartTime());
        builder.k(task.getName());

        int code = task.getStatus();
        // The flags come from DownloadStatus predicates on the raw code: isPaused and isSucceeded
        // both test isSpecialCode, isCanceled tests isStopped, isEnded tests isInformational and
        // isError tests isSuccessful.
        boolean isPaused = DownloadStatus.isSpecialCode(code);
        boolean isCanceled = DownloadStatus.isStopped(code);
        boolean isSucceeded = DownloadStatus.isSpecialCode(code);
        boolean isEnded = DownloadStatus.isInformational(code);
        boolean isError = DownloadStatus.isSuccessful(code);
        builder.p(isPaused && !isCanceled);
        builder.f(!isPaused || isCanceled);

        String content = null;

        // The isEnded branch shows download_complete with the system done icon. The isError branch
        // shows formatError of the task's etag with ic_error. Neither branch adds a progress bar
        // or an action.
        if (isEnded || isError) {
            content = isEnded ? context.getString(StringRes.download_complete) : formatError(context, task.getEtag());

            builder.j(content);
            builder.t(isEnded ? android.R.drawable.stat_sys_download_done : DrawableRes.ic_error);
            builder.g(isEnded ? "status" : "err");
        } else {
            // Without a known total only the downloaded size is shown. Otherwise both the
            // downloaded and the total size go into download_size_total.
            String downloaded = task.getTotalSize() <= 0 ? context.getString(StringRes.download_size, formatSize(task.getDownloadedSize())) : context.getString(StringRes.download_size_total, formatSize(task.getDownloadedSize()), formatSize(task.getTotalSize()));

            // The first true flag picks the status text. With neither flag set, the text shows the
            // speed and, when the total is known, an ETA from formatEta.
            if (isSucceeded) {
                content = context.getString(StringRes.download_size_status, downloaded, context.getString(StringRes.status_succeeded));
            } else if (isCanceled) {
                content = context.getString(StringRes.download_size_status, downloaded, context.getString(StringRes.status_canceled));
            } else {
                String speedString = task.getSpeed() <= 0 ? context.getString(StringRes.speed_unknown) : formatSize(task.getSpeed()) + "/s";

                if (task.getTotalSize() <= 0) {
                    content = context.getString(StringRes.download_progress, downloaded, speedString);
                } else {
                    content = context.getString(StringRes.download_progress_eta, downloaded, speedString, formatEta(context, task));
                }
            }

            builder.j(content);
            NotificationCompat.b_2 style = new NotificationCompat.b_2();
            style.h(content);
            builder.setStyle(style);

            if (task.getTotalSize() > 0) {
                // Float division keeps long integer division from truncating to 0. 25,000,000 of
                // 100,000,000 bytes gives 0.25 * 100 = 25 percent.
                builder.setProgress(100, (int) ((float) task.getDownloadedSize() / task.getTotalSize() * 100.0F), false);
            } else {
                // An unknown total gives an indeterminate bar, which does not display the value
                // 50.
                builder.setProgress(100, 50, true);
            }

            builder.t(isPaused || isCanceled ? DrawableRes.ic_resume : android.R.drawable.stat_sys_download);
            builder.g(isPaused || isCanceled ? "status" : "progress");

            Intent intent = new Intent(context, DownloadReceiver.class);
            // When isPaused is false the action sends PAUSE, otherwise it sends RESUME. The task
            // id travels in the "id" extra.
            intent.setAction(!isPaused ? "jose.applock.browser.receiver.DownloadReceiver.PAUSE" : "jose.applock.browser.receiver.DownloadReceiver.RESUME");
            intent.putExtra("id", task.getId());

            // The request code is the entry's idHash because PendingIntent matching ignores
            // extras. With a shared code, FLAG_UPDATE_CURRENT would let one task's action
            // overwrite another task's id.
            PendingIntent pending = PendingIntent.getBroadcast(context, entry.getIdHash(), intent, PENDING_INTENT_FLAGS);

            int icon = !isPaused ? DrawableRes.ic_pause : DrawableRes.ic_resume;
            int title = !isPaused ? StringRes.action_pause : StringRes.action_resume;

            builder.b(new NotificationCompat.Action.Builder(icon, context.getString(title), pending).a());
        }

        Intent intent;
        // Ended tasks open their file through IntentHelper. All other tasks launch Trampoline with
        // the DOWNLOADER action, in a new task that replaces any existing one.
        if (isEnded) {
            intent = IntentHelper.createOpenFileIntent(task);
        } else {
            intent = new Intent(context, Trampoline.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setAction("jose.applock.DOWNLOADER");
        }

        PendingIntent pending = PendingIntent.getActivity(context, 0, intent, PENDING_INTENT_FLAGS);
        builder.i(pending);

        // The previous notification under this id is removed first, so the final state is posted
        // as a new notification rather than an in-place update.
        if (isEnded || isError) {
            notifier.cancel(entry.getIdHash());
        }

        notifier.notify(entry.getIdHash(), builder.c());
    }

    public void createChannels() {
        // Channels and groups exist only from API 26, so below it the method does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;

        NotificationChannelGroup mainGroup = new NotificationChannelGroup("demo.applock.GENERAL_GROUP", context.getString(StringRes.channel_group_general));
        notifier.createNotificationChannelGroup(mainGroup);
        notifier.g("demo.applock.DOWNLOAD_FORGROUND");

        ArrayList<NotificationChannel> channels = new ArrayList<>();
        // Channel ids must match the strings used when posting, and showNotification posts to
        // "demo.applock.DOWNLOAD". Both channels use low importance. The foreground channel shows
        // no badge, and only the download channel joins the general group.
        NotificationChannel fgChannel = new NotificationChannel("demo.applock.FORGROUND", context.getString(StringRes.channel_foreground), NotificationManagerCompat.IMPORTANCE_LOW);
        fgChannel.setShowBadge(false);
        channels.add(fgChannel);
        NotificationChannel downloadChanel = new NotificationChannel("demo.applock.DOWNLOAD", context.getString(StringRes.channel_download), NotificationManagerCompat.IMPORTANCE_LOW);
        downloadChanel.setGroup("demo.applock.GENERAL_GROUP");
        channels.add(downloadChanel);
        notifier.createNotificationChannels(channels);

    }

    /**
     * The checks run in order and the first match wins, and a code that matches none maps to 0.
     * The result is compared only for the throttle in showNotification, so two codes with the same
     * mapped value count as one state.
     */
    public final int mapStatus(int code) {
        if (DownloadStatus.isInformational(code)) {
            return 1;
        }

        if (DownloadStatus.isSuccessful(code)) {
            return 2;
        }

        if (DownloadStatus.isStopped(code)) {
            return 3;
        }

        if (DownloadStatus.isInvalidCode(code)) {
            return 4;
        }

        if (DownloadStatus.isSpecialCode(code)) {
            return 5;
        }

        return 0;
    }

    public void cancelNotification(long id) {
        // Removing the entry means a later showNotification for this id starts over, with a new
        // start time and no throttle.
        NotificationEntry entry = entries.remove(id);
        if (entry == null) return;

        Log2.logTrace("cancel notification: %d", id);
        notifier.cancel(entry.getIdHash());
    }

    public final String formatEta(Context context, DownloadTask task) {
        if (task.getTotalSize() <= 0 || task.getSpeed() <= 0) {
            return context.getString(StringRes.eta_unknown);
        }

        // Remaining bytes divided by bytes per second, truncated. 6,000,000 bytes left at 50,000/s
        // is 120 seconds, which is above 60 and shows as 2 minutes. 10,800 seconds is 180 minutes,
        // above 120, so it shows as 3 hours. Past 12 hours the ETA falls back to eta_unknown.
        int seconds = (int) ((task.getTotalSize() - task.getDownloadedSize()) / task.getSpeed());
        if (seconds <= 60) {
            return context.getResources().getQuantityString(PluralRes.seconds_left, seconds, seconds);
        }

        int minutes = seconds / 60;
        if (minutes <= 120) {
            return context.getResources().getQuantityString(PluralRes.minutes_left, minutes, minutes);
        }

        int hours = minutes / 60;
        return hours <= 12 ? context.getResources().getQuantityString(PluralRes.hours_left, hours, hours) : context.getString(StringRes.eta_unknown);
    }

    public final String formatError(Context context, String error) {
        // A null or empty error gets the generic failure text. Any other value is shown as the
        // reason.
        return error == null || error.isEmpty() ? context.getString(StringRes.download_failed) : context.getString(StringRes.download_failed_reason, error);
    }

    public final String formatSize(long size) {
        return FileSizeFormatter.format(size);
    }

    /**
     * lastUpdate uses the monotonic elapsedRealtime for throttling, while startTime holds
     * wall-clock milliseconds that are passed to the builder.
     */
    public static class NotificationEntry {
        public final long id;
        /**
         * Computed once from id, so every post and cancel for the task uses the same int.
         */
        public final int idHash;
        public int status;
        public long lastUpdate;
        public long startTime;

        public NotificationEntry(long id) {
            this.lastUpdate = SystemClock.elapsedRealtime();
            this.startTime = System.currentTimeMillis();
            this.id = id;
            this.idHash = this.computeHash(id);
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setLastUpdate(long lastUpdate) {
            this.lastUpdate = lastUpdate;
        }

        // Folds the 64-bit id into an int notification id
        public final int computeHash(long id) {
            // Same folding as Long.hashCode, then doubled: an even id is never the app's other
            // notifications' 1 (the lock service's) or -1 (the download service's). For example,
            // id (1 << 32) | 2 gives (1 ^ 2) * 2 = 6, and task 1 posts under 2.
            return (int) (id ^ (id >>> 32)) * 2;
        }

        public int getStatus() {
            return this.status;
        }

        public int getIdHash() {
            return this.idHash;
        }

        public long getLastUpdate() {
            return this.lastUpdate;
        }

        public long getStartTime() {
            return this.startTime;
        }
    }
}
