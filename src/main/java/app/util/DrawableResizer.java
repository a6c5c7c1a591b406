/*
 * Tells the permission guide whether the device runs API level 23 or later, by comparing the
 * running SDK level with Build.VERSION_CODES.M.
 */
package app.util;

import android.os.Build;

/**
 * Android version check of the permission guide.
 */
public final class DrawableResizer {
    private DrawableResizer() {
    }

    /**
     * Android 6 (M) or later, where usage access and drawing over other apps are granted on
     * settings screens that a vendor guide can point at.
     */
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
