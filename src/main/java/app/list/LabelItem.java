/*
 * Holds one label string. Two items are equal when their classes match exactly and their labels
 * are equal, with a null label equal only to another null label.
 */
package app.list;

/**
 * List item holding a label.
 */
public class LabelItem {
    public String label;

    public LabelItem(String label) {
        this.label = label;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LabelItem labelItem = (LabelItem) o;
        return this.label != null ? this.label.equals(labelItem.label) : labelItem.label == null;
    }

    @Override
    public int hashCode() {
        // A null label hashes to 0, in line with equals treating two null labels as equal.
        return this.label != null ? this.label.hashCode() : 0;
    }

    public String getLabel() {
        return label;
    }

}
