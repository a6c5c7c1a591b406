/*
 * Renders each ActionItem2 as a single full-width text row that shows its label. Click handling
 * comes from ClickableListAdapter through bindListeners, which is called on each bind.
 */
package app.catalog.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.list.ActionItem2;

import app.ui.adapter.ClickableListAdapter;

import layout.ViewAnchor;

import ui.style.ThemeValues;

import viewholder.ViewHolder;

public class TextLineAdapter extends ClickableListAdapter<ActionItem2> {

    @Override
    public ViewHolder createViewHolder(final Context context, ViewGroup parent) {
        ViewAnchor va = new ViewAnchor(new TextView(context), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT))
                .setBackgroundRes(res.DrawableRes.rowBackground)
                .setVerticalPaddingDp(1, 12).setHorizontalPaddingDp(1, 16) // Padding
                .applyTo(new ViewAnchor.ViewAnchorCallback() {
                    public void apply(Object view) {
                        TextLineAdapter.styleSingleLine(context, (TextView) view);
                    }
                });

        TextView itemView = (TextView) va.getView();
        ViewHolder topView = new ViewHolder(itemView);
        return topView;
    }


    @Override
    public void bindViewHolder(ViewHolder holder, final ActionItem2 item) {
        // Hands listener setup for this item to the superclass on every bind, before the label
        // text is set.
        super.bindListeners(holder, item);
        final TextView titleView = (TextView) holder.itemView;
        titleView.setText(item.getLabel());
    }


    /**
     * Keeps the row to one line, ending in an ellipsis, with the primary text color and a pixel
     * text size taken from ThemeValues.getSpacing.
     */
    public static void styleSingleLine(Context context, TextView titleView) {
        titleView.setTextColor(util.ResourceUtils.getColor(context, res.ColorRes.textPrimary));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeValues.getSpacing(context));
        titleView.setLines(1);
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
    }

}
