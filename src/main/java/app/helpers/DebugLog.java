/*
 * Writes each message both to logcat under the "Vault" tag and to the app's log file through
 * AppLogger.
 */
package app.helpers;

import android.content.Context;
import android.util.Log;

import app.config.AppLogger;

/**
 * Debug trace of the vault's user actions: to the system log and the app's log file.
 */
public final class DebugLog {
    private DebugLog() {
    }

    public static void log(Context context, String message) {
        Log.d("Vault", message);
        AppLogger.logToFile(message);
    }
}
