/*
 * Builds GradientDrawable and StateListDrawable backgrounds in code, mostly filled with the
 * theme's colorBackground from windowColor, and tints drawables in place. Corner radii given in dp
 * go through ViewUtils.dpToPx, while createDrawable's radius and all stroke widths are raw pixels.
 * The three tint methods are one operation under three names.
 */
package util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Tints and the plain shape backgrounds the browser's bars, panels and tabs draw behind them.
 */
public class DrawableUtils {

    /**
     * Tints the drawable itself and returns the same object, so the tint shows wherever that
     * instance is already used; null passes through unchanged.
     */
    public static Drawable tint(Drawable drawable, int color) {
        if (drawable != null) drawable.setTint(color);
        return drawable;
    }

    public static Drawable setTint(Drawable drawable, int color) {
        return tint(drawable, color);
    }

    public static Drawable applyTint(Drawable drawable, int color) {
        return tint(drawable, color);
    }

    /** A rounded rectangle filled with fillColor and outlined with strokeColor. */
    public static GradientDrawable createDrawable(int fillColor, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // The 8 px radius and 2 px stroke are not scaled by density, so the shape looks smaller on
        // denser screens.
        drawable.setCornerRadius(8f);
        drawable.setColor(fillColor);
        drawable.setStroke(2, strokeColor);
        return drawable;
    }

    /** Panel background in the window colour, rounded at the top (or at the bottom when not topRounded). */
    public static Drawable createBackground(Context context, boolean topRounded) {
        float r = ViewUtils.dpToPx(context, 12f);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(windowColor(context));
        // The radii array holds x,y pairs for top-left, top-right, bottom-right and bottom-left,
        // so the first four values round the top corners and the last four the bottom ones.
        drawable.setCornerRadii(topRounded ? new float[]{r, r, r, r, 0, 0, 0, 0}
                : new float[]{0, 0, 0, 0, r, r, r, r});
        return drawable;
    }

    /** Floating panel: rounded at the top when it comes from the bottom, else all around. */
    public static Drawable createPanelBackground(Context context, boolean fromBottom) {
        if (fromBottom) return createBackground(context, true);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(windowColor(context));
        drawable.setCornerRadius(ViewUtils.dpToPx(context, 12f));
        return drawable;
    }

    /** The bottom bar: the window colour with a thin top line. */
    public static Drawable createBottomBarBackground(Context context) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(windowColor(context));
        drawable.setStroke(1, 0x30808080);
        return drawable;
    }

    /** Tab background: a translucent pill when selected, clear otherwise. */
    public static Drawable createTabBackground(Context context, boolean rounded) {
        float r = rounded ? ViewUtils.dpToPx(context, 18f) : 0;
        GradientDrawable selected = new GradientDrawable();
        selected.setColor(0x30808080);
        selected.setCornerRadius(r);
        GradientDrawable normal = new GradientDrawable();
        normal.setColor(Color.TRANSPARENT);
        normal.setCornerRadius(r);
        StateListDrawable states = new StateListDrawable();
        // A StateListDrawable uses the first state set that matches, so the empty set, which
        // matches everything, must be added last.
        states.addState(new int[]{android.R.attr.state_selected}, selected);
        states.addState(new int[]{android.R.attr.state_pressed}, selected);
        states.addState(new int[]{}, normal);
        return states;
    }

    /**
     * The theme's colorBackground, falling back to white when the theme does not define it.
     */
    public static int windowColor(Context context) {
        Integer color = ResourceUtils.themeColor(context, android.R.attr.colorBackground);
        return color != null ? color : Color.WHITE;
    }
}
