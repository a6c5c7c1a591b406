/*
 * Static setters that store each dependency in the matching public field of a PreferencesFragment.
 * They must run before the fragment builds its BackupManager, which reads all three.
 */
package app.settings;

import app.bookmark2.BookmarkStore2;
import app.settings2.PreferenceStore;
import webfilter.WebFilterManager;

/**
 * Sets the injected fields of a {@link PreferencesFragment}.
 */
public final class PreferencesFragmentInjector {

    public static void setPrefs(PreferencesFragment instance, PreferenceStore prefs) {
        instance.prefs = prefs;
    }

    public static void setFilterManager(PreferencesFragment instance, WebFilterManager filterManager) {
        instance.filterManager = filterManager;
    }

    public static void setBookmarkStore(PreferencesFragment instance, BookmarkStore2 bookmarkStore) {
        instance.bookmarkStore = bookmarkStore;
    }
}
