// Stand-in for com.google.firebase.crashlytics.FirebaseCrashlytics, the crash reporting service,
// which is not rebuilt here: nothing is sent anywhere. It keeps, in memory, the log lines and the
// exceptions it is given, and the collection switch that the consent code sets.
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseCrashlytics {

    private static FirebaseCrashlytics instance;

    private final List<String> logs = new ArrayList<>();
    private final List<Throwable> exceptions = new ArrayList<>();
    private boolean collectionEnabled = true;

    private FirebaseCrashlytics() {
    }

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    /** Keeps a non-fatal exception. */
    public synchronized void recordException(Throwable throwable) {
        if (throwable != null) {
            exceptions.add(throwable);
        }
    }

    /** Keeps a log line, to go with the next report. */
    public synchronized void log(String message) {
        logs.add(String.valueOf(message));
    }

    /** The short name some callers use for {@link #log(String)}. */
    public void c(String message) {
        log(message);
    }

    /**
     * The switch lives only in memory and changes nothing here; the library stores it across
     * launches and stops sending reports while it is off.
     */
    public synchronized void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public synchronized boolean isCrashlyticsCollectionEnabled() {
        return collectionEnabled;
    }

    /** The log lines kept so far, oldest first. */
    public synchronized List<String> getLogs() {
        return Collections.unmodifiableList(new ArrayList<>(logs));
    }

    /** The exceptions kept so far, oldest first. */
    public synchronized List<Throwable> getRecordedExceptions() {
        return Collections.unmodifiableList(new ArrayList<>(exceptions));
    }
}
