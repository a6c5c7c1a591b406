/*
 * Keeps the items in a list that it changes in place, and tells RecyclerView about each change
 * right after making it. Rows are built by createItemView and get their click listeners once, in
 * onCreateViewHolder. The abstract three-argument onBindViewHolder then fills each row with the
 * item at its position. Listeners are read at click time, so setting them after rows exist still
 * takes effect.
 */
package recycler;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import viewholder.ViewHolder;

/**
 * A list adapter over a list of items that rows show through an ItemLayout (or createItemView),
 * with click and long click listeners that get the row and its position.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View view, int position);
    }

    public final ItemLayout itemLayout;
    /**
     * Never null after construction or setItems, because a null argument becomes an empty
     * ArrayList.
     */
    public List<T> items;
    public OnItemClickListener onItemClickListener;
    public OnItemLongClickListener onItemLongClickListener;

    public BaseRecyclerAdapter(ItemLayout itemLayout, List<T> items) {
        this.itemLayout = itemLayout;
        this.items = items != null ? items : new ArrayList<T>();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * Throws IndexOutOfBoundsException from List.get for a position outside 0 to size minus one.
     */
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** Shows items instead of the current ones (the list is kept, not copied). */
    public void setItems(List<T> items) {
        this.items = items != null ? items : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public void setItem(int position, T item) {
        // Each mutator changes the list first and notifies second, so RecyclerView sees the new
        // count and contents when it rebinds; notifying without the change would leave the two out
        // of step.
        items.set(position, item);
        notifyItemChanged(position);
    }

    public void insertItem(int position, T item) {
        items.add(position, item);
        notifyItemInserted(position);
    }

    public T removeItem(int position) {
        T item = items.remove(position);
        notifyItemRemoved(position);
        return item;
    }

    /** The row view; by default the ItemLayout's. */
    public View createItemView(Context context, ViewGroup parent) {
        // With a null itemLayout, as RecyclerAdapter(List) passes, this throws
        // NullPointerException, so such subclasses must override this method.
        return itemLayout.createView(context, parent);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ViewHolder holder = new ViewHolder(createItemView(parent.getContext(), parent));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition returns NO_POSITION, which is -1, while the row is being
                // removed or before layout catches up, so the check drops taps made in that
                // window.
                int position = holder.getAdapterPosition();
                if (onItemClickListener != null && position >= 0) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                // Returns false when there is no listener or no position, which leaves the long
                // press unconsumed.
                return onItemLongClickListener != null && position >= 0
                        && onItemLongClickListener.onItemLongClick(v, position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        onBindViewHolder(holder, getItem(position), position);
    }

    public abstract void onBindViewHolder(ViewHolder holder, T item, int position);
}
