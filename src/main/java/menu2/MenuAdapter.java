/*
 * Renders MenuItem2 entries as text cells with the icon above the label, through a
 * RecyclerAdapter. createItemView builds each cell a fifth of the parent's width and applies the
 * background, padding and the text settings of styleItemView. bindItem then sets the title, tint,
 * icon size and enabled state for each item, and hides items with id 22. getItemId returns each
 * item's id as its row id.
 */
package menu2;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import layout.ViewAnchor;

import res.ColorIds;
import res.ColorRes;
import res.DimenRes;
import res.DrawableRes;

import ui.style.ThemeValues;

import util.ColorUtils;
import util.DrawableUtils;
import util.ResourceUtils;
import util.ViewUtils;

import recycler.RecyclerAdapter;
import viewholder.ViewHolder;

import java.util.List;

public class MenuAdapter extends RecyclerAdapter<MenuItem2> {

    /**
     * Shared text setup: exactly two lines, cut with an ellipsis at the end, centred, with a 2dp
     * gap between the top icon and the label.
     */
    public static void styleItemView(Context context, TextView itemView) {
        itemView.setCompoundDrawablePadding(ViewUtils.dpToPx(context, 2.0F));
        itemView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeValues.getPaddingSmall(context));
        itemView.setGravity(Gravity.CENTER);
        itemView.setLines(2);
        itemView.setMaxLines(2);
        itemView.setEllipsize(TextUtils.TruncateAt.END);
    }

    public MenuAdapter(List<MenuItem2> items) {
        super(items);
    }

    @Override
    public void bindItem(ViewHolder viewHolder, MenuItem2 item, int position) {
        // Id 22 is the id of MenuItem2.EMPTY, whose icon is null; returning here hides the cell
        // before the icon code below would use that icon. The else branch makes the cell visible
        // again, because a recycled view may have been hidden earlier.
        if (item.getId() == 22) {
            viewHolder.itemView.setVisibility(View.GONE);
            return;
        } else {
            viewHolder.itemView.setVisibility(View.VISIBLE);
        }

        Context context = viewHolder.itemView.getContext();

        TextView itemView = (TextView) viewHolder.itemView;

        itemView.setText(item.getTitle());
        itemView.setContentDescription(item.getDisplayTitle());

        int color;
        // Checked items use one colour for both icon and text. Unchecked items tint the icon with
        // menu_icon_tint, then replace color with menu_text for the label.
        if (item.isChecked()) {
            color = ResourceUtils.getColor(context, ColorRes.menu_item_checked);
            DrawableUtils.tint(item.getIcon(), color);
        } else {
            color = ColorUtils.resolveAttrColor(context, ColorIds.menu_icon_tint);
            DrawableUtils.tint(item.getIcon(), color);
            color = ColorUtils.resolveAttrColor(context, ColorIds.menu_text);
        }
        itemView.setTextColor(color);

        int resId = DimenRes.menu_icon_size;
        int iconSize = ResourceUtils.getDimensionPixelSize(context, resId);
        // Bounds must be set because setCompoundDrawables, unlike the intrinsic-bounds variant,
        // draws the drawable at whatever bounds it already has.
        item.getIcon().setBounds(0, 0, iconSize, iconSize);

        itemView.setCompoundDrawables(null, item.getIcon(), null, null);

        itemView.setEnabled(item.isEnabled());
        // Disabled items are both non-clickable and drawn at half opacity.
        itemView.setAlpha(item.isEnabled() ? 1f : 0.5f);
    }

    @Override
    public long getItemId(int position) {
        MenuItem2 item = getItem(position);
        // A position with no item reports -1.
        return item == null ? -1L : item.getId();
    }

    @Override
    public View createItemView(Context context, ViewGroup parent) {
        // Five cells fit across the parent. Before the parent is measured its width is 0, so a
        // fixed 64dp width is used instead. The height of -2 is WRAP_CONTENT.
        int itemWidth = parent.getMeasuredWidth() / 5;
        if (itemWidth <= 0) itemWidth = ViewUtils.dpToPx(context, 64.0F);
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(itemWidth, -2);

        ViewAnchor<TextView> viewAnchor = new ViewAnchor<>(new TextView(context), params);

        return viewAnchor
                .setBackground(ResourceUtils.getDrawable(context, DrawableRes.menu_item_background))
                .setVerticalPadding(ViewUtils.dpToPx(context, 15.0F))
                .setHorizontalPadding(ViewUtils.dpToPx(context, 5.0F))
                .applyTo((TextView view) -> styleItemView(context, view))
                .getView();
    }

}
