/*
 * Lays out a row of equally wide, clickable TextView items, each showing a label with a drawable
 * above it, and tracks one highlighted item. The constructor reads styling from XML attributes
 * into fields. setItems copies those fields onto every item it builds, so the setters only affect
 * items built afterwards. A tap goes through ItemClickListener to setHighlighted, which restyles
 * the old and new items via updateItemState, and then notifies the HighlightChangedListener.
 */
package ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import res.StyleableAttrs;
import util.ResourceUtils;

import java.util.Arrays;

public class SegmentBar extends LinearLayout {

    /**
     * Item padding and layout margins in left, top, right, bottom order, in pixels; readAttributes
     * fills all four sides with one value.
     */
    public final int[] padding = new int[4];
    public final int[] margins = new int[4];

    public HighlightChangedListener highlightChangedListener;

    public Drawable itemBackground;
    public int itemWidth, itemHeight;
    public int drawablePadding;
    public int drawableTint;
    public int highlightColor;
    public int textColor;
    public int textSize;
    /**
     * Child index of the highlighted item. -1 or any out-of-range index means none, because
     * getChildAt then returns null and updateItemState skips it.
     */
    public int highlighted = -1;

    public SegmentBar(Context context) {
        this(context, null);
    }

    public SegmentBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SegmentBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr, 0);
    }

    /**
     * Highlighted items get highlightColor and bold text, the others textColor and normal weight.
     * The top compound drawable (index 1) is tinted with SRC_ATOP. A drawableTint of 0, the
     * transparent XML default, clears the filter, so even the highlighted icon then stays
     * untinted.
     */
    public final void updateItemState(TextView item, boolean highlight) {
        if (item == null) return;
        item.setTextColor(highlight ? highlightColor : textColor);
        item.setTypeface(Typeface.defaultFromStyle(highlight ? Typeface.BOLD : Typeface.NORMAL));

        Drawable drawableTop = item.getCompoundDrawables()[1];

        if (drawableTop != null) {
            if (drawableTint == 0) drawableTop.setColorFilter(null);
            else {
                int filterColor = highlight ? highlightColor : drawableTint;
                drawableTop.setColorFilter(filterColor, PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    /**
     * Sets a list of drawables to be used as the menu items for this segmented controller bar.
     *
     * @param labels    List of labels to use for each item.
     * @param items     List of drawables to use for each item.
     * @param highlight Index of the item that is highlighted initially.
     */
    public void setItems(String[] labels, Drawable[] items, int highlight) {
        this.removeAllViews();
        highlighted = highlight;

        // The count comes from labels, so items must hold at least as many drawables.
        final int count = labels.length;
        // All items share one LayoutParams with zero width and weight 1, so the row width is split
        // equally.
        LinearLayout.LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        params.leftMargin = margins[0];
        params.topMargin = margins[1];
        params.rightMargin = margins[2];
        params.bottomMargin = margins[3];
        params.weight = 1;

        // A zero size in one dimension takes the other, giving square drawables; if both are zero
        // the bounds stay empty.
        if (itemWidth == 0)
            itemWidth = itemHeight;
        if (itemHeight == 0)
            itemHeight = itemWidth;

        for (int i = 0; i < count; i++) {
            Drawable drawable = items[i];
            drawable.setBounds(0, 0, itemWidth, itemHeight);

            TextView tv = new TextView(getContext());
            tv.setText(labels[i]);
            tv.setCompoundDrawables(null, drawable, null, null);

            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tv.setPadding(padding[0], padding[1], padding[2], padding[3]);
            tv.setCompoundDrawablePadding(drawablePadding);
            tv.setLayoutParams(params);
            tv.setMaxLines(1);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            // Each item gets its own copy of the background from the constant state, so pressed
            // and focus states of one item don't show on the others; itemBackground must be
            // non-null here.
            tv.setBackground(itemBackground.mutate().getConstantState().newDrawable());
            tv.setClickable(true);
            tv.setFocusable(true);
            // Each listener captures its loop index, which equals the child index because all
            // views were removed first.
            tv.setOnClickListener(new ItemClickListener(i));

            updateItemState(tv, i == highlight);
            addView(tv);
        }
    }

    /**
     * setItems iterates over labels, so labels must not outnumber drawableIds.
     */
    public void setItemsFromResIds(String[] labels, int[] drawableIds, int highlight) {
        int count = drawableIds.length;
        Drawable[] drawables = new Drawable[count];
        for (int i = 0; i < count; i++)
            drawables[i] = ResourceUtils.getDrawable(getContext(), drawableIds[i]);

        setItems(labels, drawables, highlight);
    }

    public void setItemsFromStringRes(int stringArrId, int[] drawableIds, int highlight) {
        setItemsFromResIds(getContext().getResources().getStringArray(stringArrId), drawableIds, highlight);
    }

    public final void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray styles = context.obtainStyledAttributes(attrs, StyleableAttrs.SegmentBar);

        drawableTint = styles.getColor(StyleableAttrs.SegmentBar_itemDrawableTint, Color.TRANSPARENT);

        // The default text size is 14 raw pixels, not scaled pixels.
        textSize = styles.getDimensionPixelSize(StyleableAttrs.SegmentBar_itemTextSize, 14);
        textColor = styles.getColor(StyleableAttrs.SegmentBar_itemTextColor, Color.BLACK);
        highlightColor = styles.getColor(StyleableAttrs.SegmentBar_itemHighlightColor, Color.BLUE);

        DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
        // The itemPadding attribute feeds both drawablePadding (default 6 dp) and the item padding
        // below (default 12 dp), so setting it in XML makes the two equal.
        drawablePadding = styles.getDimensionPixelSize(StyleableAttrs.SegmentBar_itemPadding, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, displayMetrics));
        itemWidth = styles.getDimensionPixelSize(StyleableAttrs.SegmentBar_itemDrawableWidth, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, displayMetrics));
        // Height defaults to the resolved width, which is 48 dp unless set.
        itemHeight = styles.getDimensionPixelSize(StyleableAttrs.SegmentBar_itemDrawableHeight, itemWidth);

        Arrays.fill(padding, styles.getDimensionPixelSize(StyleableAttrs.SegmentBar_itemPadding, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, displayMetrics)));
        Arrays.fill(margins, styles.getDimensionPixelSize(StyleableAttrs.SegmentBar_itemMargin, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, displayMetrics)));

        // Null when the attribute is absent; setItemBackground or setItemBackgroundResource must
        // then supply one before setItems.
        itemBackground = styles.getDrawable(StyleableAttrs.SegmentBar_itemBackground);

        styles.recycle();
    }

    /**
     * An equal index returns early. Otherwise the previous item is restyled as normal before the
     * new one is highlighted.
     */
    public void setHighlighted(int index) {
        if (index == highlighted) return;
        updateItemState((TextView) getChildAt(highlighted), false);
        updateItemState((TextView) getChildAt(index), true);
        highlighted = index;
    }

    public int getHighlighted() {
        return highlighted;
    }

    public void setHighlightChangedListener(HighlightChangedListener highlightChangedListener) {
        this.highlightChangedListener = highlightChangedListener;
    }

    /**
     * This setter and the following ones only store values; existing items keep their look until
     * setItems rebuilds them.
     */
    public void setItemBackground(Drawable itemBackground) {
        this.itemBackground = itemBackground;
    }

    public void setItemBackgroundResource(int backgroundResId) {
        // A resource id of 0 is ignored and the current background is kept.
        if (backgroundResId == 0) return;
        this.itemBackground = ResourceUtils.getDrawable(getContext(), backgroundResId);
    }

    public void setItemDrawablePadding(int padding) {
        this.drawablePadding = padding;
    }

    public void setItemDrawableTint(int color) {
        this.drawableTint = color;
    }

    public void setItemDrawableWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public void setItemDrawaleHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public void setItemHighlightColor(int color) {
        this.highlightColor = color;
    }

    public void setItemTextColor(int color) {
        this.textColor = color;
    }

    public void setItemTextSize(int textPixelSize) {
        this.textSize = textPixelSize;
    }

    /**
     * Receives the index of the tapped item.
     */
    public interface HighlightChangedListener {
        void onHighlightChanged(int selectedItem);
    }

    public class ItemClickListener implements OnClickListener {

        public final int position;

        public ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // The listener fires on every tap, even on the item that is already highlighted,
            // because only setHighlighted returns early.
            setHighlighted(position);
            if (highlightChangedListener != null)
                highlightChangedListener.onHighlightChanged(position);
        }
    }
}
