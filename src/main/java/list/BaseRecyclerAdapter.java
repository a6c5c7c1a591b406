/*
 * Adds two hooks to recycler.BaseRecyclerAdapter: onInitView runs once right after each row view
 * is created, and onBindItem runs on every bind.
 */
package list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import viewholder.ViewHolder;

/**
 * A recycler.BaseRecyclerAdapter whose rows come from an ItemLayout (a ListConfig, say): each new
 * row view is set up once in onInitView and filled in onBindItem.
 */
public abstract class BaseRecyclerAdapter<T> extends recycler.BaseRecyclerAdapter<T> {

    public BaseRecyclerAdapter(recycler.ItemLayout config, List<T> items) {
        super(config, items);
    }

    /** For adapters that make their row views themselves (createItemView). */
    public BaseRecyclerAdapter(List<T> items) {
        super(null, items);
    }

    @Override
    public View createItemView(Context context, ViewGroup parent) {
        // The base class builds the view first, so onInitView gets a complete row; one-time
        // listeners and styling belong there rather than in binding.
        View view = super.createItemView(context, parent);
        onInitView(view);
        return view;
    }

    @Override
    public final void onBindViewHolder(ViewHolder holder, T item, int position) {
        onBindItem(holder, item, position);
    }

    /** Sets up a newly made row, once per row view. */
    public void onInitView(View view) {
    }

    public abstract void onBindItem(ViewHolder holder, T item, int position);
}
