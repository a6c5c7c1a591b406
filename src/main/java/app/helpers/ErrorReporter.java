/*
 * Reports to Firebase Crashlytics and the app's analytics. log adds a breadcrumb to the crash
 * report. logEvent also writes "category: action" as a breadcrumb and counts an event. report and
 * reportEvent are the same call as logEvent.
 */
package app.helpers;

import android.content.Context;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.config.Analytics;

/**
 * Breadcrumbs for crash reports (log) and counted events of failures and outcomes (an analytics
 * event named by its category, with the action as its parameter).
 */
public class ErrorReporter {

    /** Adds the message to the crash report's log. */
    public static void log(String message) {
        // Any exception from Crashlytics, such as Firebase not being initialised, is only printed,
        // so logging never throws to the caller.
        try {
            FirebaseCrashlytics.getInstance().log(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Counts the event; an empty category counts it under the action itself. */
    public static void logEvent(Context context, String category, String action) {
        // Without a context nothing is recorded, not even the breadcrumb.
        if (context == null) return;
        log(category + ": " + action);
        Analytics.logEvent(context, TextUtils.isEmpty(category) ? action : category, action);
    }

    public static void report(Context context, String category, String action) {
        logEvent(context, category, action);
    }

    public static void reportEvent(Context context, String category, String action) {
        logEvent(context, category, action);
    }
}
