// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig, the remote configuration
// service, which is not rebuilt here: there is no server, so a fetch always fails and the program
// runs on the defaults it gives (a map, or a <defaultsMap><entry><key/><value/></entry> XML
// resource read through the application's resources).
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.app.Application;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

import config.ConfigSettings;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();
    private ConfigSettings settings;

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /**
     * The settings are stored but never read, so values such as a minimum fetch interval have no
     * effect.
     */
    public synchronized Task<Void> setConfigSettingsAsync(ConfigSettings configSettings) {
        this.settings = configSettings;
        return Task.forResult(null);
    }

    /** The short name the code uses for {@link #setConfigSettingsAsync(ConfigSettings)}. */
    public Task<Void> t(ConfigSettings configSettings) {
        return setConfigSettingsAsync(configSettings);
    }

    /**
     * Returns a task that is already finished, so the defaults are in place when the call returns,
     * whereas the library writes them on a background thread.
     */
    public Task<Void> setDefaultsAsync(Map<String, Object> values) {
        Map<String, String> read = new HashMap<>();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            read.put(entry.getKey(), value == null ? null : value.toString());
        }
        synchronized (this) {
            defaults.clear();
            defaults.putAll(read);
        }
        return Task.forResult(null);
    }

    /** Reads the defaults from an XML resource of the application. */
    public Task<Void> setDefaultsAsync(int xmlResourceId) {
        Application application = ActivityThread.currentApplication();
        if (application == null) {
            return Task.forException(new IllegalStateException("No application to read defaults from"));
        }
        Map<String, String> read = new HashMap<>();
        try (XmlResourceParser parser = application.getResources().getXml(xmlResourceId)) {
            String key = null;
            String value = null;
            String tag = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) {
                        key = parser.getText();
                    } else if ("value".equals(tag)) {
                        value = parser.getText();
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName())) {
                        if (key != null) {
                            read.put(key.trim(), value == null ? "" : value);
                        }
                        key = null;
                        value = null;
                    }
                    tag = null;
                }
            }
        } catch (Exception e) {
            return Task.forException(e);
        }
        synchronized (this) {
            defaults.clear();
            defaults.putAll(read);
        }
        return Task.forResult(null);
    }

    /** The short name the code uses for {@link #setDefaultsAsync(int)}. */
    public Task<Void> v(int xmlResourceId) {
        return setDefaultsAsync(xmlResourceId);
    }

    /** With no server to fetch from, the fetch fails and the defaults stay active. */
    public Task<Boolean> fetchAndActivate() {
        return Task.forException(new FirebaseRemoteConfigException("No remote config server: running on defaults"));
    }

    /** The short name the code uses for {@link #fetchAndActivate()}. */
    public Task<Boolean> i() {
        return fetchAndActivate();
    }

    /** The default given for the key, or the empty string when none was given. */
    public synchronized FirebaseRemoteConfigValue getValue(String key) {
        if (defaults.containsKey(key)) {
            return new FirebaseRemoteConfigValue(defaults.get(key));
        }
        return new FirebaseRemoteConfigValue("");
    }
}
