/*
 * Seals the item overload of onBindViewHolder and forwards it to bindItem.
 */
package recycler;

import java.util.List;

import viewholder.ViewHolder;

/**
 * A BaseRecyclerAdapter whose subclasses fill each row in bindItem.
 */
public abstract class RecyclerAdapter<T> extends BaseRecyclerAdapter<T> {

    public RecyclerAdapter(List<T> items) {
        // There is no ItemLayout here, so a subclass using this constructor must override
        // createItemView to build its rows.
        super(null, items);
    }

    public RecyclerAdapter(ItemLayout itemLayout, List<T> items) {
        super(itemLayout, items);
    }

    @Override
    public final void onBindViewHolder(ViewHolder holder, T item, int position) {
        bindItem(holder, item, position);
    }

    public abstract void bindItem(ViewHolder holder, T item, int position);
}
