/*
 * Static forwarder to BaseApplication.getAppContext; it holds no context of its own and cannot be
 * instantiated.
 */
package app;

import android.content.Context;

import base.BaseApplication;

/**
 * The application's context, for views and helpers that draw before they have one of their own.
 */
public final class AppContextHolder {

    private AppContextHolder() {
    }

    public static Context getAppContext() {
        return BaseApplication.getAppContext();
    }
}
