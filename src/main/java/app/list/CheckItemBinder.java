/*
 * Binds CheckItem values to CheckRowView rows. The title, the optional subtitle and the checkbox
 * state come from the item, and a click anywhere on the row goes to the listener inherited from
 * ItemBinder, together with the item and its position at click time. The binder never flips
 * checked itself, so a new state shows only after the item is changed and bound again.
 */
package app.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import app.view.DebouncedClickListener;
import viewholder.ViewHolder;

public class CheckItemBinder extends ItemBinder<CheckItem> {

    @Override
    public ViewHolder createViewHolder(Context context, ViewGroup parent) {
        RelativeLayout rl = new CheckRowView(context);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, the same sizes ActionItemBinder sets by
        // name.
        rl.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
        return new ViewHolder(rl);
    }

    @Override
    public void bindViewHolder(ViewHolder holder, CheckItem item) {
        holder.setText(CheckRowView.titleId, item.getLabel());
        holder.setText(CheckRowView.subtitleId, item.getTitle());
        holder.setVisible(CheckRowView.subtitleId, !TextUtils.isEmpty(item.getTitle()));

        holder.setChecked(CheckRowView.checkId, item.isChecked());
        holder.itemView.setAlpha(item.isDisabled() ? 0.5F : 1.0F);
        // A disabled view does not turn touches into clicks, so CheckItemClickListener fires only
        // for enabled items.
        holder.itemView.setEnabled(!item.isDisabled());
        holder.itemView.setOnClickListener(new CheckItemClickListener(holder, item));
    }

    @Override
    public long getItemId(CheckItem item) {
        return item.getId();
    }

    public class CheckItemClickListener extends DebouncedClickListener {
        public final ViewHolder holder;
        public final CheckItem item;

        public CheckItemClickListener(ViewHolder holder, CheckItem item) {
            this.holder = holder;
            this.item = item;
        }

        @Override
        public void onDebouncedClick(View view) {
            if (listener != null) {
                listener.onItemClick(view, holder.getBindingAdapterPosition(), item);
            }
        }
    }
}
