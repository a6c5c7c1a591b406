/*
 * Runs once per start. It reads the saved config and the last check time from shared preferences,
 * hands the parsed registry to the PermissionManager, and only then decides whether
 * checkPermissionOnline should run for the given locale. Any Throwable is printed and swallowed,
 * so a failure never reaches the thread that started it.
 */
package com.inmobi.media;

import android.content.Context;
import android.content.SharedPreferences;

import app.intent.IntentRegistry;
import parser.PermissionConfigParser;
import permission.PermissionManager;
import permission.PrefsHelper;

/**
 * Sets up the permission intents at start, off the main thread (UiTask starts it on its own
 * thread). The config saved by the last online check is applied first, so the intents are there at
 * once; then the config is fetched again when the system language changed (the guide pages are per
 * language), when none was saved, or when the saved one is older than a day.
 */
public final class RunnableC3997m1 implements Runnable {
    /** How long a saved online config is used before it is fetched again. */
    public static final long CHECK_INTERVAL_MS = 24L * 60L * 60L * 1000L;

    public final PermissionManager manager;
    public final Context context;
    public final boolean languageChanged;
    public final String locale;

    public RunnableC3997m1(PermissionManager manager, Context context, boolean languageChanged, String locale) {
        this.manager = manager;
        this.context = context;
        this.languageChanged = languageChanged;
        this.locale = locale;
    }

    @Override
    public void run() {
        try {
            SharedPreferences prefs = PrefsHelper.getInstance().getPrefs(context);
            String saved = prefs.getString("PermissionOnline", "");
            // An empty or broken saved config still gives a registry with empty maps, so the
            // vendor providers fall back to the stock settings screens.
            IntentRegistry registry = PermissionConfigParser.parse(context, saved);
            manager.initVendorPermissions(context, registry);

            long lastCheck = prefs.getLong("LastCheckTime", 0L);
            // The manager gets the stored time, which is 0 when none was ever saved.
            manager.lastCheckTime = lastCheck;
            // With no saved time lastCheck is 0, so the difference is the full current epoch time
            // and far exceeds a day. A check made 25 hours ago gives 90,000,000 ms, which is more
            // than 86,400,000, so the config is fetched again.
            boolean stale = System.currentTimeMillis() - lastCheck > CHECK_INTERVAL_MS;
            if (languageChanged || registry.mode != 200 || stale) {
                manager.checkPermissionOnline(context, locale);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
