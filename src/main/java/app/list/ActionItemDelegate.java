/*
 * Binds ActionItem2 models into SimpleRowView rows for an ItemBinder-driven list. Each bind writes
 * label and title, hides the subtitle when the title is empty, picks the highlight or default
 * background, dims disabled text and installs a new click listener that forwards the row's
 * position and bound item.
 */
package app.list;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import viewholder.ViewHolder;
import app.view.DebouncedClickListener;
import res.ColorRes;
import res.DrawableRes;
import util.ResourceUtils;
import util.ViewUtils;

public class ActionItemDelegate extends ItemBinder<ActionItem2> {
    public ActionItemDelegate() {
    }

    public ActionItemDelegate(ItemClickListener<ActionItem2> listener) {
        super(listener);
    }

    @Override
    public ViewHolder createViewHolder(Context context, ViewGroup parent) {
        SimpleRowView view = new SimpleRowView(context);
        view.setLayoutParams(new FrameLayout.LayoutParams(-1, -2));
        return new ViewHolder(view);
    }

    @Override
    public void bindViewHolder(ViewHolder holder, ActionItem2 item) {
        holder.setText(SimpleRowView.titleViewId, item.getLabel());
        holder.setText(SimpleRowView.subtitleViewId, item.getTitle());
        // TextUtils.isEmpty treats null and "" alike, so both hide the subtitle instead of leaving
        // an empty gap.
        holder.setVisible(SimpleRowView.subtitleViewId, !TextUtils.isEmpty(item.getTitle()));

        // Both branches assign a background on every bind, so a recycled view that was highlighted
        // for an earlier item returns to the row drawable.
        final Drawable bkg = item.isHighlighted()
                ? new ColorDrawable(ResourceUtils.getColor(holder.getContext(), ColorRes.BACKGROUND_SELECTED))
                : ResourceUtils.getDrawable(holder.getContext(), DrawableRes.ROW_BACKGROUND);

        ViewUtils.setBackground(holder.itemView, bkg);

        holder.getView(SimpleRowView.titleViewId).setAlpha(item.isDisabled() ? .5f : 1f);
        holder.getView(SimpleRowView.subtitleViewId).setAlpha(item.isDisabled() ? .5f : 1f);

        // A disabled view does not fire its click listener on touch, which blocks clicks on
        // disabled rows while the alpha above only dims the texts.
        holder.itemView.setEnabled(!item.isDisabled());
        holder.itemView.setOnClickListener(new ActionClickListener(holder, item));
    }

    @Override
    public long getItemId(ActionItem2 item) {
        return item.getId();
    }

    public class ActionClickListener extends DebouncedClickListener {
        public final ViewHolder holder;
        public final ActionItem2 item;

        public ActionClickListener(ViewHolder holder, ActionItem2 item) {
            this.holder = holder;
            this.item = item;
        }

        @Override
        public void onDebouncedClick(View view) {
            // With no listener set the click is dropped.
            if (null == listener) return;
            // The position is read at click time, not at bind, so it follows later moves of the
            // row; the item is the one captured at bind.
            listener.onItemClick(view, holder.getBindingAdapterPosition(), item);
        }
    }

}
