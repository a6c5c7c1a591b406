/*
 * A static entry point that passes a category and action straight to ErrorReporter.logEvent.
 */
package helpers;

import android.content.Context;

import app.helpers.ErrorReporter;

/**
 * Counts an event of the vault's background work (category, action) in the analytics.
 */
public final class EventReporter {
    private EventReporter() {
    }

    public static void logEvent(Context context, String category, String action) {
        ErrorReporter.logEvent(context, category, action);
    }
}
