/*
 * Plain row model holding a label (kept by LabelItem), a numeric id, an optional title and
 * disabled and highlighted flags. The shorter constructors chain into the four-argument one with a
 * null title and disabled false, and highlighted always starts false and changes only through its
 * public field. equals and hashCode fold in the LabelItem result plus every field declared here,
 * so list diffing treats a change to any of them as new content.
 */
package app.list;

/**
 * A simple row item with a label and an optional title
 */
public class ActionItem2 extends LabelItem {
    /**
     * Identity that the delegates return as the item id and that ItemDiffCallback uses to match
     * old and new rows.
     */
    public int id;
    public String title;
    public boolean disabled;
    public boolean highlighted;

    public ActionItem2(int id, String label) {
        this(id, label, null);
    }

    public ActionItem2(int id, String label, String title) {
        this(id, label, title, false);
    }

    public ActionItem2(int id, String label, String title, boolean disabled) {
        super(label);
        this.id = id;
        this.title = title;
        this.disabled = disabled;
        this.highlighted = false;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof, so an ActionItem2 never equals a CheckableActionItem
        // with the same fields.
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        ActionItem2 that = (ActionItem2) o;

        return id == that.id
                && disabled == that.disabled
                && highlighted == that.highlighted
                && (title != null ? title.equals(that.title) : that.title == null);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + id;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (disabled ? 1 : 0);
        result = 31 * result + (highlighted ? 1 : 0);
        return result;
    }
}
