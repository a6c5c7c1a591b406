/*
 * Adds a mutable checked state to ActionItem2 for rows drawn with a checkbox. Constructors without
 * a disabled argument pass false, and the three-argument form passes a null title. equals and
 * hashCode extend the parent's results with checked, so toggling it makes ItemDiffCallback see
 * changed content while the id still matches the same row.
 */
package app.list;

/**
 * A simple row item with a label, an optional title and a checked state
 */
public class CheckableActionItem extends ActionItem2 {
    public boolean checked;

    public CheckableActionItem(int id, String label, String title, boolean checked) {
        this(id, label, title, checked, false);
    }

    public CheckableActionItem(int id, String label, String title, boolean checked, boolean disabled) {
        super(id, label, title, disabled);
        this.checked = checked;
    }

    public CheckableActionItem(int id, String label, boolean checked) {
        this(id, label, null, checked);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        CheckableActionItem that = (CheckableActionItem) o;

        return checked == that.checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (checked ? 1 : 0);
        return result;
    }
}
