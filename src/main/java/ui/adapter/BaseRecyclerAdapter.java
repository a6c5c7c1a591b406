package ui.adapter;

import java.util.List;

/**
 * The {@link RecyclerAdapter} that screens extend with their own bind.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerAdapter<T> {

    public BaseRecyclerAdapter(ItemLayout layout, List<T> items) {
        super(layout, items);
    }
}
