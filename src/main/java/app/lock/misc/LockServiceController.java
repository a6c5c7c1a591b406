/*
 * Starts, restarts and stops the lock service through one lazily created shared instance.
 * startLockService first needs a usable context, usage-stats and overlay access, and a check of
 * whether LockService is already running; it then launches the service, as a foreground service
 * from Android O. startServiceAsync and startLockTimer move that work to the background executor.
 * stopService either broadcasts a stop and cancels work tagged "protect_service_work", or passes
 * the context to a DispatchRunnable on the executor.
 */
package app.lock.misc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import app.config.Analytics;
import app.config.AppConfig;
import app.config.AppLogger;
import app.config.BackgroundExecutor;
import app.config.PreferenceStore;
import app.config.UiUtils;
import app.task.DispatchRunnable;
import broadcast.LocalBroadcaster;
import com.zennolix.fingerprint.protector.master.base.LockApplication;
import com.zennolix.fingerprint.protector.master.service.LockService;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import permission.PermissionManager;
import g3.u_2;
import h3.i_2;

public class LockServiceController {

    public static LockServiceController instance;

    /**
     * Creation and return happen under the class lock, so concurrent first callers all receive the
     * same instance.
     */
    public static LockServiceController getInstance() {
        synchronized (LockServiceController.class) {
            if (instance == null) {
                instance = new LockServiceController();
            }
            return instance;
        }
    }

    @SuppressLint("RestrictedApi")
    public void stopService(Context context, boolean isRealStop) {
        AppLogger.logToFile("stopService, isRealStop:" + isRealStop);
        // A real stop notifies the running service by local broadcast and cancels the tagged work;
        // otherwise a DispatchRunnable built with this controller, the context and the value 1
        // runs on the background executor.
        if (isRealStop) {
            LocalBroadcaster.getInstance(context).sendBroadcast(new Intent("com.zennolix.fingerprint.protector.master.stop_lock_service"));
            i_2 workScheduler = (i_2) u_2.d(context);
            workScheduler.cancelAllWorkByTag("protect_service_work");
        } else {
            BackgroundExecutor.getExecutor().execute(new DispatchRunnable(this, context, 1));
        }
    }

    public void startLockService(Context context, boolean isForcibleStart, String command, final String logTag) {
        // A null context falls back to the application context; if that read throws or is also
        // null, the method returns without starting anything.
        if (context == null) {
            try {
                context = LockApplication.appContext;
            } catch (Throwable th) {
                th.printStackTrace();
                return;
            }
        }
        if (context == null) {
            return;
        }
        if (!hasOverlayPermission(context)) {
            AppLogger.reportError("startLockService permission disable");
            return;
        }
        boolean isLockServiceRunning = isLockServiceRunning(context);
        AppLogger.reportError(logTag + " isLockServiceRunning:" + isLockServiceRunning + ", isForcibleStart:" + isForcibleStart);
        // An already running service is restarted only when the caller forces it.
        if (isLockServiceRunning && !isForcibleStart) {
            return;
        }
        // A service recorded as started but not running now is treated as killed and flagged
        // active so the event below is logged. If the stored version is below 149 (1 when none is
        // stored), the flag is cleared and 149 is saved instead, so with no stored version the
        // first such check logs nothing and later checks log.
        if (AppConfig.getInstance(context).lockServiceStarted && !isLockServiceRunning) {
            AppConfig.getInstance(context).active = true;
            int oldAppVersion = PreferenceStore.getInstance().getIntWithDefault(context, "app_version_code", 1);
            if (149 > oldAppVersion) {
                AppConfig.getInstance(context).active = false;
                PreferenceStore.getInstance().putInt(context, "app_version_code", 149, false);
            }
        }
        if (AppConfig.getInstance(context).active) {
            String manufacturer = PermissionManager.getInstance().getManufacturer();
            String deviceInfo = Build.DEVICE;

            // The label joins the manufacturer and the lower-cased device name, e.g. "m" and "D1"
            // give "m_d1"; an empty device name leaves "m_".
            Analytics.logSelectContent(context, "service_killed", String.format("%s_%s", manufacturer, TextUtils.isEmpty(deviceInfo) ? "" : deviceInfo.toLowerCase()));
        }
        if (isForcibleStart || !isLockServiceRunning) {
            FirebaseCrashlytics.getInstance().c("startForegroundService, " + isForcibleStart + ", " + isLockServiceRunning);
            Intent serviceIntent = new Intent(context, LockService.class);
            serviceIntent.addFlags(32);
            if (!TextUtils.isEmpty(command)) {
                serviceIntent.setAction(command);
            }
            // From Android O a service started from the background must be launched with
            // startForegroundService, and it must then move itself to the foreground soon after.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                ContextCompat.startForegroundService(context, serviceIntent);
            } else {
                context.startService(serviceIntent);
            }
            FirebaseCrashlytics.getInstance().c("startForegroundService, action:" + command);
        }
    }

    /**
     * Returns true only when both usage-stats access and permission to draw over other apps are
     * granted.
     */
    public boolean hasOverlayPermission(Context context) {
        return PermissionManager.getInstance().hasUsageStatsPermission(context) && Settings.canDrawOverlays(context);
    }

    public void startLockTimer(Context context) {
        BackgroundExecutor.getExecutor().execute(new LockTimerTask(context));
    }

    /**
     * Runs on the executor: a stopped service is force-started with the "start_timer" action,
     * while a running one gets the start-timer broadcast instead of a restart.
     */
    public class LockTimerTask implements Runnable {
        public final Context context;

        public LockTimerTask(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            boolean isLockServiceRunning = LockServiceController.this.isLockServiceRunning(this.context);
            AppLogger.logToFile("startLockTimer, isLockServiceRunning:" + isLockServiceRunning);
            if (!isLockServiceRunning) {
                LockServiceController.this.startLockService(this.context, true, "start_timer", "startLockTimer");
            } else {
                LocalBroadcaster.getInstance(this.context).sendBroadcast(new Intent("com.zennolix.fingerprint.protector.master.start_timer"));
            }
        }
    }

    public void startServiceAsync(Context context, boolean isForcibleStart, String command) {
        BackgroundExecutor.getExecutor().execute(new ServiceStartTask(context, isForcibleStart, command));
    }

    public class ServiceStartTask implements Runnable {
        public final Context context;
        public final boolean forcible;
        public final String action;

        public ServiceStartTask(Context context, boolean forcible, String action) {
            this.context = context;
            this.forcible = forcible;
            this.action = action;
        }

        @Override
        public void run() {
            // The stored action string is passed as the log tag and the command is null, so the
            // started service intent carries no action.
            LockServiceController.this.startLockService(this.context, this.forcible, null, this.action);
        }
    }

    public boolean isLockServiceRunning(Context context) {
        return UiUtils.isServiceRunning(context, LockService.class.getName());
    }
}
