/*
 * Static setters that write a BrowserPresenter and a PreferenceStore straight into a
 * BrowserFragment's presenter and prefs fields, one call per field.
 */
package app.browser3;

import app.settings2.PreferenceStore;

/**
 * Sets the injected fields of a {@link BrowserFragment}.
 */
public final class BrowserFragmentBinder {

    public static void setPresenter(BrowserFragment fragment, BrowserPresenter presenter) {
        fragment.presenter = presenter;
    }

    public static void setPrefs(BrowserFragment fragment, PreferenceStore prefs) {
        fragment.prefs = prefs;
    }
}
