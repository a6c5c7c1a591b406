/*
 * Holds five static package lists shared across the process, each null until other code assigns
 * it, plus a pass-through that reads a stored config string from ConfigReader.
 */
package app.config;

import android.content.Context;

import java.util.List;

/**
 * The package lists of the app categories (hot, social, payment, player, games) from the remote
 * config, each a comma-separated string, parsed once per process by AppConfig.
 */
public class AppCategoryCache {
    public static List<String> hotPackages;
    public static List<String> socialPackages;
    public static List<String> paymentPackages;
    public static List<String> playerPackages;
    public static List<String> gamePackages;

    public static String getString(Context context, String key, String defaultValue) {
        return ConfigReader.getStoredString(context, key, defaultValue);
    }
}
