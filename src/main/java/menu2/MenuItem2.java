/*
 * Mutable model for one menu cell: a fixed id plus an icon, a title, an optional custom title, and
 * the enabled and checked flags that MenuAdapter reads.
 */
package menu2;

import android.graphics.drawable.Drawable;

public class MenuItem2 {

    /**
     * A single shared placeholder with a null icon and title; because its fields are mutable, a
     * setter called on it changes every place that uses EMPTY.
     */
    public static final MenuItem2 EMPTY = new MenuItem2(22, null, null, false);

    public final int id;

    public boolean enabled;

    public boolean checked;

    public String title;

    public String customTitle;

    public Drawable icon;

    public MenuItem2(int id, Drawable icon, String title, boolean enabled) {
        this(id, icon, title, enabled, false);
    }

    /**
     * The custom title, when set, takes the place of the title; MenuAdapter uses the result as the
     * content description while the visible text stays the title.
     */
    public String getDisplayTitle() {
        return this.customTitle == null ? this.title : this.customTitle;
    }

    public MenuItem2(int id, Drawable icon, String title, boolean enabled, boolean checked) {
        this.id = id;

        this.icon = icon;
        this.title = title;

        this.enabled = enabled;
        this.checked = checked;
    }

    public static MenuItem2 getEmpty() {
        return EMPTY;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setCustomTitle(String customTitle) {
        this.customTitle = customTitle;
    }

}
