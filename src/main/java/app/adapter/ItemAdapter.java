/*
 * RecyclerView adapter over its own copy of the items. The single ItemType makes every row
 * whatever the view type, subclasses fill rows in bindItem, and updateItems swaps in a new list
 * while DiffUtil works out the row changes. Click and long click listeners are looked up when a
 * row is tapped, so setting them later also covers rows already shown.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over items of one ItemType, with row click and long click listeners.
 */
public abstract class ItemAdapter<T> extends RecyclerView.Adapter<ItemViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View view, int position);
    }

    public final ItemType itemType;
    public List<T> items;
    public OnItemClickListener onItemClickListener;
    public OnItemLongClickListener onItemLongClickListener;

    public ItemAdapter(ItemType itemType, List<T> items) {
        this.itemType = itemType;
        // Copied, so later changes to the caller's list do not reach the adapter until updateItems
        // is called.
        this.items = new ArrayList<>(items);
    }

    public ItemType getItemType() {
        return itemType;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void removeAt(int position) {
        items.remove(position);
        notifyItemRemoved(position);
    }

    /** Shows newItems, updating only the rows diff finds changed. */
    public void updateItems(List<T> newItems, ItemDiff<T> diff) {
        // The diff must see the old rows before the list is replaced, and its newItems should hold
        // the same rows as newItems here, or the dispatched changes will not match the data.
        diff.oldItems = items;
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(diff);
        // Swapped before dispatching, so rows rebound after the notifications read the new list.
        items = new ArrayList<>(newItems);
        result.dispatchUpdatesTo(this);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final ItemViewHolder holder = new ItemViewHolder(itemType.createView(parent.getContext(), parent));
        holder.itemView.setOnClickListener(v -> {
            // getAdapterPosition is NO_POSITION (-1) for a row being removed or not yet laid out,
            // so such taps are ignored.
            int position = holder.getAdapterPosition();
            if (onItemClickListener != null && position >= 0) {
                onItemClickListener.onItemClick(v, position);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            int position = holder.getAdapterPosition();
            // Without a listener, the long click is not consumed.
            return onItemLongClickListener != null && position >= 0
                    && onItemLongClickListener.onItemLongClick(v, position);
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        bindItem(holder, getItem(position), position);
    }

    public abstract void bindItem(ItemViewHolder holder, T item, int position);
}
