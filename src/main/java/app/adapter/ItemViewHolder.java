/*
 * Row holder whose bind returns itself, so text settings chain, as in holder.bind(ItemType.TEXT,
 * "a").
 */
package app.adapter;

import android.view.View;

import viewholder.ViewHolder;

/**
 * A row of an ItemAdapter.
 */
public class ItemViewHolder extends ViewHolder {

    public ItemViewHolder(View itemView) {
        super(itemView);
    }

    /** Shows text in the child view with the given id. */
    public ItemViewHolder bind(int viewId, CharSequence text) {
        setText(viewId, text);
        return this;
    }
}
