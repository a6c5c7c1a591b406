/*
 * Builds each list row in code as a padded TextView and fills it with the entry's text on bind, so
 * no layout file is inflated.
 */
package app.list;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import adapter2.AdapterDelegate;
import util.ViewUtils;
import viewholder.ViewHolder;

/**
 * Shows a {@link ListEntry} as one full-width line of text.
 */
public class ListEntryDelegate extends AdapterDelegate<ListEntry, ViewHolder> {

    @Override
    public ViewHolder createViewHolder(Context context, ViewGroup parent) {
        TextView row = new TextView(context);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Horizontal padding is 16dp converted to pixels, and vertical padding is half that pixel
        // value, rounded down by integer division.
        int pad = ViewUtils.dpToPx(context, 16.0F);
        row.setPadding(pad, pad / 2, pad, pad / 2);
        // Sp units make the size of 14 follow the user's font scale.
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return new ViewHolder(row);
    }

    @Override
    public void bindViewHolder(ViewHolder holder, ListEntry item) {
        ((TextView) holder.itemView).setText(item.getText());
    }
}
