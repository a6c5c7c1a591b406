package ui.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import adapter.ItemViewHolder;
import viewholder.ViewHolder;

/**
 * A list adapter whose subclasses make their row views in code (onCreateItemView, or
 * onCreateViewHolder) and fill them in onBindItem (or onBindViewHolder with the item).
 */
public abstract class RecyclerAdapter<T> extends list.BaseRecyclerAdapter<T> {

    public RecyclerAdapter(List<T> items) {
        super(items);
    }

    /** Shows items instead of the current ones. */
    public void setData(List<T> items) {
        setItems(items);
    }

    @Override
    public View createItemView(Context context, ViewGroup parent) {
        return onCreateItemView(context, parent);
    }

    /** A new row view; by default onCreateViewHolder's. */
    public View onCreateItemView(Context context, ViewGroup parent) {
        return onCreateViewHolder(context, parent);
    }

    /** A new row view; a subclass makes it here or in onCreateItemView. */
    public View onCreateViewHolder(Context context, ViewGroup parent) {
        throw new IllegalStateException(getClass().getName() + " makes no row view");
    }

    @Override
    public void onBindItem(ViewHolder holder, T item, int position) {
        onBindViewHolder((ItemViewHolder) holder, item, position);
    }

    /** Fills a row with its item; nothing by default. */
    public void onBindViewHolder(ItemViewHolder holder, T item, int position) {
    }
}
