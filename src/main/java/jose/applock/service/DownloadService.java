/*
 * Runs a foreground service that keeps downloads going and turns their events into notifications.
 * onCreate registers with the download manager, posts the service's own ongoing notification, then
 * marks the service ready and runs any queued actions. onStartCommand maps pause, resume and
 * redownload intents onto the manager, and status and progress events refresh each task's
 * notification. Stops go through runWhenReady, so a stop asked for before onCreate finishes waits
 * until then.
 */
package jose.applock.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import listeners.TaskCallback;
import listeners.TaskStatusListener;

import java.util.ArrayList;
import java.util.List;

import jose.applock.Trampoline;

import app.log.Log2;

import app.browser2.DownloadNotifier;

import download.DownloadManager2;
import download.DownloadManagerImpl;

import download2.DownloadStatus;
import download2.DownloadTask;

import res.StringRes;

public class DownloadService extends Service implements TaskStatusListener, TaskCallback {

    /**
     * FLAG_UPDATE_CURRENT makes a later request for the same target and request code update the
     * existing pending intent's extras.
     */
    public static final int PENDING_INTENT_FLAGS = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
    public DownloadManager2 downloadManager;
    public DownloadNotifier progressNotifier;
    /**
     * Actions that runWhenReady queued before onCreate finished; this is null while nothing is
     * queued, and it is set back to null once the actions have run.
     */
    public List<Runnable> pendingActions;
    /**
     * Becomes true in runPendingActions and is never reset, so from then on runWhenReady runs each
     * action at once.
     */
    public boolean ready;

    public final void notifyTask(DownloadTask task) {
        // Skips the notification while progressNotifier is still null, that is, before onCreate
        // has assigned it.
        if (progressNotifier == null) {
            return;
        }
        progressNotifier.showNotification(task);
    }

    public final void requestStop() {
        Log2.logTrace("stop download service");
        runWhenReady(DownloadService.this::stopServiceNow);
    }

    public final void startForegroundNotification() {

        // Tapping the notification opens Trampoline in a fresh task with the downloader action.
        Intent start = new Intent(this, Trampoline.class);
        start.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        start.setAction("jose.applock.DOWNLOADER");
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, start, PENDING_INTENT_FLAGS);


        final NotificationCompat.Builder nb = new NotificationCompat
                .Builder(getApplicationContext(), "demo.applock.FORGROUND")
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentIntent(pendingIntent)
                .setContentTitle(getString(StringRes.download_notification_title))
                .setContentText(getString(StringRes.download_notification_text))
                .setOngoing(true);
        nb.setCategory("progress");
        // startForeground needs a non-zero notification id. A task's notification has its task's
        // (positive) id, so this one is negative: stopForeground(true) leaves the tasks' ones.
        startForeground(-1, nb.build());
    }


    public void stopServiceNow() {
        try {
            // stopForeground(true) also removes the service's own notification; any exception is
            // only logged, so the caller carries on.
            stopForeground(true);
            stopSelf();
        } catch (Exception e) {
            Log2.logError(e);
        }
    }

    public final void runPendingActions() {
        // ready is set before the loop, so an action that calls runWhenReady while running is run
        // at once instead of being added to the list being iterated.
        ready = true;
        if (pendingActions == null) {
            return;
        }
        for (Runnable pmc : pendingActions) {
            pmc.run();
        }
        pendingActions.clear();
        pendingActions = null;
    }

    // Runs the action now once the service is set up, otherwise queues it until then.
    public final void runWhenReady(Runnable runnable) {
        if (ready) {
            runnable.run();
            return;
        }
        if (pendingActions == null) {
            pendingActions = new ArrayList<>();
        }
        pendingActions.add(runnable);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        downloadManager = DownloadManagerImpl.getInstance(this);
        // onDestroy removes both registrations, so the manager holds no reference to the service
        // once it ends.
        downloadManager.addCallback(this);
        downloadManager.addListener(this);

        progressNotifier = DownloadNotifier.getInstance(this);
        // Channels are set up before the foreground notification is posted on channel
        // "demo.applock.FORGROUND".
        progressNotifier.createChannels();
        startForegroundNotification();
        // Runs queued actions last, after the foreground notification is up, so a queued stop can
        // take that notification down.
        runPendingActions();
    }

    @Override
    public void onDestroy() {
        Log2.logTrace("on destroy");
        downloadManager.removeListener(this);
        downloadManager.removeCallback(this);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // A null intent, as on a sticky restart, gives no action and skips the switch;
        // START_STICKY is still returned, so the system may restart the service after killing it.
        String action = (intent == null ? null : intent.getAction());
        long id;
        if (action != null && downloadManager != null) {
            switch (action) {
                case "jose.applock.browser.receiver.DownloadReceiver.RESUME_ALL":
                    // Paused tasks go back in the queue; the service stops only when none runs.
                    if (downloadManager.resumeAll()) {
                        break;
                    }
                    requestStop();
                    break;
                case "jose.applock.browser.receiver.DownloadReceiver.PAUSE_ALL":
                    // Every task pauses, so nothing is left for the service to run.
                    downloadManager.pauseAll();
                    requestStop();
                    break;
                case "jose.applock.browser.receiver.DownloadReceiver.PAUSE":
                case "jose.applock.browser.receiver.DownloadReceiver.RESUME":
                    // The id comes from a long extra that defaults to 0, so an intent with no id,
                    // or with a zero or negative one, does nothing.
                    if ((id = intent.getLongExtra("id", 0)) > 0) {
                        boolean pause = "jose.applock.browser.receiver.DownloadReceiver.PAUSE".equals(action);
                        Log2.logTrace("pause task %d: %s", id, pause);
                        if (pause) {
                            downloadManager.pauseTask(id);
                        } else {
                            downloadManager.resumeTask(id);
                        }
                    }
                    break;
                case "jose.applock.browser.receiver.DownloadReceiver.REDOWNLOAD":
                    if ((id = intent.getLongExtra("id", 0)) > 0) {
                        downloadManager.redownloadTask(id);
                    }
                    break;
            }
        }
        return START_STICKY;
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onStatusChanged(DownloadTask task, int oldValue, int newValue) {
        Log2.logTrace("task state changed, task: %s, state: %d -> %d", task.getName(), oldValue, newValue);
        notifyTask(task);
        // Only a status counted as informational or successful, special, or stopped can end the
        // service, and then only when the manager reports that nothing is downloading.
        if (DownloadStatus.isInformationalOrSuccessful(newValue) || DownloadStatus.isSpecialCode(newValue) || DownloadStatus.isStopped(newValue)) {
            Log2.logTrace("still has tasks in queue: %s", this.downloadManager.isDownloading());
            if (this.downloadManager.isDownloading()) {
                return;
            }
            Log2.logTrace("stop self");
            requestStop();
        }
    }

    @Override
    public void onProgress(DownloadTask task, long startSize, long downloadSize) {

        // The byte counts are not passed on; only the task goes to the notifier.
        notifyTask(task);
    }

}
