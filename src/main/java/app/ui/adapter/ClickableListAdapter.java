/*
 * Adds item click and long-click callbacks to an AdapterDelegate. Subclasses call bindListeners
 * from their bind step, which attaches new listener objects to the row view that capture the
 * holder and the item. Those listeners read the adapter's callback fields when the event happens,
 * so a setter called after binding still reaches rows already on screen.
 */
package app.ui.adapter;

import android.view.View;

import app.view.DebouncedClickListener;

import adapter2.AdapterDelegate;

import viewholder.ViewHolder;

public abstract class ClickableListAdapter<T> extends AdapterDelegate<T, ViewHolder> {
    public OnItemLongClickListener<T> longClickListener;
    public OnItemClickListener<T> clickListener;
    
    public ClickableListAdapter() {
        this(null);
    }
    
    public ClickableListAdapter(OnItemClickListener<T> clickListener) {
        this.clickListener = clickListener;
    }
    
    public void setOnItemClickListener(OnItemClickListener<T> clickListener) {
        this.clickListener = clickListener;
    }
    
    public void setOnItemLongClickListener(OnItemLongClickListener<T> longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * Call this on every bind: the new listeners replace the old ones, so a recycled row never
     * reports the item it showed before.
     */
    public void bindListeners(ViewHolder holder, T item) {
        holder.itemView.setOnClickListener(new ItemClickListener(holder, item));
        holder.itemView.setOnLongClickListener(new ItemLongClickListener(holder, item));
    }
    
    public class ItemClickListener extends DebouncedClickListener {
        public final ViewHolder holder;
        public final Object item;
        
        public ItemClickListener(ViewHolder holder, Object item) {
            this.holder = holder;
            this.item = item;
        }
        
        @Override
        public void onDebouncedClick(View v) {
            if (clickListener != null) {
                // The position is read at click time, while item is the object captured when the
                // row was bound.
                clickListener.onItemClick(v, holder.getBindingAdapterPosition(), (T) item);
            }
        }
    }

    public class ItemLongClickListener implements View.OnLongClickListener {
        public final ViewHolder holder;
        public final Object item;
        
        public ItemLongClickListener(ViewHolder holder, Object item) {
            this.holder = holder;
            this.item = item;
        }
        
        @Override
        public boolean onLongClick(View v) {
            if (longClickListener != null) {
                return longClickListener.onItemLongClick(v, holder.getBindingAdapterPosition(), (T) item);
            }
            // With no listener set, the long press is reported as not consumed.
            return false;
        }
    }
}
