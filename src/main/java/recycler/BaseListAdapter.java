/*
 * Passes the row layout and item list unchanged to BaseRecyclerAdapter, which turns a null list
 * into an empty one.
 */
package recycler;

import java.util.List;

/**
 * A BaseRecyclerAdapter whose subclasses fill each row in onBindViewHolder(holder, item, position).
 */
public abstract class BaseListAdapter<T> extends BaseRecyclerAdapter<T> {

    public BaseListAdapter(ItemLayout itemLayout, List<T> items) {
        super(itemLayout, items);
    }
}
