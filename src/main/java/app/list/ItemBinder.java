/*
 * Base for the list binders: an AdapterDelegate with one optional click listener, which each
 * subclass's click handler reads when a row is clicked and skips when it is null.
 */
package app.list;

import adapter2.AdapterDelegate;
import viewholder.ViewHolder;

public abstract class ItemBinder<T extends LabelItem> extends AdapterDelegate<T, ViewHolder> {
    public ItemBinder(){
        this(null);
    }

    public ItemBinder(ItemClickListener<T> listener) {
        this.listener = listener;
    }

    public ItemClickListener<T> listener;

    public void setListener(ItemClickListener<T> listener) {
        this.listener = listener;
    }

}
