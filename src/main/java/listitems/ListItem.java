/*
 * Abstract list row exposing id, title, subtitle and icon. Its static factories hand back the
 * builder for each of the three concrete row types.
 */
package listitems;

import android.graphics.drawable.Drawable;

public abstract class ListItem {
    public abstract int getId();

    public abstract String getTitle();

    public abstract String getSubtitle();

    public abstract Drawable getIcon();

    public static ToggleItem.Builder createToggle(int id) {
        return new ToggleItem.Builder(id);
    }

    public static TextItem.Builder createText(int id) {
        return new TextItem.Builder(id);
    }

    public static ProgressItem.Builder createProgress(int id) {
        return new ProgressItem.Builder(id);
    }
}
