package util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

/**
 * Colours (resource or theme attribute), tints, string-array entries, and the checks on the texts a
 * dialog hands back.
 */
public class ColorUtils {

    public static int getColor(Context context, int id) {
        return ResourceUtils.getColor(context, id);
    }

    public static int resolveColor(Context context, int id) {
        return ResourceUtils.getColor(context, id);
    }

    public static int resolveAttrColor(Context context, int id) {
        return ResourceUtils.getColor(context, id);
    }

    public static int getThemeColor(Context context, int id) {
        return ResourceUtils.getColor(context, id);
    }

    /** Tints the drawable (mutated by the caller when shared) and returns it. */
    public static Drawable tintDrawable(Drawable drawable, int color) {
        if (drawable != null) drawable.setTint(color);
        return drawable;
    }

    /** Entry index of a string array, or "" when the index is out of range. */
    public static String getArrayItem(Context context, int arrayId, int index) {
        String[] items = context.getResources().getStringArray(arrayId);
        return index >= 0 && index < items.length ? items[index] : "";
    }

    public static String getArrayString(Context context, int arrayId, int index) {
        return getArrayItem(context, arrayId, index);
    }

    public static String getStringFromArray(Context context, int arrayId, int index) {
        return getArrayItem(context, arrayId, index);
    }

    /** True when fewer than count texts came back. */
    public static boolean isShorterThan(String[] texts, int count) {
        return texts == null || texts.length < count;
    }

    /** True when fewer than count texts came back or one of the first count is empty. */
    public static boolean isInvalid(String[] texts, int count) {
        if (isShorterThan(texts, count)) return true;
        for (int i = 0; i < count; i++) {
            if (TextUtils.isEmpty(texts[i])) return true;
        }
        return false;
    }
}
