/*
 * Application subclass that keeps the application context in a static field when the process
 * starts, next to two static flags.
 */
package app;

import android.content.Context;

import base.BaseApplication;

public class BrowserApplication extends BaseApplication {

    public static boolean isReady = false;

    public static boolean isActive = false;
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

}
