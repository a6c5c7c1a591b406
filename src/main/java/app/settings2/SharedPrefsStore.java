/*
 * Stores typed settings in the Android SharedPreferences file "settings", in private mode. Each
 * write opens an editor and applies one value; reads go straight to SharedPreferences. Null or
 * empty keys are ignored on writes and answered with the default on reads.
 */
package app.settings2;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsStore implements CollectionRemover {

    public final SharedPreferences prefs;

    public SharedPrefsStore(Context context) {
        // The preferences are opened from the application context, not from the Context passed in.
        prefs = context.getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    @Override
    public void putLong2(String key, long value) {
        if (key == null || key.isEmpty()) return;
        SharedPreferences.Editor edit = prefs.edit();
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // following get sees the new value even before it is saved.
        edit.putLong(key, value).apply();
    }

    @Override
    public void putBoolean2(String key, boolean value) {
        if (key == null || key.isEmpty()) return;
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(key, value).apply();
    }

    @Override
    public boolean contains(String key) {
        if (key == null || key.isEmpty()) return false;
        return prefs.contains(key);
    }

    @Override
    public void putString2(String key, String value) {
        if (key == null || key.isEmpty()) return;
        SharedPreferences.Editor edit = prefs.edit();
        // Per the SharedPreferences editor, a null value removes the key rather than storing null.
        edit.putString(key, value).apply();
    }

    @Override
    public void putInt2(String key, int value) {
        if (key == null || key.isEmpty()) return;
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(key, value).apply();
    }

    /**
     * Unlike the memory store, SharedPreferences throws ClassCastException when the key holds a
     * value of another type, instead of returning the default.
     */
    @Override
    public long getLong(String key, long defaultValue) {
        if (key == null || key.isEmpty()) return defaultValue;
        return prefs.getLong(key, defaultValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        if (key == null || key.isEmpty()) return defaultValue;
        return prefs.getBoolean(key, defaultValue);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        if (key == null || key.isEmpty()) return defaultValue;
        return prefs.getInt(key, defaultValue);
    }

    @Override
    public String getString(String key, String defaultValue) {
        if (key == null || key.isEmpty()) return defaultValue;
        return prefs.getString(key, defaultValue);
    }

}
