/*
 * Sleeps with interrupt handling and checks the running app's debuggable flag.
 */
package util;

import android.app.ActivityThread;
import android.app.Application;
import android.content.pm.ApplicationInfo;

/** Thread and build helpers. */
public final class ThreadUtils {

    private ThreadUtils() {
    }

    /** Sleeps the calling thread; an interrupt ends the wait early and is kept on the thread. */
    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restoring the flag lets callers further up see the interrupt and stop their own
            // loops.
            Thread.currentThread().interrupt();
        }
    }

    /** True when the app was built debuggable. */
    public static boolean isDebug() {
        // When no Application is available yet, the result is false.
        Application application = ActivityThread.currentApplication();
        return application != null && (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
