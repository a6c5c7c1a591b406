/*
 * One shared instance forwards events under the category "browser", and screen names under
 * "browser_screen", to app.config.Analytics. Both calls are skipped silently while BaseApplication
 * has no application context.
 */
package app.cloudconfig;

import android.content.Context;

import base.BaseApplication;

/**
 * The browser's event log: events and screens shown are handed to the app's analytics
 * (app.config.Analytics) with the application context.
 */
public class Analytics {
    public static final Analytics INSTANCE = new Analytics();

    /**
     * Always returns the same INSTANCE.
     */
    public static Analytics getInstance() {
        return INSTANCE;
    }

    public void logEvent(String event) {
        Context context = BaseApplication.getAppContext();
        if (context != null) {
            app.config.Analytics.logEvent(context, "browser", event);
        }
    }

    public void trackScreen(String screen) {
        Context context = BaseApplication.getAppContext();
        if (context != null) {
            app.config.Analytics.logEvent(context, "browser_screen", screen);
        }
    }
}
