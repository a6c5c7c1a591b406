/*
 * Uncaught-exception handler that logs background-thread crashes and keeps camera-related ones
 * from reaching the previous default handler. It captures that handler and the current thread's id
 * when it is built. So it must be built on the thread treated as main, and before it is installed
 * as the default, or defaultHandler would be this handler itself.
 */
package app.ui.links;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.config.Analytics;
import app.config.AppLogger;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public Context context;
    /**
     * Captured once at construction. Every case that is not swallowed below is passed on to it.
     */
    public Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    /**
     * Id of the constructing thread. A crash on that thread skips logging and goes straight to
     * defaultHandler.
     */
    public long mainThreadId = Thread.currentThread().getId();

    public CrashHandler(Context context) {
        this.context = context;
    }

    @Override
    public void uncaughtException(Thread throwingThread, Throwable thrownException) {
        if (thrownException == null || throwingThread.getId() == mainThreadId) {
            defaultHandler.uncaughtException(throwingThread, thrownException);
            return;
        }
        // Locking on AppLogger.class keeps this write from interleaving with other code that locks
        // the same class.
        synchronized (AppLogger.class) {
            AppLogger.writeDefaultLog(context, Log.getStackTraceString(thrownException));
        }
        String str = Log.getStackTraceString(thrownException);
        // Camera failures on background threads are reported and swallowed
        boolean isMatched = !TextUtils.isEmpty(str) && str.contains("android.hardware.Camera");
        // Returning without calling defaultHandler leaves the process running. The throwing thread
        // still ends, since its exception went uncaught.
        if (isMatched) {
            AppLogger.writeDefaultLog(context, "CrashHandler, isMatched:" + isMatched);
            FirebaseCrashlytics.getInstance().recordException(thrownException);
            Analytics.logSelectContent(context, "camera_exception", "");
            if (str.contains("Fail to connect to camera service")) {
                Analytics.logSelectContent(context, "camera_connect_exception", "");
            }
            return;
        }
        defaultHandler.uncaughtException(throwingThread, thrownException);
    }
}
