/*
 * Keeps a static application Context and a SettingsStore built from it. Both are set once, when
 * the class is first loaded.
 */
package app.helpers;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.content.Context;

import base.BaseApplication;
import prefs.Prefs;
import settings.SettingsStore;

/**
 * Holds the application context and the settings store created from it.
 */
@SuppressLint("StaticFieldLeak")
public final class AppContextHolder {

    public static final AppContextHolder instance = new AppContextHolder();
    public static Context appContext;

    /**
     * The assignment inside the call sets appContext first. Static initializers run in text order,
     * so the block below already sees it.
     */
    public static SettingsStore alarmScope = Prefs.getSettings(appContext = BaseApplication.Companion.getAppContext());

    static {
        Context ctx = appContext;

        Object systemService = ctx != null ? ctx.getSystemService(Context.ALARM_SERVICE) : null;
        if (systemService instanceof AlarmManager) {
            AlarmManager alarmManager = (AlarmManager) systemService;
        }
    }
}
