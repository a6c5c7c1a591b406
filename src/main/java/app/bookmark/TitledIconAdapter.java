/*
 * Builds and binds list rows for TitledIcon items, each row being one ImageTextView with the
 * item's icon at the start and its title as text. createViewHolder creates the view and applies
 * the shared styling once through styleItemView. bindViewHolder then rebinds the base-class
 * listeners and sets text, padding, background and icon for each item. The highlighted flag is
 * fixed at construction and selects the same background for every row.
 */
package app.bookmark;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.core.widget.TextViewCompat;

import com.tuyafeng.support.widget.ImageTextView;

import app.ui.adapter.ClickableListAdapter;
import viewholder.ViewHolder;
import layout.ViewAnchor;
import res.ColorIds;
import res.DimenRes;
import res.DrawableRes;
import ui.style.ThemeValues;
import util.ColorUtils;
import util.ResourceUtils;
import util.ViewUtils;

public class TitledIconAdapter extends ClickableListAdapter<TitledIcon> {

    public final boolean highlighted;

    public TitledIconAdapter(boolean highlighted) {
        this.highlighted = highlighted;
    }

    @NonNull
    @Override
    public ViewHolder createViewHolder(Context context, ViewGroup parent) {
        // Width -1 and height -2 are MATCH_PARENT and WRAP_CONTENT. The initial padding of 20dp
        // vertical and 16dp horizontal is replaced on every bind.
        ImageTextView textView = new ViewAnchor<>(new ImageTextView(context),
                    new FrameLayout.LayoutParams(-1, -2))
                .setVerticalPadding(ViewUtils.dpToPx(context, 20.0f))
                .setHorizontalPadding(ViewUtils.dpToPx(context, 16.0f))
                .applyTo(view -> styleItemView(context, (ImageTextView) view))
                .getView();
        return new ViewHolder(textView);
    }

    @Override
    public void bindViewHolder(@NonNull ViewHolder holder, @NonNull TitledIcon item) {
        // Rebound on every bind because a holder is reused for different items.
        super.bindListeners(holder, item);
        Context context = holder.getContext();
        ImageTextView view = (ImageTextView) holder.itemView;
        view.setText(item.getTitle());
        // Relative padding of 16dp start and end and 14dp top and bottom, so start and end swap in
        // right-to-left layouts.
        ViewCompat.setPaddingRelative(view, ViewUtils.dpToPx(context, 16),
                ViewUtils.dpToPx(context, 14.0f), ViewUtils.dpToPx(context, 16.0f),
                ViewUtils.dpToPx(context, 14.0f));
        int  bkgRes = highlighted ? DrawableRes.ICON_SELECTED : DrawableRes.ICON_UNSELECTED;
        ViewUtils.setBackground(view, ResourceUtils.getDrawableCompat(context, bkgRes));
        TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(view, item.getIcon(), null, null, null);
    }

    /**
     * Static and dependent only on the context. It passes the ICON_SIZE dimension twice to view.b,
     * uses an 18dp drawable gap, takes both tint and text color from the primary text color, sets
     * the text size in pixels from ThemeValues.getSpacing, and limits text to one line ellipsized
     * at the end.
     */
    public static void styleItemView(Context context, ImageTextView view) {
        int iconDim = DimenRes.ICON_SIZE;
        view.b(ResourceUtils.getDimensionPx(context, iconDim),
                ResourceUtils.getDimensionPx(context, iconDim));
        view.setCompoundDrawablePadding(ViewUtils.dpToPx(context, 18.0f));
        int colorId = ColorIds.TEXT_PRIMARY;
        view.setDrawableTint(ColorUtils.getColor(context, colorId));
        view.setTextColor(ColorUtils.getColor(context, colorId));
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ThemeValues.getSpacing(context));
        view.setMaxLines(1);
        view.setEllipsize(TextUtils.TruncateAt.END);
    }
}
