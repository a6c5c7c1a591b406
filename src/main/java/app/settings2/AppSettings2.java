/*
 * Packs the browser's on/off switches into two separate ints so that each set can be stored as one
 * value. The web page word belongs to the BitFlags parent and is reached through the inherited
 * hasFlag and setFlag. The app word is the appFlags field and is reached through hasAppFlag and
 * setAppFlag. Every named accessor is a one-line call to one of these four with a single-bit
 * constant, and five plain int mode fields sit beside the two words. An instance has no link to
 * storage: PreferenceStore.loadSettings fills one from stored values and saveSettings writes all
 * of it back, so an edit lasts only once it is saved.
 */
package app.settings2;

/**
 * The browser's switches as bits: the web page settings in the flags of BitFlags (stored under
 * "webflag"), the other switches of the app in appFlags (stored under "appflag"), plus the modes
 * chosen in the settings screens. Several names read the same switch (isJavaEnabled and
 * isJavaScriptEnabled, isBlockImages and isLoadImagesEnabled, ...).
 */
public class AppSettings2 extends BitFlags {
    // Web page settings (flags). DEFAULT_FLAGS has the ones that are on by default.
    public static final int AD_BLOCK = 1;
    /**
     * Each web constant is a distinct power of two, 1 << n, so masks can be ORed together and no
     * two switches share a bit; the masks here run from bit 0 up to bit 29.
     */
    public static final int INCOGNITO = 1 << 1;
    public static final int JAVASCRIPT = 1 << 2;
    /** Images are loaded (the old "blockimages" key, inverted). */
    public static final int LOAD_IMAGES = 1 << 3;
    public static final int BLOCK_POPUP = 1 << 4;
    public static final int DO_NOT_TRACK = 1 << 5;
    public static final int DATA_SAVING = 1 << 6;
    public static final int SAVE_PASSWORDS = 1 << 7;
    public static final int DESKTOP_SITE = 1 << 8;
    public static final int LOCATION_ACCESS = 1 << 9;
    public static final int COOKIES = 1 << 10;
    public static final int WEB_DEBUG = 1 << 11;
    public static final int THIRD_PARTY_COOKIES = 1 << 12;
    public static final int SMART_BACK = 1 << 13;
    public static final int IMAGE_SWITCH = 1 << 14;
    /** Secondary SSL errors are not ignored (the old key, inverted). */
    public static final int IGNORE_SECONDARY_SSL = 1 << 15;
    public static final int MIGRATED = 1 << 16;
    public static final int MULTIPLE_WINDOWS = 1 << 17;
    public static final int SAFE_BROWSING_OFF = 1 << 18;
    public static final int HIDE_ADS = 1 << 19;
    public static final int ACCELERATE = 1 << 20;
    public static final int USER_AGENT_SWITCHED = 1 << 21;
    public static final int VIEW_FLAG_ONE = 1 << 22;
    public static final int VIEW_FLAG_TWO = 1 << 23;
    public static final int VIEW_FLAG_FOUR = 1 << 24;
    public static final int VIEW_FLAG_EIGHT = 1 << 25;
    public static final int ACCESSIBILITY_BUTTON = 1 << 26;
    public static final int ACCESSIBILITY_BUTTON_VISIBLE = 1 << 27;
    public static final int FLAG_A = 1 << 28;
    public static final int FLAG_B = 1 << 29;
    /**
     * Used by the no-argument constructor and by loadSettings when no web flags are stored, so
     * changing it changes every new instance and every store with nothing saved.
     */
    public static final int DEFAULT_FLAGS = 96495261;

    // Other switches of the app (appFlags).
    public static final int PROXY = 1;
    /**
     * App constants reuse the same bit values as the web constants (PROXY and AD_BLOCK are both 1,
     * PROXY_ADVANCED and INCOGNITO are both 2), so each constant must go to its own word:
     * setFlag(PROXY, on) does exactly what setAdBlock(on) does.
     */
    public static final int PROXY_ADVANCED = 1 << 1;
    public static final int RULES = 1 << 2;
    public static final int GLOBAL = 1 << 3;
    public static final int STRICT_MODE = 1 << 4;
    public static final int ENABLED = 1 << 5;
    public static final int RESTRICTED = 1 << 6;
    public static final int MULTI_LEVEL_PRIORITY = 1 << 7;
    public static final int PRIMARY = 1 << 8;
    public static final int SECONDARY = 1 << 9;
    public static final int OPTION_0 = 1 << 10;
    public static final int OPTION_1 = 1 << 11;
    public static final int OPTION_2 = 1 << 12;
    public static final int OPTION_3 = 1 << 13;
    public static final int OPTION_4 = 1 << 14;
    public static final int OPTION_5 = 1 << 15;
    public static final int ALARM = 1 << 16;
    public static final int LOCK = 1 << 17;
    public static final int LIGHT = 1 << 18;
    public static final int SOUND_MODE = 1 << 19;
    public static final int CURTAIN = 1 << 20;
    public static final int DETECTION = 1 << 21;
    public static final int MODE = 1 << 22;
    public static final int THERMOSTAT_OVERRIDE = 1 << 23;
    public static final int ASK_CAMERA = 1 << 24;
    public static final int ASK_MICROPHONE = 1 << 25;
    public static final int TRANSLATE = 1 << 26;
    /**
     * Worked value: RULES 4 + GLOBAL 8 + ENABLED 32 + ASK_CAMERA 16777216 + ASK_MICROPHONE
     * 33554432 + TRANSLATE 67108864 = 117440556, which every constructor puts in appFlags and
     * loadSettings uses when no app flags are stored.
     */
    public static final int DEFAULT_APP_FLAGS = RULES | GLOBAL | ENABLED | ASK_CAMERA | ASK_MICROPHONE | TRANSLATE;

    /**
     * Public and separate from the parent's flags: loadSettings assigns it directly after
     * construction, saveSettings reads it directly, and getFlagsValue and setFlagsValue never
     * touch it.
     */
    public int appFlags;
    /**
     * The five mode fields start at 0 and are stored together as one comma-separated list in the
     * order mode, defaultMode, thermostatMode, fanMode, wakeMode; loadSettings fills them only
     * when exactly five entries come back.
     */
    public int mode;
    public int defaultMode;
    public int thermostatMode;
    public int fanMode;
    public int wakeMode;

    public AppSettings2() {
        this(DEFAULT_FLAGS);
    }

    public AppSettings2(int flags) {
        super(flags);
        // appFlags is always reset to DEFAULT_APP_FLAGS whatever flags is passed, so a caller
        // holding stored app flags must assign appFlags afterwards, as loadSettings does.
        this.appFlags = DEFAULT_APP_FLAGS;
    }

    public boolean hasAppFlag(int flag) {
        // True only when every bit of the mask is set: on the defaults, hasAppFlag(RULES | GLOBAL)
        // gives (117440556 & 12) == 12, true, but hasAppFlag(PROXY | RULES) gives 4 == 5, false; a
        // mask of 0 always gives true.
        return (appFlags & flag) == flag;
    }

    public void setAppFlag(int flag, boolean on) {
        // ORs the mask in or clears all of its bits and leaves the other bits alone:
        // setAppFlag(PROXY, true) on the defaults gives 117440557, and setAppFlag(PROXY, false)
        // turns that back into 117440556.
        appFlags = on ? appFlags | flag : appFlags & ~flag;
    }

    /**
     * These forward to the parent's getFlags and setFlags, so they cover only the web page word;
     * appFlags and the modes stay as they are.
     */
    public int getFlagsValue() { return getFlags(); }
    public void setFlagsValue(int flags) { setFlags(flags); }

    // Web page settings.
    public boolean isAdBlock() { return hasFlag(AD_BLOCK); }
    /**
     * PreferenceStore.isFilterEnabled reads this switch through isAdblockEnabled on a freshly
     * loaded instance.
     */
    public boolean isAdblockEnabled() { return hasFlag(AD_BLOCK); }
    public boolean isAdBlockEnabled() { return hasFlag(AD_BLOCK); }
    public void setAdBlock(boolean on) { setFlag(AD_BLOCK, on); }
    public void setAdblockEnabled(boolean on) { setFlag(AD_BLOCK, on); }
    public boolean isIncognito() { return hasFlag(INCOGNITO); }
    public void setIncognito(boolean on) { setFlag(INCOGNITO, on); }
    public boolean isJavaEnabled() { return hasFlag(JAVASCRIPT); }
    public boolean isJavaScriptEnabled() { return hasFlag(JAVASCRIPT); }
    public void setJava(boolean on) { setFlag(JAVASCRIPT, on); }
    public boolean isBlockImages() { return hasFlag(LOAD_IMAGES); }
    public boolean isLoadImagesEnabled() { return hasFlag(LOAD_IMAGES); }
    public void setBlockImages(boolean on) { setFlag(LOAD_IMAGES, on); }
    public boolean isBlockPopup() { return hasFlag(BLOCK_POPUP); }
    public boolean isPopupBlockEnabled() { return hasFlag(BLOCK_POPUP); }
    public void setBlockPopup(boolean on) { setFlag(BLOCK_POPUP, on); }
    public boolean isDoNotTrack() { return hasFlag(DO_NOT_TRACK); }
    public void setDoNotTrack(boolean on) { setFlag(DO_NOT_TRACK, on); }
    public boolean isDataSaving() { return hasFlag(DATA_SAVING); }
    public void setDataSaving(boolean on) { setFlag(DATA_SAVING, on); }
    public boolean isPasswordSave() { return hasFlag(SAVE_PASSWORDS); }
    public boolean isSavePasswordEnabled() { return hasFlag(SAVE_PASSWORDS); }
    public void setPasswords(boolean on) { setFlag(SAVE_PASSWORDS, on); }
    public boolean isRequestDesktopSite() { return hasFlag(DESKTOP_SITE); }
    public boolean isDesktopMode() { return hasFlag(DESKTOP_SITE); }
    public void setRequestDesktopSite(boolean on) { setFlag(DESKTOP_SITE, on); }
    public boolean isLocationAccess() { return hasFlag(LOCATION_ACCESS); }
    public boolean isGeolocationEnabled() { return hasFlag(LOCATION_ACCESS); }
    public void setLocationAccess(boolean on) { setFlag(LOCATION_ACCESS, on); }
    public boolean isCookiesEnabled() { return hasFlag(COOKIES); }
    public boolean isWebPageDebug() { return hasFlag(WEB_DEBUG); }
    public boolean isWebDebuggingEnabled() { return hasFlag(WEB_DEBUG); }
    public void setWebPageDebug(boolean on) { setFlag(WEB_DEBUG, on); }
    public boolean is3rdCookies() { return hasFlag(THIRD_PARTY_COOKIES); }
    public boolean isThirdPartyCookiesEnabled() { return hasFlag(THIRD_PARTY_COOKIES); }
    public void set3rdCookies(boolean on) { setFlag(THIRD_PARTY_COOKIES, on); }
    public boolean isSmartBack() { return hasFlag(SMART_BACK); }
    public void setSmartBack(boolean on) { setFlag(SMART_BACK, on); }
    public boolean isImageSwitch() { return hasFlag(IMAGE_SWITCH); }
    public void setImageSwitch(boolean on) { setFlag(IMAGE_SWITCH, on); }
    public boolean isIgnoreSecondarySslError() { return hasFlag(IGNORE_SECONDARY_SSL); }
    public void setIgnoreSecondarySslError(boolean on) { setFlag(IGNORE_SECONDARY_SSL, on); }
    public void setMigrated(boolean on) { setFlag(MIGRATED, on); }
    public boolean isMultipleWindowsEnabled() { return hasFlag(MULTIPLE_WINDOWS); }
    public boolean isSafeBrowsingDisabled() { return hasFlag(SAFE_BROWSING_OFF); }
    public boolean isHideAdsEnabled() { return hasFlag(HIDE_ADS); }
    public boolean isAccelerateEnabled() { return hasFlag(ACCELERATE); }
    public boolean isUserAgentSwitched() { return hasFlag(USER_AGENT_SWITCHED); }
    public boolean isViewFlagOneEnabled() { return hasFlag(VIEW_FLAG_ONE); }
    public boolean isViewFlagTwoEnabled() { return hasFlag(VIEW_FLAG_TWO); }
    public boolean isViewFlagFourEnabled() { return hasFlag(VIEW_FLAG_FOUR); }
    public boolean isViewFlagEightEnabled() { return hasFlag(VIEW_FLAG_EIGHT); }
    public boolean isAccessibilityButtonEnabled() { return hasFlag(ACCESSIBILITY_BUTTON); }
    public boolean isAccessibilityButtonVisible() { return hasFlag(ACCESSIBILITY_BUTTON_VISIBLE); }
    public void setFlagA(boolean on) { setFlag(FLAG_A, on); }
    public void setFlagB(boolean on) { setFlag(FLAG_B, on); }

    // Other switches of the app.
    public boolean isProxyEnabled() { return hasAppFlag(PROXY); }
    /**
     * App switch accessors all go through hasAppFlag and setAppFlag, so they change appFlags and
     * never the web page word held by the parent.
     */
    public void setProxyEnabled(boolean on) { setAppFlag(PROXY, on); }
    public boolean isProxyAdvanced() { return hasAppFlag(PROXY_ADVANCED); }
    public void setProxyAdvanced(boolean on) { setAppFlag(PROXY_ADVANCED, on); }
    public boolean isRulesEnabled() { return hasAppFlag(RULES); }
    public void setRulesEnabled(boolean on) { setAppFlag(RULES, on); }
    public boolean isGlobalEnabled() { return hasAppFlag(GLOBAL); }
    public void setGlobalEnabled(boolean on) { setAppFlag(GLOBAL, on); }
    public boolean isStrictMode() { return hasAppFlag(STRICT_MODE); }
    public void setStrictMode(boolean on) { setAppFlag(STRICT_MODE, on); }
    public boolean isEnabled() { return hasAppFlag(ENABLED); }
    public void setEnabled(boolean on) { setAppFlag(ENABLED, on); }
    public boolean isRestricted() { return hasAppFlag(RESTRICTED); }
    public void setRestricted(boolean on) { setAppFlag(RESTRICTED, on); }
    public boolean isMultiLevelPriority() { return hasAppFlag(MULTI_LEVEL_PRIORITY); }
    public void setMultiLevelPriority(boolean on) { setAppFlag(MULTI_LEVEL_PRIORITY, on); }
    public boolean isPrimaryFlag() { return hasAppFlag(PRIMARY); }
    public void setPrimaryFlag(boolean on) { setAppFlag(PRIMARY, on); }
    public boolean isSecondaryFlag() { return hasAppFlag(SECONDARY); }
    public void setSecondaryFlag(boolean on) { setAppFlag(SECONDARY, on); }
    /** Asks before a page uses the camera. */
    public boolean isAskForCamera() { return hasAppFlag(ASK_CAMERA); }
    /** Asks before a page uses the microphone. */
    public boolean isAskForMicrophone() { return hasAppFlag(ASK_MICROPHONE); }
    /**
     * TRANSLATE, like ASK_CAMERA and ASK_MICROPHONE, is part of DEFAULT_APP_FLAGS, so these three
     * read true on any new instance until the bit is cleared.
     */
    public boolean isTranslateEnabled() { return hasAppFlag(TRANSLATE); }
    /**
     * OPTION_0 to OPTION_5 are bits 10 to 15 of appFlags and are off by default.
     */
    public void setOption0Enabled(boolean on) { setAppFlag(OPTION_0, on); }
    public boolean isOption1Enabled() { return hasAppFlag(OPTION_1); }
    public void setOption1Enabled(boolean on) { setAppFlag(OPTION_1, on); }
    public void setOption2Enabled(boolean on) { setAppFlag(OPTION_2, on); }
    public void setOption3Enabled(boolean on) { setAppFlag(OPTION_3, on); }
    public boolean isOption4Enabled() { return hasAppFlag(OPTION_4); }
    public void setOption4Enabled(boolean on) { setAppFlag(OPTION_4, on); }
    public boolean isOption5Enabled() { return hasAppFlag(OPTION_5); }
    public void setOption5Enabled(boolean on) { setAppFlag(OPTION_5, on); }
    /**
     * ALARM through THERMOSTAT_OVERRIDE, bits 16 to 23, are off by default and have getters only;
     * they change through setAppFlag or a direct write to appFlags.
     */
    public boolean isAlarmEnabled() { return hasAppFlag(ALARM); }
    public boolean isLockEnabled() { return hasAppFlag(LOCK); }
    public boolean isLightEnabled() { return hasAppFlag(LIGHT); }
    public boolean isSoundModeEnabled() { return hasAppFlag(SOUND_MODE); }
    public boolean isCurtainEnabled() { return hasAppFlag(CURTAIN); }
    public boolean isDetectionEnabled() { return hasAppFlag(DETECTION); }
    public boolean isModeEnabled() { return hasAppFlag(MODE); }
    public boolean hasThermostatOverride() { return hasAppFlag(THERMOSTAT_OVERRIDE); }

    /**
     * Plain field accessors: no mode range is checked, and any int set here, negative ones
     * included, comes back unchanged after a save and load.
     */
    public int getMode() { return mode; }
    public void setMode(int mode) { this.mode = mode; }
    public int getDefaultMode() { return defaultMode; }
    public void setDefaultMode(int defaultMode) { this.defaultMode = defaultMode; }
    /**
     * Collapses the int to a boolean that is true for any non-zero value, so 2 and -1 both give
     * true; the int itself stays in thermostatMode and is saved unchanged.
     */
    public boolean getThermostatMode() { return thermostatMode != 0; }
    /**
     * fanMode and wakeMode have getters only; they are set by writing the public fields, as
     * loadSettings does.
     */
    public int getFanMode() { return fanMode; }
    public int getWakeMode() { return wakeMode; }
}
