/*
 * Holds a static check of the running Android API level against Android 11.
 */
package compat;

import android.os.Build;

/**
 * Android version checks of the vault screens.
 */
public final class DrawableResizer {
    private DrawableResizer() {
    }

    /** Android 11 (R) or later, where all-files access replaces the storage permission. */
    public static boolean isAtLeastR() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }
}
