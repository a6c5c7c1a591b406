/*
 * A process-wide wrapper over the private 'lock_sp' SharedPreferences file. A lazily created
 * singleton opens the file on first use, and every typed getter and setter goes through that
 * cached handle. Writes use apply, except putInt with commit set. Every method catches failures,
 * printing them on writes and returning the caller's default on reads.
 */
package app.config;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    public static volatile PreferenceStore instance;
    public SharedPreferences preferences;

    public static PreferenceStore getInstance() {
        if (instance == null) {
            synchronized(PreferenceStore.class) {
                if (instance == null) {
                    instance = new PreferenceStore();
                }
            }
        }

        return instance;
    }

    public void putLong(Context context, String key, long value) {
        try {
            SharedPreferences.Editor editor = getPrefs(context).edit();
            editor.putLong(key, value);
            // apply updates memory at once and writes to disk in the background, without reporting
            // failure.
            editor.apply();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void putInt(Context context, String key, int value, boolean commit) {
        try {
            SharedPreferences.Editor editor = getPrefs(context).edit();
            editor.putInt(key, value);
            // commit blocks the calling thread until the disk write finishes and returns its
            // success, which is discarded here; apply returns at once.
            if (commit) editor.commit();
            else
                editor.apply();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The context of the first successful call opens the file, and later contexts are ignored. The
     * catch repeats the same call once, so a second failure propagates to the caller.
     */
    public synchronized SharedPreferences getPrefs(Context context) {
        try {
            if (preferences == null) {
                preferences = context.getSharedPreferences("lock_sp", Context.MODE_PRIVATE);
            }
        } catch (Exception e) {
            if (preferences == null) {
                preferences = context.getSharedPreferences("lock_sp", Context.MODE_PRIVATE);
            }
        }
        return preferences;
    }

    public void putBoolean(Context context, String key, boolean value) {
        try {
            SharedPreferences.Editor editor = getPrefs(context).edit();
            editor.putBoolean(key, value);
            editor.apply();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void putString(Context context, String key, String value) {
        try {
            SharedPreferences.Editor editor = getPrefs(context).edit();
            // null is stored as an empty string, so getString2 later returns '' rather than null.
            editor.putString(key, value == null ? "" : value);
            editor.apply();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public boolean getBoolean2(Context context, String key, boolean value) {
        boolean result;
        try {
            result = getPrefs(context).getBoolean(key, value);
        } catch (Exception e) {
            result = value;
        }
        return result;
    }

    public String getStringWithDefault(Context context, String key, String value) {
        String result;
        try {
            result = getPrefs(context).getString(key, value);
        } catch (Exception e) {
            result = value;
        }
        return result;
    }

    public String getString2(Context context, String key) {
        String result;
        try {
            result = getPrefs(context).getString(key, "");
        } catch (Exception e) {
            result = "";
        }
        return result;
    }

    /**
     * The int default widens to long, so 30 yields 30L when the key is absent. A value stored
     * under another type makes getLong throw ClassCastException, and the default is returned.
     */
    public long getLongWithDefault(Context context, String key, int value) {
        long result;
        try {
            result = getPrefs(context).getLong(key, value);
        } catch (Exception e) {
            result = value;
        }
        return result;
    }

    /**
     * An absent key and a read failure both give 0, so callers cannot tell them apart.
     */
    public long getLong2(Context context, String key) {
        long result;
        try {
            result = getPrefs(context).getLong(key, 0);
        } catch (Exception e) {
            result = 0L;
        }
        return result;
    }

    public int getIntWithDefault(Context context, String key, int value) {
        int result;
        try {
            result = getPrefs(context).getInt(key, value);
        } catch (Exception e) {
            result = value;
        }

        return result;
    }
}
