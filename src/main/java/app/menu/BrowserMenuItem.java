/*
 * Carries a fixed id, icon and title, plus the one mutable flag, added, which BrowserMenuAdapter
 * reads to draw the cell at full or 0.6 alpha.
 */
package app.menu;

import android.graphics.drawable.Drawable;

/**
 * A cell of the menu editor: a menu item and whether it is in the added section.
 */
public class BrowserMenuItem {

    public final int id;
    public final Drawable icon;
    public final String title;
    public boolean added;

    public BrowserMenuItem(int id, Drawable icon, String title, boolean added) {
        this.id = id;
        this.icon = icon;
        this.title = title;
        this.added = added;
    }

    public int getId() {
        return id;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public boolean isAdded() {
        return added;
    }

    /**
     * Changing added alters only this object, and a drawn cell shows the change once it is bound
     * again.
     */
    public void setAdded(boolean added) {
        this.added = added;
    }
}
