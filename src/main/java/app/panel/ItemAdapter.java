package app.panel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.drag.TabItemView;
import app.tabs.TabController;
import app.view.DebouncedClickListener;
import layout.ViewAnchor;
import res.ColorIds;
import res.ColorRes;
import res.DimenRes;
import res.DrawableRes;
import res.StringRes;
import ui.drawable.IconLoader;
import adapter.ItemViewHolder;
import ui.list.RecyclerAdapter;
import util.ColorUtils;
import util.ResourceUtils;

import java.util.List;

/**
 * Adapter that binds tabs to TabItemView rows. Close and drag requests are sent to optional
 * listeners and are dropped when no listener is set.
 */
public class ItemAdapter extends RecyclerAdapter<TabController> {

    /**
     * Interface to notify a close request
     */
    public interface CloseListener {
        /**
         * Notify that user has requested to close a tab at the given position
         *
         * @param position the closed tab index in the tab array
         */
        void onClose(int position);
    }

    /**
     * Interface to notify tab drag request
     */
    public interface DragStartListener {
        /**
         * Notify that user has requested to drag a tab
         *
         * @param holder the holder of the touched item
         */
        void onDragStart(RecyclerView.ViewHolder holder);
    }

    /** listener to be notified when close is requested */
    public CloseListener closeListener = null;
    /** listener to start drag and drop tabs manually */
    public DragStartListener dragStartListener;
    /** the placeholder drawable to be displayed while no favicon is available */
    public Drawable placeholderIcon = null;


    /**
     * Constructor
     *
     * @param items the array of items
     */
    public ItemAdapter(List<TabController> items) {
        super(items);
    }


    /**
     * Set the listener to initiate a drag request
     *
     * @param listener the listener to be notified
     */
    public void setDragStartListener(DragStartListener listener) {
        dragStartListener = listener;
    }

    /**
     * Set the listener to notify the close requests
     *
     * @param listener the listener to be set
     */
    public void setCloseListener(CloseListener listener) {
        closeListener = listener;
    }

    @Override
    public View onCreateViewHolder(Context context, ViewGroup parent) {
        // Every row has the fixed item_height. PlaylistFragment.computeMaxHeight multiplies the
        // same dimension by the item count, so the two must stay in step.
        int height = ResourceUtils.getDimensionPixels(context, DimenRes.item_height);
        return new ViewAnchor<>(new TabItemView(context),
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height)).getView();
    }


    @Override
    public void onBindViewHolder(ItemViewHolder holder, TabController tab, int position) {
        Context context = holder.itemView.getContext();
        TabItemView view = (TabItemView) holder.itemView;

        // Loads the placeholder icon displayed while no favicon is available
        if (placeholderIcon == null) {
            // The placeholder is built on the first bind and then shared by every row. Theme
            // colours are read only once, until placeholderIcon is set back to null.
            int iconColor = ColorUtils.resolveColor(context, ColorIds.icon_color);
            Drawable src = IconLoader.getDrawableByResId(context, DrawableRes.favicon_placeholder, StringRes.favicon_icon_name);
            placeholderIcon = ColorUtils.tintDrawable(src, iconColor);

            int imageSize = ResourceUtils.getDimensionPixels(context, DimenRes.favicon_size);
            // Bounds are a favicon_size square.
            placeholderIcon.setBounds(0, 0, imageSize, imageSize);
        }

        // Sets the title
        TextView textView = view.getTextView();
        String label = tab.getTitle();

        // Falls back to the current url when the tab has no title
        textView.setText(TextUtils.isEmpty(label) ? tab.getCurrentUrl() : label);

        // Updates the title style for paused render
        int textColor;

        // Both branches set the colour and the typeface, because a recycled row keeps the style of
        // the tab it showed before.
        if (tab.isPaused()) {
            textColor = ResourceUtils.getColor(context, ColorRes.paused_text_color);
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else {
            textColor = ColorUtils.resolveColor(context, ColorIds.text_color);
            textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }

        textView.setTextColor(textColor);

        // Loads the orignal favicon or a placeholder if not yet finished
        Bitmap favicon = tab.getFavicon();

        // The icon is set in both cases, so a recycled row never keeps another tab's favicon.
        if (favicon != null) {
            view.getIconView().setImageBitmap(favicon);
        } else {
            view.getIconView().setImageDrawable(placeholderIcon);
        }

        // Sets the close functionality
        view.getCloseView().setContentDescription(context.getString(StringRes.close_tab_description, label));
        // A new listener is created on every bind and keeps the holder rather than a position. The
        // position is read only when the click happens.
        view.getCloseView().setOnClickListener(new CloseClickListener(holder));

        view.getIconView().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onItemTouch(holder, v, event);
            }
        });
    }

    /**
     * Called when the user touches a tab icon
     *
     * @param holder  the holder containing the touched View
     * @param v       the touched view
     * @param event   the motion event
     * @return true if handled
     */
    public boolean onItemTouch(ItemViewHolder holder, View v, MotionEvent event) {
        // A drag starts only on ACTION_DOWN over the icon. Returning false leaves the event
        // unconsumed, so the icon's other touch handling still runs.
        if ((event.getAction() == MotionEvent.ACTION_DOWN) && (dragStartListener != null)) {
            dragStartListener.onDragStart(holder);
        }

        return false;
    }


    /**
     * The onClicked listener to manage the close events
     */
    public class CloseClickListener extends DebouncedClickListener {

        public final ItemViewHolder holder;

        /**
         * Constructor
         *
         * @param holder the ViewHolder of the view
         */
        public CloseClickListener(ItemViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onDebouncedClick(View v) {
            if (closeListener != null) {
                // getBindingAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row is
                // being removed or is not yet bound. That value is passed on unchanged.
                closeListener.onClose(holder.getBindingAdapterPosition());
            }
        }
    }

}
