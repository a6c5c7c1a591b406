/*
 * Rebuilds the web settings from the old per-key boolean preferences and stores them, replacing
 * whatever was stored. Each setting takes the old value when the key exists and otherwise the
 * value held by DEF_VALUES, built from 96495261. The result starts from 0, so anything not set
 * here stays as AppSettings2(0) has it.
 */
package app.upgrade;

import app.log.Log2;

import app.settings2.AppSettings2;
import app.settings2.CollectionRemover;
import app.settings2.PreferenceStore;

public class WebSettingsUpgrade implements Upgrade {

    public final CollectionRemover settings;
    public final PreferenceStore store;

    public WebSettingsUpgrade(CollectionRemover settings, PreferenceStore store) {
        this.settings = settings;
        this.store = store;
    }

    @Override
    public void apply() {
        AppSettings2 tmp        = new AppSettings2(0);
        AppSettings2 DEF_VALUES = new AppSettings2(96495261);

        tmp.setAdBlock(
            settings.getBoolean("adblockplus", DEF_VALUES.isAdBlock()));
        tmp.setLocationAccess(
            settings.getBoolean("locationaccess", DEF_VALUES.isLocationAccess()));
        tmp.setPasswords(
            settings.getBoolean("passwords", DEF_VALUES.isPasswordSave()));
        tmp.setJava(
            settings.getBoolean("java", DEF_VALUES.isJavaEnabled()));
        // The old key is stored inverted: "blockimages" true gives setBlockImages(false). The
        // inverted default makes a missing key yield DEF_VALUES.isBlockImages().
        tmp.setBlockImages(
            !settings.getBoolean("blockimages", !DEF_VALUES.isBlockImages()));
        tmp.setImageSwitch(
            settings.getBoolean("imageswitch", DEF_VALUES.isImageSwitch()));
        tmp.setIncognito(
            settings.getBoolean("incognitoMode", DEF_VALUES.isIncognito()));
        tmp.setDoNotTrack(
            settings.getBoolean("donottrack", DEF_VALUES.isDoNotTrack()));
        tmp.setDataSaving(
            settings.getBoolean("datasaving", DEF_VALUES.isDataSaving()));
        tmp.setSmartBack(
            settings.getBoolean("smartback", DEF_VALUES.isSmartBack()));
        // Inverted the same way as blockimages.
        tmp.setIgnoreSecondarySslError(
            !settings.getBoolean("ignoresecondarysslerror", !DEF_VALUES.isIgnoreSecondarySslError()));
        tmp.setRequestDesktopSite(
            settings.getBoolean("requestdesktopsite", DEF_VALUES.isRequestDesktopSite()));
        tmp.setWebPageDebug(
            settings.getBoolean("webpagedebug", DEF_VALUES.isWebPageDebug()));
        // Marked as migrated unconditionally, whatever the old keys held.
        tmp.setMigrated(true);
        // The stored value is inverted, and so is the default, so a missing key gives
        // DEF_VALUES.is3rdCookies().
        tmp.set3rdCookies(
            !settings.getBoolean("3rdcookies", !DEF_VALUES.is3rdCookies()));
        tmp.setBlockPopup(
            settings.getBoolean("blockpopup", DEF_VALUES.isBlockPopup()));

        store.setWebSettings(tmp);

        Log2.logTrace("upgrade web settings flag done, result: %s",
            Long.toBinaryString(tmp.getFlagsValue()));
    }

    @Override
    public int getVersion() {
        return 3;
    }
}
