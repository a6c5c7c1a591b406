package ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import res.R;
import util.ColorUtils;
import util.ResourceUtils;
import util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A customizable {@code ActionBar} view that displays a horizontal bar of action items,
 * supporting left and right aligned entries, divider styling, and dynamic item states.
 * <p>
 * Each item can be individually configured for visibility, enabled state, and visual tags 
 * (e.g., highlighted or selected).
 */
public class ActionBar extends LinearLayout {

    /** Click listener to notify when an action item is tapped. */
    public interface OnActionClickListener {
        void onActionClick(View view, ActionItem item);
    }

    /** Paint used for custom drawing such as divider lines. */
    public Paint dividerPaint;

    /** Placeholder view used to separate left and right action items. */
    public Space spacer;

    /** List of left-aligned action items. */
    public List<ActionItem> leftItems;

    /** List of right-aligned action items. */
    public List<ActionItem> rightItems;

    /** Listener for action item clicks. */
    public OnActionClickListener actionClickListener;

    public ActionBar(Context context) {
        this(context, null);
    }

    public ActionBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initBar();
    }

    /**
     * Refresh all current items to apply config changes (title, state, etc).
     *
     * @param actionItems items to refresh
     */
    public void addItems(ActionItem... actionItems) {
        // Nothing is added here. Only views that already exist with a matching id are updated, and
        // items without a view are skipped.
        for (ActionItem item : actionItems) {
            refreshItem(item);
        }
    }

    /**
     * Refresh a single item and apply new configuration to the view.
     *
     * @param item the modified item
     */
    public void refreshItem(ActionItem item) {
        // refreshItem updates title, enabled, selected and visibility only. Text colors keep the
        // highlighted value from when the item was added.
        if (item == null) return;
        TextView view = (TextView) findViewById(item.itemId);
        updateItemView(view, item);
    }

    /**
     * Add a new item that aligns to the right side of the bar.
     *
     * @param item the item to insert
     */
    public void addRightItem(ActionItem item) {
        if (item == null) return;
        if (rightItems == null) {
            rightItems = new ArrayList<>();
        }
        TextView itemView = new TextView(getContext());
        styleItemView(itemView, item);

        // The anchor is the item with the smallest order greater than the new one, the first
        // inserted on ties. The new view goes just before the anchor's view, so equal orders land
        // after existing items.
        int indexOfAncher = -1;
        int anchorOrder = 0;
        for (ActionItem anchorItem : rightItems) {
            if (item.order < anchorItem.order && (indexOfAncher == -1 || anchorItem.order < anchorOrder)) {
                indexOfAncher = anchorItem.itemId;
                anchorOrder = anchorItem.order;
            }
        }

        if (indexOfAncher == -1) {
            addView(itemView);
        } else {
            addView(itemView, indexOfChild(findViewById(indexOfAncher)));
        }

        // The list is kept in insertion order, not sorted by order.
        rightItems.add(item);
    }

    /**
     * Add a new item that aligns to the left side of the bar.
     *
     * @param item the item to insert
     */
    public void addLeftItem(ActionItem item) {
        if (item == null) return;
        if (leftItems == null) {
            leftItems = new ArrayList<>();
        }
        TextView itemView = new TextView(getContext());
        styleItemView(itemView, item);

        int indexOfAncher = -1;
        int anchorOrder = 0;
        for (ActionItem anchorItem : leftItems) {
            if (item.order < anchorItem.order && (indexOfAncher == -1 || anchorItem.order < anchorOrder)) {
                indexOfAncher = anchorItem.itemId;
                anchorOrder = anchorItem.order;
            }
        }

        if (indexOfAncher == -1) {
            // Inserting at the spacer's index places the view just before the spacer, as the last
            // left item.
            addView(itemView, indexOfChild(spacer));
        } else {
            addView(itemView, indexOfChild(findViewById(indexOfAncher)));
        }

        // The list is kept in insertion order, not sorted by order.
        leftItems.add(item);
    }

    /**
     * Get a {@code TextView} for a given action item ID.
     *
     * @param itemId the ID of the action item
     * @return the corresponding {@code TextView}, or null if not found
     */
    public TextView getItemView(int itemId) {
        return (TextView) findViewById(itemId);
    }

    /**
     * Sets a listener to be notified when any action item is tapped.
     *
     * @param listener the callback to handle item clicks
     */
    public void setOnActionClickListener(OnActionClickListener listener) {
        this.actionClickListener = listener;
    }

    /**
     * Initializes the action bar layout.
     */
    public final void initBar() {
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        setOrientation(HORIZONTAL);
        // A empty view
        spacer = new Space(getContext());
        // Zero width with weight 1 lets the spacer take all spare width, which pushes the right
        // items to the far end.
        LinearLayout.LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        lp.weight = 1;
        spacer.setLayoutParams(lp);
        addView(spacer);
        // LinearLayout skips onDraw by default, and without this call the divider would not
        // appear.
        setWillNotDraw(false);
    }

    /**
     * Applies visual configuration to a {@code TextView} for a given action item.
     *
     * @param itemView the view to configure
     * @param item the data for the item
     */
    public final void styleItemView(TextView itemView, ActionItem item) {
        if (itemView == null || item == null) return;
        itemView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        
        // The view id is the item id, which is how refreshItem, getItemView and order anchoring
        // find the view. With duplicate ids, findViewById returns the first match.
        itemView.setId(item.itemId);
        itemView.setBackgroundResource(R.drawable.action_item_background);
        itemView.setText(item.title);
        itemView.setEnabled(!item.disabled);
        itemView.setSelected(item.selected);

        final int neutral = ColorUtils.resolveColor(getContext(), R.attr.itemTextColor);
        // The accent only shows in the enabled, selected state. highlighted picks which accent is
        // used.
        final int accent = item.highlighted ? ResourceUtils.getColor(getContext(), R.color.accent_highlighted) : ResourceUtils.getColor(getContext(), R.color.accent);
        itemView.setTextColor(createTextColors(neutral, accent));

        itemView.setVisibility(item.hidden ? View.GONE : View.VISIBLE);

        int padding = ViewUtils.dpToPx(getContext(), 16);
        itemView.setPadding(padding, 0, padding, 0);

        itemView.setMinHeight(ViewUtils.dpToPx(getContext(), 48));
        itemView.setGravity(Gravity.CENTER_VERTICAL);

        // Each view keeps its own item, so the click reports the item instance it was styled with.
        itemView.setOnClickListener(new ActionClickHandler(item));

        
    }

    /**
     * Updates the basic visual state of a {@code TextView}.
     *
     * @param itemView the view to update
     * @param item the source data for the update
     */
    public final void updateItemView(TextView itemView, ActionItem item) {
        if (itemView == null || item == null) return;
        itemView.setText(item.title);
        itemView.setEnabled(!item.disabled);
        itemView.setSelected(item.selected);
        itemView.setVisibility(item.hidden ? View.GONE : View.VISIBLE);
    }

    /**
     * Draw the divider line at the top of the action bar.
     *
     * @param canvas canvas to draw on
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        dividerPaint.setColor(ResourceUtils.getColor(getContext(), R.color.divider));
        dividerPaint.setStyle(Paint.Style.FILL);
        // The divider is a strip 2 pixels tall, measured in pixels rather than dp, and its color
        // is resolved on every draw.
        canvas.drawRect(0, 0, getMeasuredWidth(), 2, dividerPaint);
    }

    /**
     * Constructs a {@code ColorStateList} used to style item text.
     * Use a faded version of neutral as the disabled text color,
     * and the accent color for the enabled and selected state.
     *
     * @param neural the default text color (used for disabled or neutral state)
     * @param accent the accent color used for selection or highlight
     * @return a {@code ColorStateList} that applies different text colors based on the view's state
     */
    public final ColorStateList createTextColors(int neural, int accent) {
        // ColorStateList uses the first state set that matches. The empty set matches every state,
        // so it must come last, and disabled comes first so a disabled, selected item stays faded.
        int[][] states = new int[3][];
        int[] colors = new int[3];

        // disabled
        states[0] = new int[]{-android.R.attr.state_enabled};
        // The RGB is kept and alpha is forced to 0x80, about half: 0xFF212121 becomes 0x80212121.
        colors[0] = ((neural & 0x00FFFFFF) | 0x80000000);

        // selected/highlighted
        states[1] = new int[]{android.R.attr.state_enabled, android.R.attr.state_selected};
        colors[1] = accent;

        // default
        states[2] = new int[]{};
        colors[2] = neural;

        return new ColorStateList(states, colors);
    }

    /**
     * Represents a clickable item in the {@code ActionBar}, containing metadata 
     * for display, positioning, and interaction behavior.
     */
    public static class ActionItem {
        /**
         * itemId is also used as the view id, so it must be unique within the bar.
         */
        public final int itemId;
        public String title;
        public boolean hidden;
        public boolean disabled;
        public boolean highlighted;
        public boolean selected;

        /** Display order for sorting the item among others (lower values appear earlier). */
        public int order;

        /**
         * Constructs an action bar item with a unique ID and display title.
         *
         * @param itemId the unique identifier for this item (used to find its view and listen for clicks)
         * @param title the label shown in the UI
         */
        public ActionItem(int itemId, String title) {
            this.itemId = itemId;
            this.title = title;
        }

        public void setTitle(String title) { this.title = title; }
        public void setHidden(boolean hidden) { this.hidden = hidden; }
        public void setDisabled(boolean disabled) { this.disabled = disabled; }
        public void setHighlighted(boolean highlighted) { this.highlighted = highlighted; }
        public void setSelected(boolean selected) { this.selected = selected; }
        
    
        public boolean isHidden() { return hidden; }
        public boolean isDisabled() { return disabled; }
        public boolean isHighlighted() { return highlighted; }
        public boolean isSelected() { return selected; }
        public String getTitle() { return title; }
        public int getOrder() { return order; }
        public int getItemId() { return itemId; }
    }

    /**
     * Internal listener to forward click events from individual action item views
     * to the {@code ActionBar}'s {@code OnActionClickListener}.
     */
    public class ActionClickHandler implements View.OnClickListener {
        public final ActionItem item;

        public ActionClickHandler(ActionItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            // Clicks are dropped while no listener is set.
            if (actionClickListener != null) {
                actionClickListener.onActionClick(view, item);
            }
        }
    }
}
