/*
 * Looks up theme dimensions and colours from resources, uses fixed fallbacks when no Context is
 * given, and supplies the default animation curve. Every getter goes through getDimensionOrDefault
 * or getColorOrDefault, so a null Context never reaches the resource lookups.
 */
package ui.style;

import android.content.Context;
import android.graphics.Color;
import android.view.animation.Interpolator;

import res.ColorIds;
import res.DimenRes;
import util.ColorUtils;
import util.ResourceUtils;

public class ThemeValues {
    public static int getPaddingSmall(Context context) {
        return getDimensionOrDefault(context, DimenRes.PADDING_SMALL, 16);
    }

    public static int getPaddingMedium(Context context) {
        return getDimensionOrDefault(context, DimenRes.PADDING_MEDIUM, 24);
    }

    public static int getPaddingLarge(Context context) {
        return getDimensionOrDefault(context, DimenRes.PADDING_LARGE, 64);
    }

    public static int getPaddingXLarge(Context context) {
        return getDimensionOrDefault(context, DimenRes.PADDING_XLARGE, 48);
    }

    public static int getSpacing(Context context) {
        return getDimensionOrDefault(context, DimenRes.SPACING, 32);
    }

    public static int getDividerColor(Context context) {
        return getColorOrDefault(context, ColorIds.divider, Color.LTGRAY);
    }

    public static int getPrimaryTextColor(Context context) {
        return getColorOrDefault(context, ColorIds.PRIMARY_TEXT, Color.BLACK);
    }

    public static int getSecondaryTextColor(Context context) {
        return getColorOrDefault(context, ColorIds.SECONDARY_TEXT, Color.DKGRAY);
    }

    public static int getHintTextColor(Context context) {
        return getColorOrDefault(context, ColorIds.HINT_TEXT, Color.DKGRAY);
    }

    public static Interpolator createDefaultInterpolator() {
        // Both control points lie on the diagonal, so x and y follow the same polynomial and the
        // curve is linear: output equals input.
        return InterpolatorFactory.createInterpolator(0.2f, 0.2f, 0.8f, 0.8f);
    }

    public static int getDimensionOrDefault(Context context, int resource, int defaultValue) {
        // The fallback is returned as given in pixels. For example, getPaddingSmall(null) returns
        // 16, while a real Context reads DimenRes.PADDING_SMALL through ResourceUtils.
        return context != null ? ResourceUtils.getDimension(context, resource) : defaultValue;
    }

    public static int getColorOrDefault(Context context, int resource, int defaultValue) {
        // The fallbacks are Color constants, so getDividerColor(null) returns Color.LTGRAY and
        // getPrimaryTextColor(null) returns Color.BLACK.
        return context != null ? ColorUtils.getColor(context, resource) : defaultValue;
    }
}
