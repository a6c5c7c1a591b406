/*
 * Schedules an automatic finish of a hint activity on the main looper five seconds after onStart.
 */
package lifecycle;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Keeps a permission hint from covering the settings screen for good: once the hint is started it
 * closes by itself after a while, so the user can reach the switch beneath it.
 */
public final class ActivityStartHandler {
    /** How long the hint stays over the settings screen. */
    public static final long AUTO_CLOSE_MS = 5000L;

    private ActivityStartHandler() {
    }

    public static void onStart(Activity activity) {
        // Each call posts its own timer, which keeps the activity referenced until it fires; the
        // isFinishing check skips a hint the user already closed.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }, AUTO_CLOSE_MS);
    }
}
