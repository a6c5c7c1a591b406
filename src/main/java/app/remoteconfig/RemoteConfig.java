/*
 * Reads app switches from Firebase Remote Config; getValue and getInt first look for a value under
 * the same key in the local preferences. getRemoteConfig prepares the shared FirebaseRemoteConfig
 * once per process. getRemoteValue then reads through RemoteConfigManager when one exists, and
 * otherwise straight from Firebase. The consent status, the ad personalization answer and the
 * update count are read and written only in the local preferences.
 */
package app.remoteconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.zennolix.fingerprint.protector.master.R;

import ads.AdPersonalization;
import consent.ConsentHelper;

/**
 * Reads the remote config values, each falling back to R.xml.remote_config_defaults and then to
 * the caller's default, and keeps the local values that go with them (consent answer, update
 * prompt state) in the "remote_config" preferences.
 */
public class RemoteConfig {

    public static final String PREFS_NAME = "remote_config";
    public static final String KEY_AD_ORDER = "ad_order";
    public static final String KEY_CONFIG_JSON = "config_json";
    public static final String KEY_CONSENT_STATUS = "consent_status";
    public static final String KEY_AD_PERSONALIZATION = "ad_personalization";
    public static final String KEY_UPDATE_LATER_COUNT = "update_later_count";

    /**
     * Read and set only under getRemoteConfig's lock here; once true, later calls skip the
     * defaults step.
     */
    public static boolean defaultsLoaded = false;

    /** The remote values as the browser's cloud config reads them (CloudConfig.load). */
    public static final settings.SettingsProvider SETTINGS = new settings.SettingsProvider() {
        @Override
        public int getInt(String key, int defaultValue) {
            // A null context skips the local preferences, so this side sees only the remote value
            // or the default.
            return RemoteConfig.getInt(null, key, defaultValue);
        }

        @Override
        public String getString(String key, String defaultValue) {
            return getRemoteValue(key, defaultValue);
        }
    };

    public static SharedPreferences getPrefs(Context context) {
        // The same preferences file is opened whichever Context is passed in.
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getPreferences(Context context) {
        return getPrefs(context);
    }

    /**
     * The defaults are set once per process, here or by RemoteConfigManager when it fetches.
     */
    public static synchronized FirebaseRemoteConfig getRemoteConfig() {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        if (!defaultsLoaded) {
            // Set before the call, so a call that throws is not tried again in this process.
            defaultsLoaded = true;
            try {
                remoteConfig.v(R.xml.remote_config_defaults);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return remoteConfig;
    }

    /**
     * The remote value, or defaultValue for an empty key or an empty or unreadable value.
     */
    public static String getRemoteValue(String key, String defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        }
        String value = null;
        try {
            getRemoteConfig();
            // RemoteConfigManager's instance is used when it is set; otherwise the value is read
            // directly from FirebaseRemoteConfig.
            RemoteConfigManager manager = RemoteConfigManager.instance;
            if (manager != null) {
                value = manager.getString(key, null);
            } else {
                value = FirebaseRemoteConfig.getInstance().getValue(key).asString();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // An empty remote string counts as missing, so it cannot override defaultValue; any error
        // caught above also ends here with the default.
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    public static String getString(String key, String defaultValue) {
        return getRemoteValue(key, defaultValue);
    }

    public static String getString(Context context, String key, String defaultValue) {
        // context is not read; unlike getValue, the local preferences are never consulted.
        return getRemoteValue(key, defaultValue);
    }

    /**
     * A value kept in the local preferences under the key wins over the remote one.
     */
    public static String getValue(Context context, String key, String defaultValue) {
        if (context != null && !TextUtils.isEmpty(key)) {
            try {
                // getAll returns values of any stored type; toString turns a stored int 3 into
                // "3", and an empty stored string falls through to the remote value.
                Object stored = getPrefs(context).getAll().get(key);
                if (stored != null && !TextUtils.isEmpty(stored.toString())) {
                    return stored.toString();
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
        return getRemoteValue(key, defaultValue);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        // The default travels as text so that a missing value parses back to it: default 5 gives
        // "5", then 5.
        String value = getValue(context, key, String.valueOf(defaultValue));
        try {
            // Surrounding spaces are trimmed, so " 12 " gives 12; "1.5" or "abc" throw and give
            // defaultValue.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * The ad order JSON (an object of placement name to an array of ad sources), "" when none.
     */
    public static String getAdOrderConfig(Context context, String defaultValue) {
        // A null default becomes "" before the lookup, so the result is never null.
        return getValue(context, KEY_AD_ORDER, defaultValue == null ? "" : defaultValue);
    }

    /**
     * The config JSON that carries switches such as "enable_FBA", "" when none.
     */
    public static String getConfigJson(Context context) {
        return getValue(context, KEY_CONFIG_JSON, "");
    }

    /**
     * 0 while consent may be asked, -1 while it is being requested.
     */
    public static int getConsentStatus(Context context) {
        // With nothing stored yet this gives 0.
        return getPrefs(context).getInt(KEY_CONSENT_STATUS, 0);
    }

    public static AdPersonalization getAdPersonalization(Context context) {
        String name = getPrefs(context).getString(KEY_AD_PERSONALIZATION, null);
        if (name != null) {
            try {
                // valueOf needs the exact enum name that setAdPersonalization stored; an unknown
                // name is logged and UNKNOWN is returned.
                return AdPersonalization.valueOf(name);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        return AdPersonalization.UNKNOWN;
    }

    /**
     * Stores the consent answer. Crashlytics collection follows it at once, and the cached
     * answer that gates analytics is dropped so the next event reads the new one.
     */
    public static void setAdPersonalization(Context context, AdPersonalization personalization) {
        getPrefs(context).edit().putString(KEY_AD_PERSONALIZATION, personalization.name()).apply();
        ConsentHelper.nonPersonalizedCache = -1;
        try {
            // Collection stays on for every answer except NON_PERSONALIZED, UNKNOWN included.
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(personalization != AdPersonalization.NON_PERSONALIZED);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    public static void setUpdateLaterCount(Context context, int count) {
        // apply writes to disk in the background, but readers of getPrefs see the new count at
        // once.
        getPrefs(context).edit().putInt(KEY_UPDATE_LATER_COUNT, count).apply();
    }
}
