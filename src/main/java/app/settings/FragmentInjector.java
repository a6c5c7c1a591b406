/*
 * Static setters that give a SyncFragment its PreferenceStore and WebFilterManager by writing its
 * public fields directly.
 */
package app.settings;

import app.settings2.PreferenceStore;
import webfilter.WebFilterManager;

public final class FragmentInjector {

    public static void setUserPrefs(SyncFragment f, PreferenceStore v) { f.userPrefs = v; }
    public static void setLocalStore(SyncFragment f, WebFilterManager v) { f.localStore = v; }
}
