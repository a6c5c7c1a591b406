/*
 * Stores the given preference store in the fragment's prefs field, which buildItems and both
 * switches read.
 */
package app.settings;

import app.settings2.PreferenceStore;

/**
 * Sets the injected preferences on a {@link WebsiteSettingsFragment}.
 */
public final class WebsiteSettingsInjector {

    public static void setPrefs(WebsiteSettingsFragment instance, PreferenceStore prefs) {
        instance.prefs = prefs;
    }
}
