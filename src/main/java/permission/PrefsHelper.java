/*
 * Lazily opens the shared preferences file 'permission_prefs' behind a double-checked singleton;
 * the permission classes in this package read and write their stored state through it.
 */
package permission;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
    public SharedPreferences prefs;

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    public static volatile PrefsHelper instance;

    // 双重校验锁方式的单例
    public static PrefsHelper getInstance() {
        if (instance == null) {
            synchronized (PrefsHelper.class) {
                if (instance == null) {
                    instance = new PrefsHelper();
                }
            }
        }
        return instance;
    }

    // 首次获取失败时再尝试一次
    public synchronized SharedPreferences getPrefs(Context ctx) {
        try {
            if (prefs == null) {
                // Mode 0 is Context.MODE_PRIVATE.
                prefs = ctx.getSharedPreferences("permission_prefs", 0);
            }
        } catch (Exception e) {
            if (prefs == null) {
                prefs = ctx.getSharedPreferences("permission_prefs", 0);
            }
        }
        return prefs;
    }

    public void savePref(Context ctx, String key, String value) {
        try {
            SharedPreferences.Editor editor = getPrefs(ctx).edit();
            // A null value is stored as '' rather than being passed to the editor.
            editor.putString(key, value == null ? "" : value);
            // commit blocks until the write finishes.
            editor.commit();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
