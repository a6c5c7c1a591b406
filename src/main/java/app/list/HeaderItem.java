/*
 * Label-only list item used for section headers; it carries no id.
 */
package app.list;

/**
 * A header
 */
public class HeaderItem extends LabelItem {

    public HeaderItem(String label) {
        super(label);
    }
}
