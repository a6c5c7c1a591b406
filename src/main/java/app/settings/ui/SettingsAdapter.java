/*
 * Shows settings rows in a list, using one shared row layout for every item, and routes taps to an
 * OnItemActionListener according to the item's kind. A click listener installed in the constructor
 * forwards each tap to dispatchItemClick, which picks the callback from the item's runtime class.
 * One position at a time can be marked as selected. setSelectedPosition refreshes the old and new
 * rows, and onBindViewHolder draws the selected row with a tinted icon and bold text.
 */
package app.settings.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import listitems.ListItem;
import listitems.ProgressItem;
import listitems.TextItem;
import listitems.ToggleItem;

import res.ColorIds;
import res.ColorRes;
import res.Ids;
import res.Layouts;

import java.util.List;

import recycler.BaseListAdapter;
import recycler.ItemLayout;
import recycler.RecyclerAdapter;
import viewholder.ViewHolder;

import util.ColorUtils;
import util.ResourceUtils;

public class SettingsAdapter extends BaseListAdapter<ListItem> {

    public interface OnItemActionListener {

        void onGroupClicked(ToggleItem groupItem, int position);

        void onEntryClicked(ProgressItem entryItem, int position);

        void onOptionClicked(TextItem optionItem, int position);
    }

    /**
     * -1 means no row is selected.
     */
    public int selectedPosition = -1;

    public OnItemActionListener listener = null;

    @SuppressLint("WrongConstant")
    public SettingsAdapter(List<ListItem> items) {
        super(ItemLayout.of(Layouts.list_item), items);

        setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public final void onItemClick(View view, int i) {
                dispatchItemClick(view, i);
            }
        });
    }

    public void setSelectedPosition(int position) {
        // Reselecting the same position does nothing and triggers no redraw.
        if (selectedPosition == position) return;

        int previous = selectedPosition;
        selectedPosition = position;

        // Both rows are rebound, so the old one loses its highlight and the new one gains it.
        notifyItemChanged(previous);
        notifyItemChanged(selectedPosition);
    }

    public void dispatchItemClick(View itemView, int position) {
        // With no listener set, taps are dropped.
        if (listener == null) return;

        ListItem item = getItem(position);

        // The checks run in this order and the first match wins; items of any other type get no
        // callback.
        if (item instanceof ProgressItem) {
            listener.onEntryClicked((ProgressItem) item, position);

        } else if (item instanceof ToggleItem) {
            listener.onGroupClicked((ToggleItem) item, position);

        } else if (item instanceof TextItem) {
            listener.onOptionClicked((TextItem) item, position);

        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, ListItem item, int position) {
        boolean isSelected = position == selectedPosition;

        Context context = holder.itemView.getContext();
        ImageView icon = (ImageView) holder.getView(Ids.icon);
        // A null icon hides the view. The tint uses the selected colour for the selected row and
        // the normal colour otherwise.
        icon.setVisibility(item.getIcon() == null ? View.GONE : View.VISIBLE);
        icon.setImageDrawable(item.getIcon());
        icon.setColorFilter(isSelected
                ? ResourceUtils.getColor(context, ColorRes.selected)
                : ColorUtils.getColor(context, ColorIds.normal));
        // Accessibility services skip the icon; the title and subtitle carry the text.
        icon.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        TextView title = (TextView) holder.getView(Ids.title);
        title.setText(item.getTitle());

        TextView subTitle = (TextView) holder.getView(Ids.subtitle);
        subTitle.setText(item.getSubtitle());
        // A null subtitle hides its view, so the row shows only the title.
        subTitle.setVisibility(item.getSubtitle() == null ? View.GONE : View.VISIBLE);

        title.setSelected(isSelected);
        title.setTypeface(Typeface.defaultFromStyle(isSelected ? Typeface.BOLD : Typeface.NORMAL));
        subTitle.setSelected(isSelected);
        subTitle.setTypeface(Typeface.defaultFromStyle(isSelected ? Typeface.BOLD : Typeface.NORMAL));
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

}
