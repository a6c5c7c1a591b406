/*
 * Adds a one-time setup hook to BaseRecyclerAdapter's row creation. Subclasses override
 * onItemViewCreated to wire listeners or set fixed properties, and that work runs once per created
 * view rather than once per bind.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import recycler.BaseRecyclerAdapter;

/**
 * A list adapter whose rows come from an {@link AdapterConfig}; each new row view passes through
 * onItemViewCreated once before it is bound.
 */
public abstract class ItemAdapter<T> extends BaseRecyclerAdapter<T> {

    public ItemAdapter(AdapterConfig config, List<T> items) {
        super(config, items);
    }

    @Override
    public View createItemView(Context context, ViewGroup parent) {
        View view = super.createItemView(context, parent);
        // The hook runs after the base class has built the view and before the view is returned
        // for binding.
        onItemViewCreated(view);
        return view;
    }

    /** Sets up a new row view; nothing by default. */
    public void onItemViewCreated(View view) {
    }
}
