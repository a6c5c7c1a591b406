/*
 * Builds every cell in code as a centered TextView whose top compound drawable is the item's icon.
 * On bind it sets the title, icon bounds and alpha, then hands the holder to the base class's
 * bindListeners.
 */
package app.menu;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.ClickableListAdapter;
import util.ViewUtils;
import viewholder.ViewHolder;

/**
 * The menu editor's cell: the item's icon over its title; added items are drawn in full, the
 * others faded. A tap goes to the click listener.
 */
public class BrowserMenuAdapter extends ClickableListAdapter<BrowserMenuItem> {

    @Override
    public ViewHolder createViewHolder(Context context, ViewGroup parent) {
        TextView cell = new TextView(context);
        cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int pad = ViewUtils.dpToPx(context, 8.0F);
        // Padding is 8dp at the top and bottom and half that pixel value at the sides.
        cell.setPadding(pad / 2, pad, pad / 2, pad);
        cell.setGravity(Gravity.CENTER);
        cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        // A fixed two lines with an end ellipsis keeps every cell the same height, whatever the
        // title's length.
        cell.setLines(2);
        cell.setEllipsize(TextUtils.TruncateAt.END);
        cell.setCompoundDrawablePadding(ViewUtils.dpToPx(context, 2.0F));
        return new ViewHolder(cell);
    }

    @Override
    public void bindViewHolder(ViewHolder holder, BrowserMenuItem item) {
        TextView cell = (TextView) holder.itemView;
        cell.setText(item.getTitle());
        if (item.getIcon() != null) {
            int size = ViewUtils.dpToPx(cell.getContext(), 24.0F);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to 24dp
            // square first; a null icon leaves the cell without one.
            item.getIcon().setBounds(0, 0, size, size);
        }
        cell.setCompoundDrawables(null, item.getIcon(), null, null);
        cell.setAlpha(item.isAdded() ? 1f : 0.6f);
        bindListeners(holder, item);
    }
}
