/*
 * Typed getters over RemoteConfig that each take a caller default. The remote variants go through
 * getRemoteValue by key, and the stored variants go through getValue with a context. Booleans
 * travel as the strings '1' and '0', and in debug mode their keys get a '_test' suffix. The static
 * lists at the end are caches that LockConfigLoader fills.
 */
package app.config;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

import app.ads.loader.StringUtils;
import app.remoteconfig.RemoteConfig;

public class ConfigReader {

    public static int getRemoteInt(Context context, String key, int defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        String defaultValueStr = "" + defaultValue;
        String result = getRemoteString(context, key, defaultValueStr);
        // An empty result falls back to the default text: default 5 with a remote '' parses '5' to
        // 5. A non-numeric remote value makes Integer.valueOf throw NumberFormatException to the
        // caller.
        return Integer.valueOf(!TextUtils.isEmpty(result) ? result : defaultValueStr);
    }

    public static boolean getStoredBoolean(Context context, String key, boolean defaultValue) {
        String defaultValueStr = defaultValue ? "1" : "0";
        // In debug mode the key 'x' becomes 'x_test', so debug builds read separate flags.
        String finalKey = StringUtils.newStringBuilder(key).append(AppConfig.getInstance(context).debugMode ? "_test" : "").toString();
        if (context != null) {
            String result = RemoteConfig.getValue(context, finalKey, defaultValueStr);
            if (!TextUtils.isEmpty(result)) {
                defaultValueStr = result;
            }
        }
        // Only the exact string '1' counts as true, so 'true' gives false; an empty result keeps
        // the default.
        return TextUtils.equals(defaultValueStr, "1");
    }

    public static boolean getRemoteBoolean(Context context, String key, boolean defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        String defaultValueStr = defaultValue ? "1" : "0";
        String result = getRemoteString(context, StringUtils.newStringBuilder(key).append(AppConfig.getInstance(context).debugMode ? "_test" : "").toString(), defaultValueStr);
        if (!TextUtils.isEmpty(result)) {
            defaultValueStr = result;
        }
        return TextUtils.equals(defaultValueStr, "1");
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getRemoteBoolean(context, key, defaultValue);
    }

    /**
     * Ads count as enabled unless the flag, or its _test form in debug mode, resolves to something
     * other than '1'.
     */
    public static boolean isAdEnabled(Context context) {
        return getRemoteBoolean(context, "is_enable_ad", true);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return getRemoteInt(context, key, defaultValue);
    }

    public static String getRemoteString(Context context, String key, String defaultValue) {
        return context != null ? RemoteConfig.getRemoteValue(key, defaultValue) : defaultValue;
    }

    public static String getStoredString(Context context, String key, String defaultValue) {
        return context != null ? RemoteConfig.getValue(context, key, defaultValue) : defaultValue;
    }

    /**
     * Shared caches for LockConfigLoader. Null means the stored value has not been read yet; a
     * non-null list, even an empty one, stops later reads of it.
     */
    public static List<String> competeProducts = null;
    public static List<String> disabledFingerprintModels = null;
    public static List<String> lockUseActivities = null;

}
