/*
 * List row with two sets of title and subtitle texts, chosen by a toggled flag. The Builder
 * gathers both sets and the initial state, and setToggled switches which texts the getters return
 * afterwards.
 */
package listitems;

import android.graphics.drawable.Drawable;

public class ToggleItem extends ListItem {
    public final int id;
    public Drawable icon;
    public String toggledTitle;
    public String toggledSubtitle;
    public String untoggledTitle;
    public String untoggledSubtitle;
    public boolean toggled;

    public ToggleItem(int id, Drawable icon, String toggledTitle, String toggledSubtitle, String untoggledTitle, String untoggledSubtitle, boolean toggled) {
        this.id = id;
        this.icon = icon;
        this.toggledTitle = toggledTitle;
        this.toggledSubtitle = toggledSubtitle;
        this.untoggledTitle = untoggledTitle;
        this.untoggledSubtitle = untoggledSubtitle;
        this.toggled = toggled;
    }

    @Override
    public int getId() {
        return id;
    }

    /**
     * Untoggled text is used only when the item is not toggled and that text is non-null;
     * otherwise the toggled text is returned. With only setToggledTexts called, the title never
     * changes.
     */
    @Override
    public String getTitle() {
        return !toggled && untoggledTitle != null ? untoggledTitle : toggledTitle;
    }

    @Override
    public String getSubtitle() {
        // Title and subtitle fall back separately. An untoggled item with a set untoggledTitle but
        // a null untoggledSubtitle shows the untoggled title over the toggled subtitle.
        return !toggled && untoggledSubtitle != null ? untoggledSubtitle : toggledSubtitle;
    }

    @Override
    public Drawable getIcon() {
        return icon;
    }

    public void setToggled(boolean value) {
        toggled = value;
    }

    public boolean isToggled() {
        return toggled;
    }

    public static class Builder {
        public final int id;
        public Drawable icon;
        public String toggledTitle;
        public String toggledSubtitle;
        public String untoggledTitle;
        public String untoggledSubtitle;
        /**
         * Defaults to false, so a built item shows the untoggled texts, where set, unless
         * setToggled(true) is called.
         */
        public boolean toggled;

        public Builder(int id) {
            this.id = id;
        }

        public Builder setToggledTexts(String toggledTitle, String toggledSubtitle) {
            this.toggledTitle = toggledTitle;
            this.toggledSubtitle = toggledSubtitle;
            return this;
        }

        public Builder setToggled(boolean toggled) {
            this.toggled = toggled;
            return this;
        }

        public Builder setUntoggledTexts(String untoggledTitle, String untoggledSubtitle) {
            this.untoggledTitle = untoggledTitle;
            this.untoggledSubtitle = untoggledSubtitle;
            return this;
        }

        public Builder setIcon(Drawable icon) {
            this.icon = icon;
            return this;
        }

        public ToggleItem build() {
            return new ToggleItem(id, icon, toggledTitle, toggledSubtitle, untoggledTitle, untoggledSubtitle, toggled);
        }
    }
}
