/*
 * Resolves colours, dimensions and drawables against a context's resources and theme. getColor
 * tells a theme attribute id from a colour resource id with isAttr, and resolves attributes
 * through themeColor, which follows a referenced colour resource or state list to its default
 * colour. The many dimension, colour and drawable aliases each end in one underlying lookup.
 */
package util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

/**
 * Reads resources: colours (a colour resource or a theme attribute), dimensions, drawables, and
 * permission state.
 */
public class ResourceUtils {

    /** The colour of a colour resource, or of a theme attribute when id names an attribute. */
    public static int getColor(Context context, int id) {
        // An attribute the theme does not set falls back to textColorPrimary, then to black.
        if (isAttr(context, id)) {
            Integer color = themeColor(context, id);
            if (color == null) color = themeColor(context, android.R.attr.textColorPrimary);
            return color != null ? color : Color.BLACK;
        }
        return context.getResources().getColor(id, context.getTheme());
    }

    /** The colour the theme gives the attribute, or null when the theme does not set it. */
    public static Integer themeColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        // resolveRefs true follows attribute references, so value ends on the final resource or
        // literal.
        if (!context.getTheme().resolveAttribute(attr, value, true)) return null;
        // A non-zero resourceId means the attribute points to a colour resource or selector, whose
        // default colour is the one for no particular state; otherwise data holds the colour
        // literal itself.
        if (value.resourceId != 0) {
            ColorStateList list = context.getResources().getColorStateList(value.resourceId, context.getTheme());
            return list.getDefaultColor();
        }
        return value.data;
    }

    public static int getColorRes(Context context, int id) {
        return getColor(context, id);
    }

    public static int resolveColor(Context context, int id) {
        return getColor(context, id);
    }

    /** A state list of one colour. */
    public static ColorStateList colorStateList(Context context, int color) {
        return ColorStateList.valueOf(color);
    }

    /** The dimension in whole pixels (as an int it also serves where a float is wanted). */
    public static int getDimension(Context context, int id) {
        // getDimensionPixelSize rounds to whole pixels and gives at least 1 for a non-zero size.
        return context.getResources().getDimensionPixelSize(id);
    }

    public static int getDimensionPixelSize(Context context, int id) {
        return context.getResources().getDimensionPixelSize(id);
    }

    public static int getDimensionPixels(Context context, int id) {
        return getDimensionPixelSize(context, id);
    }

    public static int getDimensionPx(Context context, int id) {
        return getDimensionPixelSize(context, id);
    }

    public static int getDimen(Context context, int id) {
        return getDimensionPixelSize(context, id);
    }

    public static int getDimenPixels(Context context, int id) {
        return getDimensionPixelSize(context, id);
    }

    public static int getDimenPx(Context context, int id) {
        return getDimensionPixelSize(context, id);
    }

    public static Drawable getDrawable(Context context, int id) {
        return context.getResources().getDrawable(id, context.getTheme());
    }

    public static Drawable getDrawableCompat(Context context, int id) {
        return getDrawable(context, id);
    }

    /** The drawable with its bounds set to its intrinsic size, ready for compound drawables. */
    public static Drawable getSizedDrawable(Context context, int id) {
        Drawable drawable = getDrawable(context, id);
        if (drawable != null) {
            // Compound drawables draw nothing until bounds are set; a drawable without an
            // intrinsic size reports -1 here.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return drawable;
    }

    public static boolean hasPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isAttr(Context context, int id) {
        try {
            // getResourceTypeName throws NotFoundException for an unknown id, including 0, which
            // then counts as not an attribute.
            return "attr".equals(context.getResources().getResourceTypeName(id));
        } catch (Exception e) {
            return false;
        }
    }
}
