/*
 * RecyclerView adapter that shows ChoiceItem models in ChoiceRowView rows and reports taps through
 * a single ChoiceClickListener. The list reference is kept as given, so callers that change it in
 * place must notify the adapter themselves, while setItems swaps it and redraws every row. Row
 * state comes from the item flags: the checkbox is visible only for highlighted items, and
 * disabled items are dimmed and not clickable.
 */
package app.list;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import viewholder.ViewHolder;
import app.view.DebouncedClickListener;

import java.util.List;

public class ChoiceAdapter extends RecyclerView.Adapter<ViewHolder> {
    
    public List<ChoiceItem> items;
    public ChoiceClickListener listener;

    public ChoiceAdapter(List<ChoiceItem> items) {
        this.items = items;
    }


    public void setItems(List<ChoiceItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Linear scan returning the first position whose id matches, or -1 when none does, including
     * for an empty list.
     */
    public int indexOfItemId(int itemId) {
        final int size = items.size();
        for (int i = 0; i < size; i++) {
            if (items.get(i).getId() == itemId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Unlike items.get, returns null for any position outside 0 to size - 1, such as
     * RecyclerView.NO_POSITION.
     */
    public ChoiceItem getItem(int position) {
        final boolean valid = position >= 0 && position < items.size();
        return valid ? items.get(position) : null;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ChoiceItem item = items.get(position);

        holder.setText(ChoiceRowView.titleViewId, item.getLabel());
        holder.setText(ChoiceRowView.subtitleViewId, item.getTitle());
        holder.setVisible(ChoiceRowView.subtitleViewId, !TextUtils.isEmpty(item.getTitle()));

        // the check mark itself is never shown; only the checkbox visibility follows the highlight
        final boolean showSelectionCheck = item.isHighlighted() && item.isChecked() && false;

        holder.setChecked(ChoiceRowView.checkBoxId, showSelectionCheck);
        holder.setVisible(ChoiceRowView.checkBoxId, item.isHighlighted());

        // Here the alpha goes on the whole row, checkbox included, rather than on each child.
        holder.itemView.setAlpha(item.isEnabled() ? 1f : .5f);
        holder.itemView.setEnabled(item.isEnabled());
        holder.itemView.setOnClickListener(new HolderClickListener(holder));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ChoiceRowView view = new ChoiceRowView(parent.getContext());
        view.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
        return new ViewHolder(view);
    }


    public void setClickListener(ChoiceClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getId();
    }

    public interface ChoiceClickListener {
        void onChoiceClick(View view, int position, ChoiceItem item);
    }

    public class HolderClickListener extends DebouncedClickListener {

        public final ViewHolder holder;

        public HolderClickListener(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onDebouncedClick(View view) {
            if (null == listener) return;

            // The item is looked up in the current list at click time; NO_POSITION, reported while
            // the row is being removed or not yet laid out, is ignored because items.get(-1) would
            // throw.
            int pos = holder.getBindingAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return;
            listener.onChoiceClick(view, pos, items.get(pos));
        }
    }

}
