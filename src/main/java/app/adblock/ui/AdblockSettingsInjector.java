/*
 * Static setters that place a PreferenceStore and a WebFilterManager into
 * AdblockSettingsFragment's public dependency fields, one field per method.
 */
package app.adblock.ui;

import app.settings2.PreferenceStore;
import webfilter.WebFilterManager;

public final class AdblockSettingsInjector {

    public static void setPrefs(
            AdblockSettingsFragment instance,
            PreferenceStore settings
    ) {
        instance.settings = settings;
    }

    public static void setFilterManager(
            AdblockSettingsFragment instance,
            WebFilterManager repository
    ) {
        instance.subscriptionRepository = repository;
    }
}
