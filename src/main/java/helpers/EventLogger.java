/*
 * Holds one shared instance and the application context, both fixed when the class is first
 * loaded.
 */
package helpers;

import android.content.Context;

import base.BaseApplication;

/**
 * Where the vault's background work logs its events from: the application context.
 */
public final class EventLogger {
    public static final EventLogger INSTANCE = new EventLogger();
    /**
     * Read from BaseApplication when the class first loads, so it reflects the context at that
     * moment.
     */
    public static final Context appContext = BaseApplication.getAppContext();

    private EventLogger() {
    }
}
