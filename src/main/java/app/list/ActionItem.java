/*
 * Extends ActionItem2 with an icon, its content description and an enabled flag, and passes id,
 * label, title and disabled up to ActionItem2. equals and hashCode add icon and contentDescription
 * to the superclass comparison but leave enabled out, so two items that differ only in enabled are
 * equal and hash alike.
 */
package app.list;

import android.graphics.drawable.Drawable;

import java.util.Arrays;

public class ActionItem extends ActionItem2 {
    public Drawable icon;

    public String contentDescription;

    public boolean enabled;

    /**
     * Forwards with disabled set to false, so the whole row stays active.
     */
    public ActionItem(int id, String label, String title, Drawable icon, String contentDescription, boolean enabled) {
        this(id, label, title, icon, contentDescription, enabled, false);
    }

    public ActionItem(int id, String label, String title, Drawable icon, String contentDescription, boolean enabled, boolean disabled) {
        super(id, label, title, disabled);
        this.icon = icon;
        this.contentDescription = contentDescription;
        this.enabled = enabled;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class match, so an ActionItem never equals an instance of a subclass.
        if (o == null || ActionItem.class != o.getClass()) return false;
        if (!super.equals(o)) return false;
        ActionItem that = (ActionItem) o;
        return objectsEqual(icon, that.icon) && objectsEqual(contentDescription, that.contentDescription);
    }

    public static boolean objectsEqual(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[]{super.hashCode(), icon, contentDescription});
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getContentDescription() {
        return contentDescription;
    }
}
