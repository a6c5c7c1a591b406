/*
 * Lists setting keys in four groups. Each method builds a new array on every call, so a caller may
 * change its copy without affecting others.
 */
package app.settings2;

public class PrefKeys {

    /**
     * Nine keys, in the order of the literal.
     */
    public static String[] mainKeys(){
        return new String[]{
                "home",
                "searchurl",
                "uastring",
                "csstheme",
                "taghome",
                "dlmanager",
                "language",
                "videoplayer",
                "displayedmenus"
        };
    }

    /**
     * Two keys, both with the "updater_" prefix.
     */
    public static String[] updaterKeys() {
        return new String[]{
                "updater_filter_subscriptions",
                "updater_scripts"
        };
    }

    /**
     * Thirty keys; lookups must match these spellings and their case exactly, as in
     * "screenOrientation".
     */
    public static String[] settingKeys() {
        return new String[]{
                "appflag",
                "webflag",
                "fullscreenmode",
                "search2",
                "textsize",
                "uachoice",
                "screenOrientation",
                "keyback",
                "keyforward",
                "keyhome",
                "keytab",
                "keymenu",
                "gesturetoolbarleft",
                "gesturetoolbarright",
                "urlbox",
                "appui2",
                "logochioce",
                "urlbarcolor",
                "fab",
                "restoreclosedtabs",
                "cleardata2",
                "cleardataonexit2",
                "version",
                "nightfilter",
                "bookmarksorder",
                "favinfo",
                "logoinfo2",
                "searchinfo",
                "custominfo",
                "searchsuggestion"
        };
    }

    /**
     * A one-key group.
     */
    public static String[] nightKeys() {
        return new String[]{
                "nightcss"
        };
    }

}
