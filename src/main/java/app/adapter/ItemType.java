/*
 * Wraps an ItemLayout that builds row views; the shared DEFAULT instance uses a one-line text
 * layout whose text view id is TEXT.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import recycler.TextItemLayout;

/**
 * The kind of row an ItemAdapter shows: makes its view and says which child shows the text.
 */
public class ItemType {
    /** Id of the row's text view. */
    public static final int TEXT = TextItemLayout.textId;

    public static final ItemType DEFAULT = new ItemType(TextItemLayout.create());

    public final recycler.ItemLayout layout;

    public ItemType(recycler.ItemLayout layout) {
        this.layout = layout;
    }

    /** A one-line text row. */
    public static ItemType defaultType() {
        return DEFAULT;
    }

    /**
     * Builds a new view on every call, since one ItemType serves every row of its adapter.
     */
    public View createView(Context context, ViewGroup parent) {
        return layout.createView(context, parent);
    }
}
