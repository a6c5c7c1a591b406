/*
 * Turns the raw key-value store into named settings for the rest of the app: most methods are one
 * call to the persistent store with a fixed key and default, and alias methods under other names
 * forward to them. Composite settings are rebuilt on every read and saved back whole by their
 * matching save method. An AppSettings2 comes from the web flags, app flags and mode list, and
 * each design info comes from one stored int. Lists of ids travel as comma-separated strings
 * through getIntArray and putIntArray. Night mode combines the stored choice with the system state
 * held in memory, and exportToJson and importFromJson copy stored values to and from JSON.
 */
package app.settings2;

import org.json.JSONException;
import org.json.JSONObject;

import design.BackgroundDesignInfo;
import design.FavoritesDesignInfo;
import design.LogoDesignInfo;
import design.LogoStrokeDesignInfo;
import design.LogoTextDesignInfo;

/**
 * The browser's settings, read and written through the persistent "settings" store; the system's
 * night state is only kept in memory. Several names reach the same setting (the screens of
 * different versions ask for it under their own names).
 */
public class PreferenceStore {
    // Keys (the ones of PrefKeys where they name the same setting).
    public static final String KEY_HOME = "home";
    public static final String KEY_SEARCH_URL = "searchurl";
    public static final String KEY_SEARCH_ENGINE = "search2";
    public static final String KEY_USER_AGENT = "uastring";
    public static final String KEY_USER_AGENT_ID = "uachoice";
    public static final String KEY_USER_AGENT_OPTION = "uaoption";
    public static final String KEY_LANGUAGE = "language";
    public static final String KEY_APP_FLAGS = "appflag";
    public static final String KEY_WEB_FLAGS = "webflag";
    public static final String KEY_MODES = "appmodes";
    public static final String KEY_TEXT_SIZE = "textsize";
    public static final String KEY_BACK = "keyback";
    public static final String KEY_FORWARD = "keyforward";
    public static final String KEY_HOME_BUTTON = "keyhome";
    public static final String KEY_TAB_BUTTON = "keytab";
    public static final String KEY_MENU_BUTTON = "keymenu";
    public static final String KEY_SWIPE_LEFT = "gesturetoolbarleft";
    public static final String KEY_SWIPE_RIGHT = "gesturetoolbarright";
    public static final String KEY_UI_FLAGS = "appui2";
    public static final String KEY_LOGO_TYPE = "logochioce";
    public static final String KEY_BOOKMARK_ORDER = "bookmarksorder";
    public static final String KEY_FAVORITES_INFO = "favinfo";
    public static final String KEY_LOGO_INFO = "logoinfo2";
    public static final String KEY_SEARCH_INFO = "searchinfo";
    public static final String KEY_CUSTOM_INFO = "custominfo";
    public static final String KEY_BACKGROUND_INFO = "backgroundinfo";
    /**
     * Written by setThemeIndex and read by getNightMode, so the theme row and the night mode
     * choice are one stored value.
     */
    public static final String KEY_NIGHT_MODE = "nightmode";
    public static final String KEY_MENU_IDS = "displayedmenus";
    public static final String KEY_OTHER_MENU_IDS = "othermenus";
    public static final String KEY_ADDON_IDS = "flaggedaddons";
    public static final String KEY_THEME = "csstheme";
    public static final String KEY_SKIN = "homeskin";
    public static final String KEY_SETTINGS_ID = "settingsid";

    /** Night mode choices (getNightMode() - 1 indexes the night_modes strings). */
    public static final int NIGHT_FOLLOW_SYSTEM = 1;
    public static final int NIGHT_OFF = 2;
    public static final int NIGHT_ON = 3;

    /**
     * Everything except the system night state lives here; nothing is cached, so every getter
     * reads the store again and sees the latest write.
     */
    public final CollectionRemover store;
    /**
     * Holds only "systemnight", written by shouldNightModeChange and read by isNightMode.
     */
    public final FileItem memory;

    public PreferenceStore(CollectionRemover store, FileItem memory) {
        this.store = store;
        this.memory = memory;
    }

    // ---- plain values -------------------------------------------------------------------------

    public long getLong(String key) {
        // Unlike the other plain getters, this one takes no default parameter: an absent key gives
        // 0.
        return store.getLong(key, 0L);
    }

    public void putLong(String key, long value) {
        store.putLong2(key, value);
    }

    public int getInt(String key, int defaultValue) {
        return store.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        store.putInt2(key, value);
    }

    public String getString(String key, String defaultValue) {
        return store.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        store.putString2(key, value);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return store.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        store.putBoolean2(key, value);
    }

    /** Comma separated ints; an empty or missing value gives an empty array. */
    public int[] getIntArray(String key) {
        // The null test guards against a null coming back from the store; both null and "" give
        // the empty array.
        String s = store.getString(key, "");
        if (s == null || s.isEmpty()) return new int[0];
        // split drops trailing empty pieces but keeps inner ones: "4,,7," gives ["4", "", "7"],
        // and the empty piece then fails to parse and is skipped.
        String[] parts = s.split(",");
        int[] values = new int[parts.length];
        int n = 0;
        for (String part : parts) {
            try {
                // trim lets " 5" parse as 5; n counts only the parsed entries, so "3,x,5" leaves
                // values as [3, 5, 0] with n = 2.
                values[n] = Integer.parseInt(part.trim());
                n++;
            } catch (NumberFormatException ignored) {
            }
        }
        // Cuts off the unused tail so the result holds only parsed values; a stored string made
        // only of bad entries gives an empty array.
        return java.util.Arrays.copyOf(values, n);
    }

    public void putIntArray(String key, int[] values) {
        StringBuilder sb = new StringBuilder();
        if (values != null) {
            for (int v : values) {
                // A comma goes before every value but the first: [4, -1, 7] becomes "4,-1,7",
                // which getIntArray reads back unchanged.
                if (sb.length() > 0) sb.append(',');
                sb.append(v);
            }
        }
        // A null or empty array stores "", which getIntArray reads back as an empty array.
        store.putString2(key, sb.toString());
    }

    // ---- the switches (AppSettings2) ----------------------------------------------------------

    /** A fresh copy of the stored switches and modes; change it and save it back. */
    public AppSettings2 loadSettings() {
        // An absent web flags key gives DEFAULT_FLAGS, the same value the no-argument constructor
        // would use.
        AppSettings2 settings = new AppSettings2(store.getInt(KEY_WEB_FLAGS, AppSettings2.DEFAULT_FLAGS));
        // Must come after construction, because the constructor always sets appFlags to
        // DEFAULT_APP_FLAGS and would otherwise hide the stored word.
        settings.appFlags = store.getInt(KEY_APP_FLAGS, AppSettings2.DEFAULT_APP_FLAGS);
        int[] modes = getIntArray(KEY_MODES);
        // Any count other than five, such as a missing key or an entry dropped as unparseable,
        // leaves all five modes at 0 instead of filling only some of them.
        if (modes.length == 5) {
            settings.mode = modes[0];
            settings.defaultMode = modes[1];
            settings.thermostatMode = modes[2];
            settings.fanMode = modes[3];
            settings.wakeMode = modes[4];
        }
        return settings;
    }

    public void saveSettings(AppSettings2 settings) {
        // Writes all three keys from this one object, so when two loaded copies are edited and
        // saved, the later save wins for every switch and mode, even the ones it did not change.
        store.putInt2(KEY_WEB_FLAGS, settings.getFlags());
        store.putInt2(KEY_APP_FLAGS, settings.appFlags);
        // Always five entries, in the order loadSettings reads them back.
        putIntArray(KEY_MODES, new int[]{settings.mode, settings.defaultMode, settings.thermostatMode,
                settings.fanMode, settings.wakeMode});
    }

    /**
     * Every alias here makes a new instance; edits to one are not seen by another until that one
     * is saved and loaded again.
     */
    public AppSettings2 getAppSettings() { return loadSettings(); }
    public AppSettings2 getAppSettings2() { return loadSettings(); }
    public AppSettings2 getWebSettings() { return loadSettings(); }
    public AppSettings2 getPermissionSettings() { return loadSettings(); }
    public AppSettings2 load() { return loadSettings(); }
    public AppSettings2 read() { return loadSettings(); }

    /**
     * All of these end in saveSettings and write the web flags, app flags and modes together.
     */
    public void setAppSettings(AppSettings2 settings) { saveSettings(settings); }
    public void setWebSettings(AppSettings2 settings) { saveSettings(settings); }
    public void saveSettings2(AppSettings2 settings) { saveSettings(settings); }
    public void saveAppSettings(AppSettings2 settings) { saveSettings(settings); }
    public void savePermissionSettings(AppSettings2 settings) { saveSettings(settings); }
    public void save(AppSettings2 settings) { saveSettings(settings); }
    public void write(AppSettings2 settings) { saveSettings(settings); }

    public SettingsFlags getSettingsFlags() {
        // An absent key builds the SettingsFlags from 0; like loadSettings, each call makes a new
        // object that must be written back with saveSettingsFlags.
        return new SettingsFlags(store.getInt(KEY_UI_FLAGS, 0));
    }

    public void saveSettingsFlags(SettingsFlags flags) {
        store.putInt2(KEY_UI_FLAGS, flags.getFlags());
    }

    /** The layout options of the UI flags (the home tiles' grid width). */
    public SettingsFlags getLayoutOptions() { return getSettingsFlags(); }

    public boolean isDesktopMode() {
        // Loads and parses the whole switch set just to read one bit; a caller that needs several
        // switches can load once with loadSettings.
        return loadSettings().isDesktopMode();
    }

    // ---- homepage design ----------------------------------------------------------------------

    public FavoritesDesignInfo getFavoritesDesign() {
        // Each design info is built from one stored int, 0 when absent, and saved back through its
        // getFlags, so a getter and its save must use the same key.
        return new FavoritesDesignInfo(store.getInt(KEY_FAVORITES_INFO, 0));
    }

    public FavoritesDesignInfo getFavoriteStyle() { return getFavoritesDesign(); }
    public FavoritesDesignInfo getFavorites() { return getFavoritesDesign(); }

    public void saveFavoriteStyle(FavoritesDesignInfo info) {
        store.putInt2(KEY_FAVORITES_INFO, info.getFlags());
    }

    public void setFavorites(FavoritesDesignInfo info) { saveFavoriteStyle(info); }

    public LogoTextDesignInfo getLogoTextDesign() {
        // The logo text style lives under KEY_LOGO_INFO, while the LogoDesignInfo getters use
        // KEY_CUSTOM_INFO; each get and save pair keeps to its own key.
        return new LogoTextDesignInfo(store.getInt(KEY_LOGO_INFO, 0));
    }

    public LogoTextDesignInfo getLogoStyle() { return getLogoTextDesign(); }
    public LogoTextDesignInfo getLogoText() { return getLogoTextDesign(); }
    /** The words the home page shows as its logo; empty for the logo image. */
    public String getLogoWords() { return store.getString("logowords", ""); }

    public void saveLogoStyle(LogoTextDesignInfo info) {
        store.putInt2(KEY_LOGO_INFO, info.getFlags());
    }

    public void setLogoText(LogoTextDesignInfo info) { saveLogoStyle(info); }

    public LogoStrokeDesignInfo getLogoStrokeDesign() {
        // The stroke style and the search bar style are one value under KEY_SEARCH_INFO, read by
        // three names and written by saveSearchBarStyle or setLogoStroke.
        return new LogoStrokeDesignInfo(store.getInt(KEY_SEARCH_INFO, 0));
    }

    public LogoStrokeDesignInfo getLogoStroke() { return getLogoStrokeDesign(); }
    public LogoStrokeDesignInfo getSearchBarStyle() { return getLogoStrokeDesign(); }

    public void saveSearchBarStyle(LogoStrokeDesignInfo info) {
        store.putInt2(KEY_SEARCH_INFO, info.getFlags());
    }

    public void setLogoStroke(LogoStrokeDesignInfo info) { saveSearchBarStyle(info); }

    public LogoDesignInfo getLogoDesign() {
        return new LogoDesignInfo(store.getInt(KEY_CUSTOM_INFO, 0));
    }

    public LogoDesignInfo getCustomStyle() { return getLogoDesign(); }

    public void saveCustomStyle(LogoDesignInfo info) {
        store.putInt2(KEY_CUSTOM_INFO, info.getFlags());
    }

    public void saveLogoInfo(LogoDesignInfo info) { saveCustomStyle(info); }

    public BackgroundDesignInfo getBackgroundDesign() {
        // Stored under KEY_BACKGROUND_INFO and written only by saveBackgroundStyle.
        return new BackgroundDesignInfo(store.getInt(KEY_BACKGROUND_INFO, 0));
    }

    public BackgroundDesignInfo getBackgroundStyle() { return getBackgroundDesign(); }

    public void saveBackgroundStyle(BackgroundDesignInfo info) {
        store.putInt2(KEY_BACKGROUND_INFO, info.getFlags());
    }

    public int getLogoType() { return store.getInt(KEY_LOGO_TYPE, 0); }
    public void setLogoType(int type) { store.putInt2(KEY_LOGO_TYPE, type); }
    public String getLogoContent() { return store.getString("logocontent", ""); }
    public void setLogoContent(String content) { store.putString2("logocontent", content); }
    public int getBackgroundColor() { return store.getInt("backgroundcolor", 0xFFFFFFFF); }
    public void setBackgroundColor(int color) { store.putInt2("backgroundcolor", color); }
    public int getAccentColor() { return store.getInt("accentcolor", 0xFF2196F3); }
    public String getBackgroundPath() { return store.getString("backgroundpath", ""); }
    public void setBackgroundPath(String path) { store.putString2("backgroundpath", path); }
    /**
     * getBackgroundUrl, getWallpaperPath and setWallpaperPath all reach the same "backgroundpath"
     * key.
     */
    public String getBackgroundUrl() { return getBackgroundPath(); }
    public String getWallpaperPath() { return getBackgroundPath(); }
    public void setWallpaperPath(String path) { setBackgroundPath(path); }
    public String getCustomHtml() { return store.getString("customhtml", ""); }
    /**
     * Writes the "customhtml" key that getCustomHtml reads.
     */
    public void setHomepageFile(String path) { store.putString2("customhtml", path); }
    public String getContentUrl() { return store.getString("contenturl", ""); }
    public String getCustomCss() { return store.getString("customcss", ""); }
    public String getPageText() { return store.getString("pagetext", ""); }
    public void setPageText(String text) { store.putString2("pagetext", text); }
    public int getHomeSkin() { return store.getInt(KEY_SKIN, 0); }
    public String getSelectedTheme() { return store.getString(KEY_THEME, ""); }
    public void saveSelectedTheme(String theme) { store.putString2(KEY_THEME, theme); }
    /** The theme row's choice: theme_entries list the night modes, so it is the night mode less one. */
    public int getThemeIndex() { return getNightMode() - 1; }
    /**
     * The inverse of getThemeIndex: index 2 stores 3, NIGHT_ON, and with nothing stored
     * getThemeIndex gives 0, the follow-system entry.
     */
    public void setThemeIndex(int index) { store.putInt2(KEY_NIGHT_MODE, index + 1); }

    // ---- pages, search and user agent ---------------------------------------------------------

    public String getHomeUrl() { return store.getString(KEY_HOME, "about:home"); }
    public void setHomeUrl(String url) { store.putString2(KEY_HOME, url); }

    /**
     * The search url of the engine picked (search2); the custom engine (-999) takes its template
     * from searchurl. The query goes at %s, or at the end when there is none.
     */
    public String getSearchEngine() {
        // searchurl is read with a null default, so when no custom template is stored
        // createProvider receives null together with the selected engine id.
        return app.files.ServerOptions.createProvider(getSelectedId(), store.getString(KEY_SEARCH_URL, null)).getMobileSearchUrl();
    }

    /**
     * setSearchEngine and setSelectedId write the same key that getSelectedId reads, which gives 0
     * when unset.
     */
    public void setSearchEngine(int engine) { store.putInt2(KEY_SEARCH_ENGINE, engine); }
    public int getSelectedId() { return store.getInt(KEY_SEARCH_ENGINE, 0); }
    public void setSelectedId(int id) { store.putInt2(KEY_SEARCH_ENGINE, id); }
    public String getDefaultScheme() { return store.getString("defaultscheme", "https"); }
    public String getDefaultProtocol() { return getDefaultScheme(); }

    public String getUserAgent() { return store.getString(KEY_USER_AGENT, ""); }
    public void setUserAgent(String userAgent) { store.putString2(KEY_USER_AGENT, userAgent); }
    public int getUserAgentId() { return store.getInt(KEY_USER_AGENT_ID, 0); }
    public void setUserAgentId(int id) { store.putInt2(KEY_USER_AGENT_ID, id); }
    /**
     * Both aliases read "uachoice" through getUserAgentId.
     */
    public int getSelectedAgentId() { return getUserAgentId(); }
    public int getDefaultId() { return getUserAgentId(); }
    public int getUserAgentOption() { return store.getInt(KEY_USER_AGENT_OPTION, 0); }

    public String getLanguageTag() { return store.getString(KEY_LANGUAGE, ""); }
    /**
     * True for any non-empty stored tag; with nothing stored, the "" default gives false.
     */
    public boolean isCustomAcceptLanguage() { return !getLanguageTag().isEmpty(); }

    /**
     * Text size in percent, 100 when unset; getScalePercent and setScalePercent share the same
     * key.
     */
    public int getTextZoom() { return store.getInt(KEY_TEXT_SIZE, 100); }
    public int getScalePercent() { return getTextZoom(); }
    public void setScalePercent(int percent) { store.putInt2(KEY_TEXT_SIZE, percent); }

    /**
     * Loads the whole switch set and returns only its first mode entry.
     */
    public int getPageMode() { return loadSettings().getMode(); }
    public int getIgnoredSslErrors() { return store.getInt("ignoredsslerrors", 0); }
    public boolean isAccentColorDisabled() { return store.getBoolean("accentcolordisabled", false); }
    public boolean isAutoResizeEnabled() { return store.getBoolean("autoresize", true); }
    public boolean isReloadIgnoreCache() { return store.getBoolean("reloadignorecache", false); }
    public boolean isOverlayEnabled() { return store.getBoolean("overlay", true); }
    public int getDefaultTab() { return store.getInt("defaulttab", 0); }
    public void setDefaultTab(int tab) { store.putInt2("defaulttab", tab); }
    public void setSelectedTab(int tab) { store.putInt2("selectedtab", tab); }
    public int getBookmarkSortMode() { return store.getInt(KEY_BOOKMARK_ORDER, 0); }
    public void setBookmarkSortMode(int mode) { store.putInt2(KEY_BOOKMARK_ORDER, mode); }
    public int getSortMode() { return getBookmarkSortMode(); }
    public int getDefaultSitesVersion() { return store.getInt("defaultsitesversion", 0); }
    public void setDefaultSitesVersion(int version) { store.putInt2("defaultsitesversion", version); }
    public int getCurrentSettingsId() { return store.getInt(KEY_SETTINGS_ID, 0); }
    public void setCurrentSettingsId(int id) { store.putInt2(KEY_SETTINGS_ID, id); }
    /** Names the global page settings as they are (switches, user agent, text size): it changes with any of them. */
    public String getSettingsTag() {
        // Joins the web flags, user agent id, user agent option, text zoom and user agent string
        // with "/": with nothing else set, the loaded flags are followed by "/0/0/100/". App flags
        // and modes are not part of it, so changing them leaves the tag as it was.
        return loadSettings().getFlags() + "/" + getUserAgentId() + "/" + getUserAgentOption() + "/" + getTextZoom() + "/" + getUserAgent();
    }

    // ---- night mode ---------------------------------------------------------------------------

    public int getNightMode() { return store.getInt(KEY_NIGHT_MODE, NIGHT_FOLLOW_SYSTEM); }

    /** The night theme is on: chosen, or following a night system. */
    public boolean isNightMode() {
        int mode = getNightMode();
        // A stored 3 is on whatever the system does, a stored 1 is on only while the memory flag
        // is true, and 2 or any other number is off.
        return mode == NIGHT_ON || (mode == NIGHT_FOLLOW_SYSTEM && memory.getBoolean("systemnight", false));
    }

    public boolean isNightModeEnabled() { return isNightMode(); }

    /** Takes the system's night state; true when that changes whether the night theme is on. */
    public boolean shouldNightModeChange(boolean systemNight) {
        // The state must be read before the memory write. With follow-system stored and the memory
        // flag false, before is false; systemNight true then makes isNightMode true, and the call
        // returns true. With 2 or 3 stored it returns false for either argument.
        boolean before = isNightMode();
        memory.putBoolean("systemnight", systemNight);
        return before != isNightMode();
    }

    public boolean isPureBlack() { return store.getBoolean("pureblack", false); }
    /**
     * Unlike pure black, forcing dark pages and hiding while loading default to on.
     */
    public boolean isForceDarkWebPages() { return store.getBoolean("forcedark", true); }
    public boolean isHideWhileLoading() { return store.getBoolean("hidewhileloading", true); }

    // ---- toolbar buttons, gestures and menu ---------------------------------------------------

    public int getLeftButtonAction() { return store.getInt(KEY_BACK, 0); }
    public void setLeftButtonAction(int action) { store.putInt2(KEY_BACK, action); }
    public int getRightButtonAction() { return store.getInt(KEY_FORWARD, 1); }
    public void setRightButtonAction(int action) { store.putInt2(KEY_FORWARD, action); }
    public int getThirdButtonAction() { return store.getInt(KEY_HOME_BUTTON, 2); }
    public void setThirdButtonAction(int action) { store.putInt2(KEY_HOME_BUTTON, action); }
    public int getCounterTextAction() { return store.getInt(KEY_TAB_BUTTON, 3); }
    public void setCounterTextAction(int action) { store.putInt2(KEY_TAB_BUTTON, action); }
    public int getFourthButtonAction() { return store.getInt(KEY_MENU_BUTTON, 4); }
    public void setFourthButtonAction(int action) { store.putInt2(KEY_MENU_BUTTON, action); }
    public int getSwipeLeftAction() { return store.getInt(KEY_SWIPE_LEFT, 0); }
    public void setSwipeLeftAction(int action) { store.putInt2(KEY_SWIPE_LEFT, action); }
    public int getSwipeRightAction() { return store.getInt(KEY_SWIPE_RIGHT, 0); }
    public void setSwipeRightAction(int action) { store.putInt2(KEY_SWIPE_RIGHT, action); }

    /** The link panel's options: whether a link can be handed to another browser app. */
    public MenuSettings getMenuSettings() { return new MenuSettings(store.getBoolean("openinbrowser", true)); }

    /**
     * Immutable holder: openInBrowser is final and is set only by the constructor.
     */
    public static final class MenuSettings {
        public final boolean openInBrowser;

        public MenuSettings(boolean openInBrowser) { this.openInBrowser = openInBrowser; }

        public boolean isOpenInBrowserEnabled() { return openInBrowser; }
    }

    /** The main menu's items: the default set until the menu editor stores a choice (null resets). */
    public int[] getAddedMenuIds() {
        // The empty test is on the raw string, so a stored list made only of unparseable entries
        // is non-empty and gives an empty array, not the defaults; clone keeps callers from
        // altering DEFAULT_IDS.
        return store.getString(KEY_MENU_IDS, "").isEmpty() ? app.menu.BrowserMenus.DEFAULT_IDS.clone() : getIntArray(KEY_MENU_IDS);
    }
    /**
     * An empty array stores "", just as null does, so it too brings back the default items.
     */
    public void setAddedMenuIds(int[] ids) { putIntArray(KEY_MENU_IDS, ids); }
    public int[] getOtherMenuIds() { return getIntArray(KEY_OTHER_MENU_IDS); }
    public void setOtherMenuIds(int[] ids) { putIntArray(KEY_OTHER_MENU_IDS, ids); }
    public int[] getFlaggedAddonIds() { return getIntArray(KEY_ADDON_IDS); }
    public void setFlaggedAddonIds(int[] ids) { putIntArray(KEY_ADDON_IDS, ids); }

    /**
     * Option 1 defaults to on, and options 2 and 4 default to off.
     */
    public boolean isActionOption1Enabled() { return store.getBoolean("actionoption1", true); }
    public void setActionOption1Enabled(boolean on) { store.putBoolean2("actionoption1", on); }
    public boolean isActionOption2Enabled() { return store.getBoolean("actionoption2", false); }
    public void setActionOption2Enabled(boolean on) { store.putBoolean2("actionoption2", on); }
    public boolean isActionOption4Enabled() { return store.getBoolean("actionoption4", false); }
    public void setActionOption4Enabled(boolean on) { store.putBoolean2("actionoption4", on); }

    // ---- ad block filters and updates ---------------------------------------------------------

    public boolean isFilterEnabled() { return loadSettings().isAdblockEnabled(); }
    public boolean isFilterOptionEnabled() { return store.getBoolean("filteroption", false); }
    public void setFilterOptionEnabled(boolean on) { store.putBoolean2("filteroption", on); }
    public int getRuleCount() { return store.getInt("rulecount", 0); }
    public long getRulesSize() { return store.getLong("rulessize", 0L); }

    /** How often (ms) the updates of this kind run; 0 means never. */
    public long getRefreshInterval(String kind) {
        // Each kind gets its own "interval_" key; when absent, the default is 7 days, 7 * 24 * 60
        // * 60 * 1000 = 604800000 ms, computed in long arithmetic.
        return store.getLong("interval_" + kind, 7L * 24 * 60 * 60 * 1000);
    }

    public void setRefreshInterval(String kind, int intervalMs) {
        // intervalMs is an int widened to long on write, so the largest value that can be passed
        // is Integer.MAX_VALUE, about 24.8 days.
        store.putLong2("interval_" + kind, intervalMs);
    }

    public long getLastCheck(String kind) { return getRefreshInterval(kind); }

    /** When the updates of this kind last ran (stored under the kind itself). */
    public long getLastUpdate(String kind) { return store.getLong(kind, 0L); }

    /**
     * Writes the bare kind key that getLastUpdate reads, 0 when never written; the "interval_"
     * prefix keeps it apart from the interval of the same kind.
     */
    public void setLastRefreshTime(String kind, long time) { store.putLong2(kind, time); }

    // ---- downloads ----------------------------------------------------------------------------

    public String getDownloadIds() { return store.getString("downloadids", ""); }
    /**
     * The id list is stored as one opaque string, "" when unset.
     */
    public void setDownloadIds(String ids) { store.putString2("downloadids", ids); }
    public String getDownloadPath() { return store.getString("downloadpath", ""); }
    public void setDownloadPath(String path) { store.putString2("downloadpath", path); }

    // ---- account and sync ---------------------------------------------------------------------

    public boolean isLoggedIn() { return store.getBoolean("loggedin", false); }
    public void setLoggedIn(boolean loggedIn) { store.putBoolean2("loggedin", loggedIn); }
    public String getUsername() { return store.getString("username", ""); }
    public void setUsername(String username) { store.putString2("username", username); }
    public String getPassword() { return store.getString("password", ""); }
    public void setPassword(String password) { store.putString2("password", password); }
    public int getSyncMode() { return store.getInt("syncmode", 0); }
    public void setSyncMode(int mode) { store.putInt2("syncmode", mode); }
    public String getClientId() { return store.getString("clientid", ""); }
    public String getClientSecret() { return store.getString("clientsecret", ""); }
    /** Base address of the account (sign-in and sync) server. */
    public String getAccountServer() { return store.getString("accountserver", ""); }
    public void setAccountServer(String url) { store.putString2("accountserver", url); }
    /**
     * Built from the account server string, "" when unset.
     */
    public links.AgreementLinks getAgreementLinks() { return new links.AgreementLinks(getAccountServer()); }
    /** The site rule settings the rules overview shows. */
    public Preferences getPreferences() { return new Preferences(loadSettings(), getDownloadPath()); }

    // ---- backup -------------------------------------------------------------------------------

    /** The stored values of PrefKeys.settingKeys() as JSON (with forExport, those of mainKeys too). */
    public JSONObject exportToJson(boolean forExport) {
        // Keys with nothing stored are left out because readAny gives null for them; a key found
        // in both lists is written twice with the same value.
        JSONObject json = new JSONObject();
        try {
            for (String key : PrefKeys.settingKeys()) {
                Object value = readAny(key);
                if (value != null) json.put(key, value);
            }
            if (forExport) {
                for (String key : PrefKeys.mainKeys()) {
                    Object value = readAny(key);
                    if (value != null) json.put(key, value);
                }
            }
        } catch (JSONException e) {
            // A JSONException ends both loops, and the object built so far is still returned.
            e.printStackTrace();
        }
        return json;
    }

    /** The stored value of the key whatever its type, or null. */
    public Object readAny(String key) {
        // Checked first so that an absent key gives null instead of a read default such as 0 or
        // false.
        if (!store.contains(key)) return null;
        try {
            // Tries int, then long, boolean and String, moving on only when a read throws
            // ClassCastException; the first read that succeeds decides the type put into the JSON.
            return store.getInt(key, 0);
        } catch (ClassCastException notInt) {
            try {
                return store.getLong(key, 0L);
            } catch (ClassCastException notLong) {
                try {
                    return store.getBoolean(key, false);
                } catch (ClassCastException notBoolean) {
                    try {
                        return store.getString(key, null);
                    } catch (ClassCastException other) {
                        // A value that fails all four reads gives null, and exportToJson leaves it
                        // out.
                        return null;
                    }
                }
            }
        }
    }

    /** Writes back what exportToJson gave: whole numbers as ints (longs when too big), the rest as they are. */
    public void importFromJson(JSONObject json) {
        java.util.Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // opt never gives null here because the key came from keys(); JSONObject.NULL is not
            // null, so it reaches the last branch and is written as the string "null".
            Object value = json.opt(key);
            // A JSONObject parsed from text gives whole numbers that fit in an int as Integer, so
            // those are written with putInt2 whatever type they had when exported. Larger ones
            // arrive as Long. Other numbers go through longValue, so 2.7 is stored as 2.
            if (value instanceof Integer) store.putInt2(key, (Integer) value);
            else if (value instanceof Number) store.putLong2(key, ((Number) value).longValue());
            else if (value instanceof Boolean) store.putBoolean2(key, (Boolean) value);
            else if (value != null) store.putString2(key, value.toString());
        }
    }
}
