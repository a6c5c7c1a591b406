/*
 * Sets a drawable's bounds from the given or intrinsic size and returns it.
 */
package app.drawable;

import android.graphics.drawable.Drawable;

/**
 * Sets the bounds a compound drawable is drawn in.
 */
public final class DrawableResizer {
    private DrawableResizer() {
    }

    /**
     * Bounds of width x height; 0 for either keeps the drawable's own size. Returns the same
     * drawable, or null for null.
     */
    public static Drawable resize(Drawable drawable, int width, int height) {
        if (drawable == null) {
            return null;
        }
        // An intrinsic size of -1 clamps to 0. Width 24 and height 0 on a 48x48 drawable give
        // bounds of 24x48.
        int w = width > 0 ? width : Math.max(drawable.getIntrinsicWidth(), 0);
        int h = height > 0 ? height : Math.max(drawable.getIntrinsicHeight(), 0);
        drawable.setBounds(0, 0, w, h);
        return drawable;
    }
}
