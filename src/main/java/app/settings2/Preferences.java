/*
 * A read-only view that answers the rules overview's questions by forwarding to AppSettings2
 * getters and by testing the download path. Every method reads the settings object at call time,
 * so nothing is cached here and nothing is written back.
 */
package app.settings2;

/**
 * The site rule settings as the rules overview shows them, read from the stored AppSettings2
 * (the flags each rule screen writes) and the download folder preference.
 */
public class Preferences {
    public final AppSettings2 settings;
    public final String downloadPath;

    public Preferences(AppSettings2 settings, String downloadPath) {
        this.settings = settings;
        this.downloadPath = downloadPath;
    }

    public boolean isProxyEnabled() {
        return settings.isProxyEnabled();
    }

    /** The proxy follows its advanced (per-app) setup. */
    public boolean isProxySystem() {
        return settings.isProxyAdvanced();
    }

    public boolean isRewriteRuleEnabled() {
        return settings.isRulesEnabled();
    }

    public boolean isAppSettingsEnabled() {
        return settings.isPrimaryFlag();
    }

    public boolean isAppSettingsComplete() {
        return settings.isSecondaryFlag();
    }

    public boolean isSniffAll() {
        // Sniffing covers every site unless the settings are restricted, so the stored flag is
        // inverted here.
        return !settings.isRestricted();
    }

    public boolean isCustomDownloadFolder() {
        // Null and empty both mean the default folder is in use; any other string counts as
        // custom, even one made only of spaces.
        return downloadPath != null && !downloadPath.isEmpty();
    }

    public int getPageMode() {
        return settings.getMode();
    }

    public int getDomainFilterMode() {
        return settings.getDefaultMode();
    }

    public boolean isElementHideEnabled() {
        return settings.isMultiLevelPriority();
    }

    public boolean isElementRemoveEnabled() {
        return settings.isStrictMode();
    }

    public boolean isGlobalToggleEnabled() {
        return settings.isGlobalEnabled();
    }
}
