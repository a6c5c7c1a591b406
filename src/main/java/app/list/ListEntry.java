/*
 * A row's immutable text, read by ListEntryDelegate when it binds the row.
 */
package app.list;

/**
 * A plain row of text in a multi-type list.
 */
public class ListEntry {

    public final String text;

    public ListEntry(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
