/*
 * Thin helpers used by several screens: intent resolution goes to PermissionUtils, and the rest
 * are plain string, collection, size and number computations.
 */
package util;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import permission.PermissionUtils;

import java.util.Collection;
import java.util.Locale;

/** Small helpers shared by the permission and cleaner screens. */
public final class IntentHelper {

    private IntentHelper() {
    }

    /** True when some activity can handle the intent (false for a null context or intent). */
    public static boolean canResolve(Context context, Intent intent) {
        return PermissionUtils.canResolveIntent(context, intent);
    }

    /** The two parts joined; a null part reads "null", as in string concatenation. */
    public static String concat(String first, Object second) {
        return first + second;
    }

    /** The three parts joined, as in string concatenation. */
    public static String concat(String first, String second, String third) {
        return first + second + third;
    }

    /** True for a null or empty collection. */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * A byte count for display with the given number of decimals: 1023 gives "1023 B", 1536 with
     * one decimal "1.5 KB", and so on up to TB.
     */
    public static String formatSize(int decimals, long bytes) {
        // Values under 1024 stay in bytes with no decimals, whatever decimals asks for.
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = bytes;
        int unit = -1;
        // Each pass divides by 1024 and steps up one unit, stopping at TB so larger sizes stay in
        // TB: 3221225472 bytes passes three times, giving "3.0 GB" with one decimal.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Locale.getDefault decides the decimal mark, so 1.5 may read 1,5.
        return String.format(Locale.getDefault(), "%." + decimals + "f %s", value, units[unit]);
    }

    /** Inflates the layout with the parent's context. */
    public static View inflate(ViewGroup parent, int layout, ViewGroup root, boolean attachToRoot) {
        // root may differ from parent; parent only supplies the context.
        return LayoutInflater.from(parent.getContext()).inflate(layout, root, attachToRoot);
    }

    /** start + delta scaled by progress over total: the point reached that far along. */
    public static float interpolate(float delta, float progress, float total, float start) {
        // With total 0 the float division gives infinity or NaN rather than throwing.
        return start + delta * progress / total;
    }
}
