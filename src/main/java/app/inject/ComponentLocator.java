/*
 * Gives static, injection-free access to the app-wide graph for code that cannot receive injected
 * fields. Every getter reads BaseApplication.getInstance() on each call, so each result depends on
 * what that instance holds at that moment.
 */
package app.inject;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.ViewModelProvider;

import app.settings2.PreferenceStore;

import app.tabs2.TabStore;

import app.lock.data.AppDataSource;

import app.configstore.ConfigStoreApi;

import app.bookmark2.BookmarkStore2;

import app.webview.WebViewHandler;

import base.BaseApplication;

import webfilter.WebFilterManager;

public class ComponentLocator {
    public static AppComponent componentFrom(Context context) {
        // The cast fails fast if the application is not a BaseApplication.
        BaseApplication app = (BaseApplication) context.getApplicationContext();
        // The returned component comes from BaseApplication.getInstance(), not from the context
        // argument; the argument only drives the cast check.
        return BaseApplication.getInstance();
    }


    public static AppComponent componentFrom(Activity activity) {
        // Works like the Context overload: the Activity's application context is cast, then the
        // shared instance is returned.
        BaseApplication app = (BaseApplication) activity.getApplicationContext();
        return BaseApplication.getInstance();
    }


    /**
     * AppModule.provideTaskQueue calls this and getBillingClient while it builds the suggestion
     * repository.
     */
    public static AppDataSource getSyncManager() {
        return BaseApplication.getInstance().getSyncManager();
    }

    public static ViewModelProvider.Factory getViewModelFactory() {
        return BaseApplication.getInstance().getViewModelFactory();
    }

    public static WebViewHandler getStore() {
        return BaseApplication.getInstance().getStore();
    }

    public static TabStore getProfileManager() {
        return BaseApplication.getInstance().getProfileManager();
    }

    public static ConfigStoreApi getAppLockManager() {
        return BaseApplication.getInstance().getAppLockManager();
    }

    public static PreferenceStore getSettings() {
        return BaseApplication.getInstance().getSettings();
    }

    public static BookmarkStore2 getBillingClient() {
        return BaseApplication.getInstance().getBillingClient();
    }

    public static WebFilterManager getSessionManager() {
        return BaseApplication.getInstance().getSessionManager();
    }
}
