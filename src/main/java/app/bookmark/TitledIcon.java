/*
 * Pairs a drawable with a title for a list row; equality and hash code use only the title, so two
 * instances with different icons but the same title are equal and hash alike.
 */
package app.bookmark;

import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import app.hash.ObjectHelper;

public class TitledIcon {

    public final String title;
    public final Drawable icon;

    public TitledIcon(Drawable icon, String title) {
        this.icon = icon;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getIcon() {
        return icon;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires exactly this class, so an instance of a subclass never equals a TitledIcon.
        if (obj == null || TitledIcon.class != obj.getClass()) {
            return false;
        }
        TitledIcon other = (TitledIcon) obj;
        return ObjectHelper.equal(title, other.title);
    }

    @Override
    public int hashCode() {
        return ObjectHelper.hash(title);
    }
}
