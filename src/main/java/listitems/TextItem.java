/*
 * Plain list row with a fixed title and icon. The Builder gathers the fields and build passes them
 * to the constructor, while setSubtitle lets the subtitle change after construction.
 */
package listitems;

import android.graphics.drawable.Drawable;

public class TextItem extends ListItem {
    public final int id;
    public Drawable icon;
    public String title;
    public String subtitle;

    public TextItem(int id, Drawable icon, String title, String subtitle) {
        this.id = id;
        this.icon = icon;
        this.title = title;
        this.subtitle = subtitle;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getSubtitle() {
        return subtitle;
    }

    @Override
    public Drawable getIcon() {
        return icon;
    }

    /**
     * getSubtitle returns the new value on its next call, with no rebuild.
     */
    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Only id is required, through the constructor. Title, subtitle and icon may be set in any
     * order, and any left unset stays null.
     */
    public static class Builder {
        public final int id;
        public Drawable icon;
        public String title;
        public String subtitle;

        public Builder(int id) {
            this.id = id;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public Builder setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public TextItem build() {
            return new TextItem(id, icon, title, subtitle);
        }
    }
}
