/*
 * List model for choice rows that packs its boolean state into one int of bit flags, written and
 * read through setFlag and hasFlag. Constructors chain to the five-argument form; those that take
 * a checked value also pass highlighted as true, while the id-and-label and id-label-title forms
 * leave both bits clear. No method here sets the disabled bit, so a caller needs setFlag(1, true)
 * to disable an item.
 */
package app.list;

public class ChoiceItem extends LabelItem {

    public int id;
    public String title;
    // bits: 1 = disabled, 2 = checked, 4 = highlighted
    public int flags;

    public ChoiceItem(int id, String label) {
        this(id, label, null, false, false);
    }

    public ChoiceItem(int id, String label, String title) {
        this(id, label, title, false, false);
    }

    public ChoiceItem(int id, String label, String title, boolean checked) {
        this(id, label, title, true, checked);
    }

    public ChoiceItem(int id, String label, boolean checked) {
        this(id, label, null, true, checked);
    }

    public ChoiceItem(int id, String label, String title, boolean highlighted, boolean checked) {
        super(label);
        setId(id);
        setTitle(title);
        setHighlighted(highlighted);
        setChecked(checked);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setChecked(boolean checked) {
        setFlag(2, checked);
    }

    public void setHighlighted(boolean highlighted) {
        setFlag(4, highlighted);
    }

    /**
     * Sets or clears only the given bits; for example flags 6 with setFlag(2, false) becomes 4,
     * keeping the highlight.
     */
    public final void setFlag(int flag, boolean value) {
        if (value) {
            flags |= flag;
        } else {
            flags &= ~flag;
        }
    }

    public final boolean hasFlag(int flag) {
        return (flags & flag) != 0;
    }

    public boolean toggle() {
        boolean newState = !isChecked();
        setChecked(newState);
        return newState;
    }

    /**
     * Enabled means the disabled bit is clear, so a newly built item is enabled until that bit is
     * set.
     */
    public boolean isEnabled() {
        return !hasFlag(1);
    }

    public boolean isChecked() {
        return hasFlag(2);
    }

    public boolean isHighlighted() {
        return hasFlag(4);
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }
}
