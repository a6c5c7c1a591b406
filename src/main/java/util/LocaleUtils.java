/*
 * Reads the layout direction from the given context's resource configuration, not from a view.
 */
package util;

import android.content.Context;
import android.view.View;

/** Layout direction of the screens. */
public class LocaleUtils {

    /** The context's configuration lays out right to left. */
    public static boolean isRtl(Context context) {
        return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
