/*
 * Pairs an icon resource id with an optionally loaded drawable; an entry without a drawable tells
 * the download list to show the tinted icon for the stored type.
 */
package app.browser2;

import android.graphics.drawable.Drawable;

public class IconState {
    public final int type;

    public Drawable drawable = null;

    public IconState() {
        this(0);
    }

    public IconState(int type) {
        this.type = type;
    }

    public IconState(int type, Drawable icon) {
        this.type = type;
        drawable = icon;
    }

    public boolean hasDrawable() {
        return this.drawable != null;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public int getType() {
        return type;
    }
}
