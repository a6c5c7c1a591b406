/*
 * Keeps boolean marks in the app_state shared preferences, or in an in-memory map while there is
 * no application context. Many setters are named for what changed, but they map onto two homepage
 * marks. markHtml sets only the HTML mark as stale, while markDesign sets both the CSS and HTML
 * marks. Only setHtmlStale and setCssStale clear them, and shouldUpdateHomepage reports whether
 * either is set. The sync, import and upgrade marks are plain key writes.
 */
package app.settings2;

import android.content.Context;
import android.content.SharedPreferences;

import base.BaseApplication;

/**
 * Change marks of the browser's data, kept across restarts: what the generated homepage (its HTML
 * and its CSS) must be rebuilt for, what waits to be synced, and one-off upgrade and import marks.
 * Every setter returns this so marks can be chained.
 */
public class AppSettings {
    public static final String PREFS = "app_state";
    public static final String KEY_HTML_STALE = "html_stale";
    public static final String KEY_CSS_STALE = "css_stale";
    public static final String KEY_HOMEPAGE_SHOWN = "homepage_shown";
    public static final String KEY_BOOKMARK_SYNC = "bookmark_sync_pending";
    public static final String KEY_HISTORY_SYNC = "history_sync_pending";
    public static final String KEY_IMPORT_COMPLETED = "import_completed";
    public static final String KEY_UPGRADE_A = "upgrade_flag_a";
    public static final String KEY_UPGRADE_B = "upgrade_flag_b";

    /**
     * Declared volatile, so the double-checked locking in getInstance never hands out a half-built
     * object.
     */
    public static volatile AppSettings instance;

    /** Marks held in memory when there is no application context yet. */
    public final java.util.Map<String, Boolean> memory = new java.util.HashMap<>();

    public static AppSettings getInstance() {
        // The first check skips the lock once the instance exists. The second, inside the lock,
        // stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (AppSettings.class) {
                if (instance == null) instance = new AppSettings();
            }
        }
        return instance;
    }

    public static AppSettings get() {
        return getInstance();
    }

    public SharedPreferences prefs() {
        Context context = BaseApplication.getAppContext();
        // Null before the application context exists; read and write then fall back to the memory
        // map.
        return context != null ? context.getSharedPreferences(PREFS, Context.MODE_PRIVATE) : null;
    }

    public boolean read(String key, boolean defaultValue) {
        SharedPreferences prefs = prefs();
        // Once a context exists, only the preferences file is read, so marks written to memory
        // earlier are no longer seen.
        if (prefs != null) return prefs.getBoolean(key, defaultValue);
        Boolean value = memory.get(key);
        return value != null ? value : defaultValue;
    }

    public AppSettings write(String key, boolean value) {
        SharedPreferences prefs = prefs();
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        if (prefs != null) prefs.edit().putBoolean(key, value).apply();
        else memory.put(key, value);
        return this;
    }

    /** Content of the homepage changed: its HTML is rebuilt (a true value marks, false does nothing). */
    public AppSettings markHtml(boolean changed) {
        return changed ? write(KEY_HTML_STALE, true) : this;
    }

    /** Look of the homepage changed: its CSS and HTML are rebuilt. */
    public AppSettings markDesign(boolean changed) {
        // Sets CSS and then HTML in one chain; false leaves both marks as they are.
        return changed ? write(KEY_CSS_STALE, true).write(KEY_HTML_STALE, true) : this;
    }

    // Content of the homepage: bookmarks, favorites, history, texts and links shown on it.
    public AppSettings setChanged(boolean changed) { return markHtml(changed); }
    /**
     * Passing false never clears a mark; only setHtmlStale(false) does.
     */
    public AppSettings setDirty(boolean changed) { return markHtml(changed); }
    public AppSettings setModified(boolean changed) { return markHtml(changed); }
    public AppSettings setBookmarksChanged(boolean changed) { return markHtml(changed); }
    public AppSettings setFavoritesChanged(boolean changed) { return markHtml(changed); }
    public AppSettings setHistoryChanged(boolean changed) { return markHtml(changed); }
    public AppSettings setRecordsChanged(boolean changed) { return markHtml(changed); }
    public AppSettings setUrlChanged(boolean changed) { return markHtml(changed); }
    public AppSettings setTextChanged(boolean changed) { return markHtml(changed); }
    public AppSettings setHomeChanged(boolean changed) { return markHtml(changed); }
    public AppSettings setSettingsChanged(boolean changed) { return markHtml(changed); }
    public AppSettings setRefreshRequired(boolean changed) { return markHtml(changed); }
    /**
     * Unlike the setters around it, this one marks the design, so the CSS is rebuilt too.
     */
    public AppSettings setPreferencesChanged(boolean changed) { return markDesign(changed); }

    // Look of the homepage: logo and design.
    public AppSettings setLogoChanged(boolean changed) { return markDesign(changed); }
    public AppSettings setDesignChanged(boolean changed) { return markDesign(changed); }

    /** Set false once the HTML is written again. */
    public AppSettings setHtmlStale(boolean stale) { return write(KEY_HTML_STALE, stale); }
    public AppSettings setCssStale(boolean stale) { return write(KEY_CSS_STALE, stale); }

    /** Stale until first written, so a new install generates the homepage. */
    public boolean isHtmlStale() { return read(KEY_HTML_STALE, true); }
    /**
     * The CSS mark likewise reads as stale until it is first written.
     */
    public boolean isCssStale() { return read(KEY_CSS_STALE, true); }

    /**
     * True when either part must be regenerated; after setLogoChanged(true), both are.
     */
    public boolean shouldUpdateHomepage() {
        return isHtmlStale() || isCssStale();
    }

    /** The homepage has never been generated on this install. */
    public boolean shouldShowHomepage() {
        // Reading also records the mark, so only the first call on an install returns true, and
        // every later call returns false.
        boolean first = !read(KEY_HOMEPAGE_SHOWN, false);
        if (first) write(KEY_HOMEPAGE_SHOWN, true);
        return first;
    }

    // Waiting for the next sync.
    public AppSettings setSyncPending(boolean pending) {
        // Sets or clears both sync marks together.
        return write(KEY_BOOKMARK_SYNC, pending).write(KEY_HISTORY_SYNC, pending);
    }
    public AppSettings setBookmarkSyncPending(boolean pending) { return write(KEY_BOOKMARK_SYNC, pending); }
    public AppSettings setBookmarksDirty(boolean dirty) {
        // True marks bookmark sync as pending and the homepage HTML as stale. False changes
        // nothing, so setBookmarkSyncPending(false) is what clears the sync mark.
        return dirty ? write(KEY_BOOKMARK_SYNC, true).markHtml(true) : this;
    }
    public AppSettings setHistorySyncPending(boolean pending) { return write(KEY_HISTORY_SYNC, pending); }

    public AppSettings setImportCompleted(boolean completed) { return write(KEY_IMPORT_COMPLETED, completed); }

    public AppSettings setUpgradeFlagA(boolean done) { return write(KEY_UPGRADE_A, done); }
    public AppSettings setUpgradeFlagB(boolean done) { return write(KEY_UPGRADE_B, done); }
}
