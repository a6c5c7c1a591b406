/*
 * A ListConfig for single-text rows: defaultConfig inflates the text-only item layout, and
 * itemTextId names its text view.
 */
package list;

import res.Ids;
import res.Layouts;

/**
 * A row of one text with an icon beside it (an ImageTextView).
 */
public class AdapterConfig extends ListConfig {
    public static final int itemTextId = Ids.item_text;

    public AdapterConfig(int layoutId) {
        super(layoutId);
    }

    public static AdapterConfig defaultConfig() {
        return new AdapterConfig(Layouts.list_item_text);
    }
}
