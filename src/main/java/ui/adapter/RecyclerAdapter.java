package ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import viewholder.ViewHolder;

/**
 * A list adapter over an {@link ItemLayout}: each new row passes through onItemViewCreated once,
 * and bind fills a row with its item.
 */
public abstract class RecyclerAdapter<T> extends recycler.BaseRecyclerAdapter<T> {

    public RecyclerAdapter(ItemLayout layout, List<T> items) {
        super(layout, items);
    }

    @Override
    public View createItemView(Context context, ViewGroup parent) {
        View view = super.createItemView(context, parent);
        onItemViewCreated(view);
        return view;
    }

    /** Sets up a new row view; nothing by default. */
    public void onItemViewCreated(View itemView) {
    }

    @Override
    public final void onBindViewHolder(ViewHolder holder, T item, int position) {
        bind(holder, item, position);
    }

    public abstract void bind(ViewHolder holder, T item, int position);

    /** Removes the row at position. */
    public T removeAt(int position) {
        return removeItem(position);
    }
}
