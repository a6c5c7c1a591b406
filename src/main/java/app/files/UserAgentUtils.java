/*
 * Maps user-agent ids to the strings pages receive. Negative built-in ids select one of five fixed
 * strings, while custom ids use the text the caller passes. buildUserAgent combines that choice
 * with a desktop request and an option bitmask. getBuiltIn and its three aliases each build the
 * same fresh picker list from createTypeOne(id, label, string).
 */
package app.files;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.settings.data.SettingsData;

/**
 * The built-in user agents (ids 0 and below; 0 is the browser's own) and the user agent string
 * a page gets. Ids above 0 are the user's stored agents, -999 a typed one, -1000 "as set globally".
 */
public final class UserAgentUtils {
    public static final int ID_DEFAULT = 0;
    public static final int ID_ANDROID = -1;
    public static final int ID_IPHONE = -2;
    public static final int ID_IPAD = -3;
    public static final int ID_DESKTOP = -4;
    public static final int ID_MAC = -5;
    public static final int ID_TYPED = -999;

    /** Option bit: hide the WebView marker ("; wv") from pages. */
    public static final int OPTION_HIDE_WEBVIEW = 1;

    /**
     * Like IPHONE and IPAD, this string contains "Mobile", which buildUserAgent looks for when a
     * desktop page is asked for.
     */
    public static final String ANDROID = "Mozilla/5.0 (Linux; Android 14; Pixel 8) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/126.0.0.0 Mobile Safari/537.36";
    public static final String IPHONE = "Mozilla/5.0 (iPhone; CPU iPhone OS 17_5 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/17.5 Mobile/15E148 Safari/604.1";
    public static final String IPAD = "Mozilla/5.0 (iPad; CPU OS 17_5 like Mac OS X) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/17.5 Mobile/15E148 Safari/604.1";
    /**
     * This replaces any mobile or empty agent when a desktop page is asked for.
     */
    public static final String DESKTOP = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/126.0.0.0 Safari/537.36";
    public static final String MAC = "Mozilla/5.0 (Macintosh; Intel Mac OS X 14_5) AppleWebKit/605.1.15 (KHTML, like Gecko) Version/17.5 Safari/605.1.15";

    private UserAgentUtils() {
    }

    /** A new, modifiable list of the built-in agents, the browser's own first. */
    public static List<SettingsData> getBuiltIn(Context context) {
        List<SettingsData> list = new ArrayList<>();
        // The label comes from the app's resources, and the null string marks the browser's own
        // agent.
        list.add(SettingsData.createTypeOne(ID_DEFAULT, context.getString(com.zennolix.fingerprint.protector.master.R.string.ua_default), null));
        list.add(SettingsData.createTypeOne(ID_ANDROID, "Android", ANDROID));
        list.add(SettingsData.createTypeOne(ID_IPHONE, "iPhone", IPHONE));
        list.add(SettingsData.createTypeOne(ID_IPAD, "iPad", IPAD));
        list.add(SettingsData.createTypeOne(ID_DESKTOP, "Windows", DESKTOP));
        list.add(SettingsData.createTypeOne(ID_MAC, "macOS", MAC));
        return list;
    }

    /**
     * These aliases each return another fresh copy of the same list.
     */
    public static List<SettingsData> getBuiltInAgents(Context context) {
        return getBuiltIn(context);
    }

    public static List<SettingsData> getDevices(Context context) {
        return getBuiltIn(context);
    }

    public static List<SettingsData> getUserAgents(Context context) {
        return getBuiltIn(context);
    }

    /** The agent's text is the user's own (stored or typed), not a built-in one. */
    public static boolean isCustom(int id) {
        // -1000 is neither above 0 nor ID_TYPED, so it is not custom, and getBuiltInString returns
        // null for it.
        return id > 0 || id == ID_TYPED;
    }

    /** The built-in agent string of id, null for the browser's own or a custom id. */
    public static String getBuiltInString(int id) {
        switch (id) {
            case ID_ANDROID: return ANDROID;
            case ID_IPHONE: return IPHONE;
            case ID_IPAD: return IPAD;
            case ID_DESKTOP: return DESKTOP;
            case ID_MAC: return MAC;
            // ID_DEFAULT, custom ids and unknown ids all end up here.
            default: return null;
        }
    }

    /**
     * The user agent a page gets: the built-in one of id, else userAgent (a custom text; null or
     * empty for the browser's own); desktop asks for the desktop agent instead of a mobile one.
     * Null means the WebView's default.
     */
    public static String buildUserAgent(int id, String userAgent, int option, boolean desktop) {
        // A custom id takes the caller's text as it is, while any other id ignores userAgent.
        String ua = isCustom(id) ? userAgent : getBuiltInString(id);
        if (ua == null || ua.isEmpty()) {
            // When there is nothing to send, a desktop request falls back to DESKTOP, and
            // otherwise null leaves the WebView's own agent in place.
            ua = desktop ? DESKTOP : null;
        } else if (desktop && ua.contains("Mobile")) {
            ua = DESKTOP;
        }
        if (ua != null && (option & OPTION_HIDE_WEBVIEW) != 0) {
            // Every "; wv" is removed. None of the fixed strings contains it, so this only changes
            // custom text.
            ua = ua.replace("; wv", "");
        }
        return ua;
    }
}
