/*
 * Narrows the adapter's config to a ListConfig, or to none for adapters that create their own
 * rows, and adds nothing else.
 */
package list;

import java.util.List;

/**
 * The list adapter the screens extend: a BaseRecyclerAdapter over the config's row layout.
 */
public abstract class RecyclerAdapter<T> extends BaseRecyclerAdapter<T> {

    public RecyclerAdapter(ListConfig config, List<T> items) {
        super(config, items);
    }

    public RecyclerAdapter(List<T> items) {
        super(items);
    }
}
