/*
 * Sets the preference store and the web filter manager straight into a SubscriptionsFragment's
 * fields, one static setter for each, with no null checks.
 */
package app.adblock.ui;

import app.settings2.PreferenceStore;
import webfilter.WebFilterManager;

/**
 * Injects dependencies into the subscriptions fragment.
 */
public final class FieldBinder {

    public static void setPrefs(SubscriptionsFragment fragment, PreferenceStore prefs) {
        fragment.settings = prefs;
    }

    public static void setLoader(SubscriptionsFragment fragment, WebFilterManager loader) {
        fragment.subscriptionRepository = loader;
    }
}
