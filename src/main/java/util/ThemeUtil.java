/*
 * Masks the night bits out of uiMode and compares them with UI_MODE_NIGHT_YES, so an undefined
 * night mode counts as day.
 */
package util;

import android.content.Context;
import android.content.res.Configuration;

/** Reads the theme state of a context. */
public final class ThemeUtil {

    private ThemeUtil() {
    }

    /** True when the context's configuration is in night mode. */
    public static boolean isNightMode(Context context) {
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }
}
