/*
 * Adds an id, an icon and a checked flag to LabelItem. equals and hashCode cover the label, the id
 * and checked but not the icon.
 */
package app.list;

import android.graphics.drawable.Drawable;

public class IconLabelItem extends LabelItem{
    public int id;
    public Drawable icon;
    public boolean checked;

    public IconLabelItem(int id, String label, Drawable icon){
        this(id, label, icon, false);
    }


    public IconLabelItem(int id, String label, Drawable icon, boolean checked){
        super(label);
        this.id = id;
        this.icon = icon;
        this.checked = checked;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Exact class match, so subclasses never compare equal to an IconLabelItem.
        if (o == null || IconLabelItem.class != o.getClass()) return false;
        if (!super.equals(o)) return false;
        IconLabelItem that = (IconLabelItem) o;
        return id == that.id && checked == that.checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public int getId() {
        return id;
    }

    public Drawable getIcon() {
        return icon;
    }
    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Folds id and then checked into the label hash with factor 31; a null label, id 5 and
        // checked true give (0 * 31 + 5) * 31 + 1 = 156.
        result = result * 31 + id;
        result = result * 31 + (checked ? 1 : 0);
        return result;
    }
}
