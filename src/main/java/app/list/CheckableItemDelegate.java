/*
 * Binds CheckableActionItem models into ChoiceRowView rows: label, title shown only when
 * non-empty, and the checkbox set from the item's checked state. Disabled items get half alpha on
 * all three children and a disabled row; enabled rows forward clicks with their position to the
 * listener. Binding only reflects state, so a listener that wants a tap to toggle must change the
 * item and have it rebound.
 */
package app.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import viewholder.ViewHolder;
import app.view.DebouncedClickListener;

public class CheckableItemDelegate extends ItemBinder<CheckableActionItem> {

    public CheckableItemDelegate() {
    }

    public CheckableItemDelegate(ItemClickListener<CheckableActionItem> listener) {
        super(listener);
    }

    @Override
    public ViewHolder createViewHolder(Context context, ViewGroup parent) {
        ChoiceRowView view = new ChoiceRowView(context);
        view.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
        return new ViewHolder(view);
    }

    @Override
    public void bindViewHolder(ViewHolder holder, CheckableActionItem item) {
        holder.setText(ChoiceRowView.titleViewId, item.getLabel());
        holder.setText(ChoiceRowView.subtitleViewId, item.getTitle());
        holder.setVisible(ChoiceRowView.subtitleViewId, !TextUtils.isEmpty(item.getTitle()));
        // The checkbox is made non-clickable in ChoiceRowView, so within these files its state
        // changes only through this binding call.
        holder.setChecked(ChoiceRowView.checkBoxId, item.isChecked());

        holder.getView(ChoiceRowView.titleViewId).setAlpha(item.isDisabled() ? .5f : 1f);
        holder.getView(ChoiceRowView.subtitleViewId).setAlpha(item.isDisabled() ? .5f : 1f);
        holder.getView(ChoiceRowView.checkBoxId).setAlpha(item.isDisabled() ? .5f : 1f);

        holder.itemView.setEnabled(!item.isDisabled());
        holder.itemView.setOnClickListener(new CheckableClickListener(holder, item));
    }

    @Override
    public long getItemId(CheckableActionItem item) {
        return item.getId();
    }

    public class CheckableClickListener extends DebouncedClickListener {

        public final ViewHolder holder;
        public final CheckableActionItem item;

        public CheckableClickListener(ViewHolder holder, CheckableActionItem item) {
            this.holder = holder;
            this.item = item;
        }

        @Override
        public void onDebouncedClick(View view) {
            // Dropped when no listener was given; otherwise the item is the one captured at bind
            // and the position is read at click time.
            if (null == listener) return;
            listener.onItemClick(view, holder.getBindingAdapterPosition(), item);
        }
    }

}
