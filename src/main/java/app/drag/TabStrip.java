/*
 * Shows open tabs as a horizontally scrolling RecyclerView followed by a new-tab button. It relays
 * clicks on a tab, on a tab's close icon and on the button to listeners set from outside. Tabs
 * arrive through setTabs, and each later insert, removal, move or change is reported through the
 * onTab methods, which only notify the adapter. onSizeChanged recomputes the tab width into
 * tabWidth. tabWidth, iconColor, textColor and defaultIcon are read directly by the inner
 * TabAdapter, and changes to them reach the rows as a partial rebind carrying a non-empty payload.
 */
package app.drag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.log.Log2;
import app.tabs.TabController;
import app.view.DebouncedClickListener;
import layout.ViewAnchor;
import res.DimenRes;
import res.DrawableRes;
import res.StringRes;
import ui.drawable.IconLoader;
import ui.list.RecyclerAdapter;
import viewholder.ViewHolder;
import ui.style.ThemeValues;
import ui.view.ViewUtils;
import util.ColorUtils;
import util.DisplayUtils;
import util.DrawableUtils;
import util.ResourceUtils;

import java.util.Collections;
import java.util.List;

public class TabStrip extends LinearLayout {
    public RecyclerView tabList;
    public ImageView newTabButton;
    /**
     * Pixel width given to every tab row. It stays 0 until the first size change and is then kept
     * between the 100dp and 180dp limits set in setParentWidth.
     */
    public int tabWidth;
    public int iconColor;
    public int textColor;
    /**
     * Last in-range position passed to scrollToPosition. The strip scrolls back to it after a tab
     * width change, so the selected tab stays in view once every row has resized.
     */
    public int selectedPosition;
    public RecyclerAdapter<TabController> adapter;
    /**
     * Built lazily on the first bind and shared by every row that has no favicon. setColors
     * retints it in place, so all those rows change together.
     */
    public Drawable defaultIcon = null;
    public Drawable selectedIcon = null;
    public OnNewTabClickListener newTabListener;
    public OnDeleteItemClickListener deleteListener;
    public OnTabItemClickListener tabClickListener;

    public interface OnTabItemClickListener {
        void onTabClick(int position);
    }

    public interface OnDeleteItemClickListener {
        void onDeleteClick(int position);
    }

    public interface OnNewTabClickListener {
        void onClick(View view);
    }

    public TabStrip(Context context) {
        this(context, null);
    }

    public TabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setOnDeleteItemClickListener(OnDeleteItemClickListener listener) {
        deleteListener = listener;
    }

    public void setOnNewTabButtonClickListener(OnNewTabClickListener listener) {
        newTabListener = listener;
    }

    public void setOnTabItemClickListener(OnTabItemClickListener listener) {
        tabClickListener = listener;
    }

    /**
     * Returns early when both colours are unchanged, so a repeated call triggers no rebind. The
     * non-empty payload sends each row through the partial onBindViewHolder path, which only
     * restyles and resizes it.
     */
    public void setColors(int itemIconColor, int itemTextColor) {
        if (newTabButton == null) {
            return;
        }
        if (iconColor == itemIconColor && textColor == itemTextColor) {
            return;
        }
        iconColor = itemIconColor;
        textColor = itemTextColor;
        Drawable icon = defaultIcon;
        if (icon != null) {
            DrawableUtils.setTint(icon, iconColor);
        }
        ViewUtils.tint(newTabButton, iconColor);
        adapter.notifyItemRangeChanged(0, adapter.getItemCount(), new Object());
    }

    public void setTabs(List<TabController> tabs) {
        adapter.setItems(tabs);
    }

    public void scrollToPosition(int position) {
        Log2.logTrace("scroll to position: %d", position);
        if (tabList == null) {
            return;
        }
        // Out-of-range positions, including any position while the list is empty, are ignored and
        // leave selectedPosition unchanged.
        if (position < 0 || position >= adapter.getItemCount()) {
            return;
        }
        selectedPosition = position;
        tabList.t1(position);
    }

    /**
     * These methods only notify the adapter, so the tab data must already reflect the change when
     * one of them is called.
     */
    public void onTabRemoved(int position) {
        Log2.logTrace("notify item removed: %d", position);
        adapter.notifyItemRemoved(position);
    }

    public void onTabMoved(int fromPosition, int toPosition) {
        Log2.logTrace("notify item moved: %d -> %d", fromPosition, toPosition);
        adapter.notifyItemMoved(fromPosition, toPosition);
    }

    public void onTabInserted(int position) {
        Log2.logTrace("notify item inserted: %d", position);
        adapter.notifyItemInserted(position);
    }

    public void onTabChanged(int position) {
        Log2.logTrace("notify item changed: %d", position);
        adapter.notifyItemChanged(position);
    }

    public void onTabItemClick(View view, int position) {
        OnTabItemClickListener listener = tabClickListener;
        if (listener != null) {
            listener.onTabClick(position);
        }
    }

    /**
     * Converts the width to dp and picks a slot size: one seventh of the width below 420dp, 72dp
     * above 900dp, otherwise 60dp. The slot count becomes the weight sum; the new-tab button keeps
     * weight 1 and the list gets the rest. Example: 360dp gives slot 51, 7 slots and list weight
     * 6; 600dp gives slot 60, 10 slots and list weight 9.
     */
    private void setParentWidth(int platformWidth) {
        final Context context = getContext();
        final int screenWidth = DisplayUtils.pxToDp(context, platformWidth);
        int itemSize;
        if (screenWidth < 420) {
            itemSize = screenWidth/7;
        } else if (screenWidth > 900) {
            itemSize = 72;
        } else {
            itemSize = 60;
        }
        int numberOfItems = screenWidth/itemSize;
        setWeightSum(numberOfItems);
        if (tabList != null) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabList.getLayoutParams();
            // Rearrange weight for tab list, this will affect tab list item width
            // Keep the weight of button 1, tab list takes rest
            params.weight = numberOfItems - 1;
            tabList.setLayoutParams(params);
            tabList.requestLayout();
        }
        final int minTabSize = DisplayUtils.dpToPx(context, 100);
        final int maxSize = DisplayUtils.dpToPx(context, 180);
        // Takes half the list's share of the pixel width, less two 1dp dividers, so about two tabs
        // fit, then clamps the result to 100–180dp. With one px per dp and a width of 360:
        // 360/7=51, times 6 is 306, minus 2 is 304, halved is 152, which is within range. At 600:
        // 600/10=60, times 9 is 540, minus 2 is 538, halved is 269, clamped to 180.
        int finalTabWidth = (platformWidth/numberOfItems*(numberOfItems - 1) - DisplayUtils.dpToPx(context, 1)*2)/2;
        finalTabWidth = Math.min(maxSize, Math.max(finalTabWidth, minTabSize));
        // runnable to wait for tab list layout
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout(); // Force relayout all child elements
            }
        });
        // Rows are rebound only when the width really changes. The payload makes this a
        // width-and-style update, and re-scrolling brings the selected tab back into view.
        if (tabWidth != finalTabWidth) {
            tabWidth = finalTabWidth;
            if (adapter != null) {
                adapter.notifyItemRangeChanged(0, adapter.getItemCount(), new Object());
                scrollToPosition(selectedPosition);
            }
        }
    }

    /**
     * Every size change, including the first layout from zero width, recomputes the tab width.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setParentWidth(w);
    }

    /**
     * Colours come from the theme before the children are built, because setupNewTabButton tints
     * the button with iconColor. The list weight set here is replaced by setParentWidth on the
     * first size change.
     */
    public final void init() {
        setOrientation(HORIZONTAL);
        iconColor = ThemeValues.getHintTextColor(getContext());
        textColor = ThemeValues.getPrimaryTextColor(getContext());
        tabList = new ViewAnchor<>(new RecyclerView(getContext()), new LayoutParams(0, LayoutParams.MATCH_PARENT)).applyTo(new ViewAnchor.ViewAnchorCallback<RecyclerView>() {
            @Override
            public void apply(RecyclerView tabList) {
                setupTabList(tabList);
            }
        }).setWeight(Math.min(4, getWeightSum() - 1)).getView();
        newTabButton = new ViewAnchor<>(new ImageView(getContext()), new LayoutParams(0, LayoutParams.MATCH_PARENT))
                // Preset vertical padding, so icon is in square area
                .setVerticalPadding((ResourceUtils.getDimensionPx(getContext(), DimenRes.barHeight)
                        - ResourceUtils.getDimensionPx(getContext(), DimenRes.iconSize))/2)
                .setContentDescription(getContext().getString(StringRes.newTab))
                .setBackgroundRes(DrawableRes.buttonBackground).setWeight(1).applyTo(new ViewAnchor.ViewAnchorCallback<ImageView>() {
                    @Override
                    public void apply(ImageView view) {
                        setupNewTabButton(view);
                    }
                }).getView();
        addView(tabList);
        addView(newTabButton);
        // The adapter starts with an empty list until setTabs fills it. Item clicks go through
        // onTabItemClick, so the tab listener can be swapped later without rebinding.
        adapter = new TabAdapter(Collections.<TabController>emptyList());
        adapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                onTabItemClick(view, position);
            }
        });
        tabList.setAdapter(adapter);
    }

    public void setupTabList(RecyclerView recyclerView) {
        // Tab is in horizontal scrollable list
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // Change animations are off, so a notifyItemChanged, such as a title or favicon update,
        // redraws the row in place instead of crossfading it.
        DefaultItemAnimator m = new DefaultItemAnimator();
        m.setSupportsChangeAnimations(false);
        recyclerView.setItemAnimator(m);
        ViewUtils.setupList(recyclerView);
        DividerItemDecoration divider = new DividerItemDecoration(getContext(), LinearLayoutManager.HORIZONTAL);
        int dividerColor = 0x30808080;
        int dividerWidth = DisplayUtils.dpToPx(getContext(), 1);
        // The drawable needs an explicit size, because DividerItemDecoration uses its intrinsic
        // width to reserve space between items.
        GradientDrawable divider3 = new GradientDrawable();
        divider3.setShape(GradientDrawable.RECTANGLE);
        // Don't forget to set color after set shape
        divider3.setColor(dividerColor);
        divider3.setSize(dividerWidth, dividerWidth);
        divider.setDrawable(divider3);
        recyclerView.h(divider);
    }

    /**
     * Tints with the iconColor current at setup time; later colour changes reach the button
     * through setColors. Clicks go through the debounced NewTabClickListener.
     */
    public void setupNewTabButton(ImageView newTabButton) {
        ViewUtils.tint(newTabButton, iconColor);
        newTabButton.setImageDrawable(IconLoader.getDrawableByResId(getContext(), DrawableRes.newTabIcon, StringRes.newTabIconLabel));
        newTabButton.setOnClickListener(new NewTabClickListener());
    }

    /**
     * Reads the strip's tabWidth, colours and defaultIcon directly, so a change to any of them
     * shows on the next full or partial bind.
     */
    public class TabAdapter extends RecyclerAdapter<TabController> {
        public TabAdapter(List<TabController> items) {
            super(items);
        }

        /**
         * Skips setLayoutParams when the width already matches, which avoids a needless layout
         * request on every bind.
         */
        public final void updateItemWidth(ViewHolder viewHolder) {
            ViewGroup.LayoutParams params = viewHolder.itemView.getLayoutParams();
            if (params.width == tabWidth) {
                return;
            }
            params.width = tabWidth;
            params.height = LayoutParams.MATCH_PARENT;
            viewHolder.itemView.setLayoutParams(params);
        }

        /**
         * Uses the label colour as the marker for whether the row already has the current style.
         * If it matches textColor, the close-icon tint and default icon are left alone too. Only
         * rows whose tab has no favicon get the default icon set again.
         */
        public final void updateItemStyle(ViewHolder viewHolder, TabController tab) {
            TabItemView view = (TabItemView) viewHolder.itemView;
            if (view.getTextView().getTextColors().getDefaultColor() == textColor) {
                return;
            }
            ViewUtils.tint(view.getCloseView(), iconColor);
            view.getTextView().setTextColor(textColor);
            if (tab != null && tab.getFavicon() == null) {
                // Clearing first makes the ImageView accept the same drawable object again, so the
                // row refreshes after that drawable was retinted in place.
                view.getIconView().setImageDrawable(null);
                view.getIconView().setImageDrawable(defaultIcon);
            }
        }

        @Override
        public void onBindItem(ViewHolder viewHolder, TabController tab, final int position) {
            Context context = viewHolder.itemView.getContext();
            // Created once for all rows; mutate keeps the tint from spreading to other users of
            // the same resource.
            if (defaultIcon == null) {
                defaultIcon = IconLoader.getDrawableByResId(context, DrawableRes.defaultFavicon, StringRes.defaultFaviconLabel);
                defaultIcon = ColorUtils.tintDrawable(defaultIcon.mutate(), iconColor);
                int iconSize = ResourceUtils.getDimensionPx(context, DimenRes.iconSize);
                defaultIcon.setBounds(0, 0, iconSize, iconSize);
            }
            TabItemView view = (TabItemView) viewHolder.itemView;
            String title = tab.getTitle();
            String url = tab.getCurrentUrl();
            // Paused tabs are dimmed to 0.45; all others draw fully opaque.
            final float alpha = tab.isPaused() ? 0.45f : 1;
            view.getTextView().setText(TextUtils.isEmpty(title) ? url : title);
            view.getTextView().setAlpha(alpha);
            view.getIconView().setAlpha(alpha);
            view.getCloseView().setAlpha(alpha);
            Bitmap icon = tab.getFavicon();
            if (icon == null) {
                view.getIconView().setImageDrawable(defaultIcon);
            } else {
                view.getIconView().setImageBitmap(icon);
            }
            // A new listener is made on each bind and holds the view holder rather than the
            // position. The position is read at click time, so it reflects later moves;
            // RecyclerView gives NO_POSITION (-1) if the holder is no longer bound.
            view.getCloseView().setOnClickListener(new CloseClickListener(viewHolder));
            // Update text color *after* the default icon is set
            updateItemStyle(viewHolder, tab);
            updateItemWidth(viewHolder);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, int position, List<Object> payload) {
            // An empty payload means a full bind through onBindItem. Any payload, such as the one
            // from setColors or a width change, only restyles and resizes the row and leaves text,
            // icon and alpha as they were.
            if (payload.isEmpty()) {
                super.onBindViewHolder(viewHolder, position);
            } else {
                TabController tab = getItem(position);
                updateItemStyle(viewHolder, tab);
                updateItemWidth(viewHolder);
            }
        }

        @Override
        public View onCreateItemView(Context context, ViewGroup parent) {
            View item = new ViewAnchor<>(new TabItemView(context), new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)).applyTo(new ViewAnchor.ViewAnchorCallback<TabItemView>() {
                @Override
                public void apply(TabItemView view) {
                    view.getTextView().setEllipsize(TextUtils.TruncateAt.END);
                    view.getTextView().setHorizontalFadingEdgeEnabled(false);
                }
            }).getView();
            return item;
        }

        public class CloseClickListener extends DebouncedClickListener {
            public final ViewHolder holder;

            public CloseClickListener(ViewHolder holder) {
                this.holder = holder;
            }

            @Override
            public void onDebouncedClick(View view) {
                if (deleteListener != null) {
                    deleteListener.onDeleteClick(this.holder.getBindingAdapterPosition());
                }
            }
        }
    }

    public class NewTabClickListener extends DebouncedClickListener {
        @Override
        public void onDebouncedClick(View view) {
            if (newTabListener != null) {
                newTabListener.onClick(view);
            }
        }
    }
}
