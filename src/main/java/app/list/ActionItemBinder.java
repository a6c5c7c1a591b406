/*
 * Binds ActionItem values to ActionRowView rows and routes three kinds of input. A click on the
 * icon goes to clickListener, a long click on the icon goes to longClickListener, and a click on
 * the row goes to the listener inherited from ItemBinder. Each bind creates new listener objects
 * that capture the holder and the item, so a recycled row reports the item it shows now, not one
 * it showed earlier. Children are found by the static ids that ActionRowView generates.
 */
package app.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.view.DebouncedClickListener;
import viewholder.ViewHolder;

public class ActionItemBinder extends ItemBinder<ActionItem>{

    public ItemClickCallback clickListener;
    public ItemLongClickCallback longClickListener;

    @Override
    public ViewHolder createViewHolder(Context context, ViewGroup parent) {
        RelativeLayout rl = new ActionRowView(context);
        rl.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(rl);
    }

    @Override
    public void bindViewHolder(ViewHolder holder, ActionItem item) {
        holder.setText(ActionRowView.titleId, item.getLabel());
        holder.setText(ActionRowView.subtitleId, item.getTitle());

        // The subtitle is hidden when the title is null or empty, so the label line stands alone.
        holder.setVisible(ActionRowView.subtitleId, !TextUtils.isEmpty(item.getTitle()));

        ImageView iconView = (ImageView) holder.getView(ActionRowView.iconId);
        iconView.setImageDrawable(item.getIcon());
        iconView.setContentDescription(item.getContentDescription());
        iconView.setEnabled(item.isEnabled());
        // The row alpha set at the end of this method already dims every child, so a disabled item
        // keeps its icon at 1.0 and ends up at 0.5 overall instead of 0.25. For a row that is not
        // disabled, an icon that is not enabled drops to 0.5.
        iconView.setAlpha(item.isDisabled() ? 1.0F : (item.isEnabled() ? 1.0F : 0.5F));
        iconView.setOnClickListener(new IconClickListener(holder, item));
        iconView.setOnLongClickListener(new ItemLongClickListener(holder, item));

        holder.itemView.setAlpha(item.isDisabled() ? 0.5F : 1.0F);
        // A disabled view does not turn touches into clicks, so RowClickListener stays silent for
        // disabled items.
        holder.itemView.setEnabled(!item.isDisabled());
        holder.itemView.setOnClickListener(new RowClickListener(holder, item));
    }

    public void setLongClickListener(ItemLongClickCallback longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setClickListener(ItemClickCallback clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public long getItemId(ActionItem item) {
        return item.getId();
    }

    /**
     * Callback for clicks on a row's icon.
     */
    public interface ItemClickCallback {
        void onItemClick(View view, int ordinal, ActionItem item);
    }

    /**
     * Callback for long clicks on a row's icon.
     */
    public interface ItemLongClickCallback {
        /**
         * @param view    View that was long clicked
         * @param ordinal the position of the row that was long clicked
         * @param item    the item itself
         * @return true if this callback consumed the long click
         */
        boolean onItemLongClick(View view, int ordinal, ActionItem item);
    }

    public class IconClickListener extends DebouncedClickListener {
        public final ViewHolder holder;
        public final ActionItem item;

        public IconClickListener(ViewHolder holder, ActionItem item) {
            this.holder = holder;
            this.item = item;
        }

        @Override
        public void onDebouncedClick(View view) {
            if (ActionItemBinder.this.clickListener != null) {
                // The position is read at click time rather than bind time, so it follows moves
                // made since the row was bound.
                ActionItemBinder.this.clickListener.onItemClick(view, holder.getBindingAdapterPosition(), item);
            }
        }
    }

    public class RowClickListener extends DebouncedClickListener {
        public final ViewHolder holder;
        public final ActionItem item;

        public RowClickListener(ViewHolder holder, ActionItem item) {
            this.holder = holder;
            this.item = item;
        }

        @Override
        public void onDebouncedClick(View view) {
            // Uses ItemBinder's listener, not clickListener, so row clicks and icon clicks can go
            // to different handlers.
            if (listener != null) {
                listener.onItemClick(view, holder.getBindingAdapterPosition(), item);
            }
        }
    }

    public class ItemLongClickListener implements View.OnLongClickListener {
        public final ViewHolder holder;
        public final ActionItem item;

        public ItemLongClickListener(ViewHolder holder, ActionItem item) {
            this.holder = holder;
            this.item = item;
        }

        @Override
        public boolean onLongClick(View view) {
            // With no callback set this returns false, leaving the long click unconsumed.
            return longClickListener != null
                    && longClickListener.onItemLongClick(view, holder.getBindingAdapterPosition(), item);
        }
    }
}
