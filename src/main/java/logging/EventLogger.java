/*
 * Static-only helper that sends event names to logcat at info level; the private constructor
 * prevents instances.
 */
package logging;

import android.util.Log;

/** Writes the user's actions to the log, one line each, under the tag "Event". */
public final class EventLogger {

    private EventLogger() {
    }

    public static void log(String event) {
        Log.i("Event", event);
    }
}
