package app.panel;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.tabs.TabController;
import app.tabs.TabListener;
import app.util2.UrlUtils;
import layout.ViewAnchor;
import res.ColorIds;
import res.ColorRes;
import res.DimenRes;
import res.DrawableRes;
import res.Ids;
import res.StringRes;
import ui.dialog.DialogBuilder;
import ui.drawable.IconLoader;
import ui.list.RecyclerAdapter;

import ui.style.ThemeValues;
import util.ColorUtils;
import util.ResourceUtils;
import util.ToastUtils;
import util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Floating panel that lists tabs above an add button. It forwards user actions to PlaylistListener
 * and mirrors tab events into the adapter, and it never edits the tab list itself.
 */
public class PlaylistFragment extends FloatingPanelFragment implements TabListener {

    /** the tab listener object (attached and detached by this class) */
    public PlaylistListener listener;
    /** internal fields */
    public RecyclerView recyclerView;
    public ItemAdapter adapter;
    public ItemTouchHelper touchHelper;
    public ValueAnimator heightAnimator;
    /**
     * Pixels, the same unit as the dimensions subtracted from it in computeMaxHeight. Used when
     * the "max_height" argument is absent.
     */
    public int maxHeight = 500;
    /**
     * -1 means no selection. T1 scrolls only when the value lies in 0..items.size()-1.
     */
    public int selectedPosition = -1;
    public List<TabController> items = new ArrayList<>();

    /**
     * Listener to be notified of user interactions with the UI
     */
    public interface PlaylistListener {

        /**
         * Called after this obvervar has been attached
         */
        void onAttach(TabListener owner);

        /**
         * Called after this obvervar has been detached
         */
        void onDetach(TabListener owner);

        /**
         * Called when user clicks the add button
         */
        void onAddClicked();

        /**
         * Called when user long clicks the add button
         */
        void onAddLongClicked();

        /**
         * Called when user requested to close an element
         *
         * @param position the index to be removed
         */
        void onItemRemoved(int position);

        /**
         * Called after the user clicked on an element
         *
         * @param position the clicked element index
         */
        void onItemClicked(int position);

        /**
         * Called when android requested to move a list element
         *
         * @param from the original element index
         * @param to the destination element index
         */
        boolean canMove(int from, int to);

        /**
         * Called when the user has selected a context menu action
         *
         * @param position the clicked item index
         * @param action the action index
         */
        void onMenuAction(int position, int action);
    }

    /**
     * The drag callback class to manage drag and drop and row swipe
     */
    public class DragCallback extends ItemTouchHelper.SimpleCallback {

        /** Constructor */
        public DragCallback(int dragDir, int swipeDir) {
            super(dragDir, swipeDir);
        }

        @Override
        public boolean y(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Both positions are read from the holders when the callback runs. This class never
            // reorders items, so the listener must apply an accepted move to the list; otherwise
            // rows and data no longer match.
            int fromPosition = viewHolder.getBindingAdapterPosition();
            int toPosition = target.getBindingAdapterPosition();

            if ((listener != null) && listener.canMove(fromPosition, toPosition)) {
                adapter.notifyItemMoved(fromPosition, toPosition);
                return true;
            }

            return false;
        }

        @Override
        public void B(RecyclerView.ViewHolder viewHolder, int swipeDir) {
            // Removal is left to the listener. Neither items nor the adapter is changed here.
            int position = viewHolder.getBindingAdapterPosition();

            if (listener != null) {
                listener.onItemRemoved(position);
            }
        }

        @Override
        public boolean r() {
            return false;
        }

        @Override
        public void A(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.A(viewHolder, actionState);

            // The drag colour stays on the row until c() below puts item_background back.
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                if ((viewHolder != null) && (v0() != null)) {
                    int color = ResourceUtils.getColor(z2(), ColorRes.drag_background);
                    viewHolder.itemView.setBackgroundColor(color);
                }
            }
        }

        @Override
        public void c(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.c(recyclerView, viewHolder);

            if (v0() != null) {
                Drawable background = ResourceUtils.getDrawable(z2(), DrawableRes.item_background);
                ViewUtils.setBackground(viewHolder.itemView, background);
            }
        }
    }

    @Override
    public void r1(Context context) {
        super.r1(context);

        Bundle args = t0();

        // The argument overrides maxHeight only when present; otherwise the current value is kept.
        if ((args != null) && !args.isEmpty()) {
            maxHeight = args.getInt("max_height", maxHeight);
        }
    }

    @Override
    public View createContent(LayoutInflater inflater, ViewGroup container, Bundle state) {
        // Sets a regular layout to place the list and the button
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, computeMaxHeight());
        recyclerView = (RecyclerView) new ViewAnchor<>(new RecyclerView(z2()), params)
                .setId(Ids.tab_list)
                .getView();

        // Sets the linear vertical layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(z2());
        // The mask test also matches Gravity.FILL_VERTICAL, because FILL_VERTICAL (0x70) contains
        // the BOTTOM bits (0x50).
        layoutManager.Z2((gravity & Gravity.BOTTOM) == Gravity.BOTTOM);
        recyclerView.setLayoutManager(layoutManager);

        // Sets the EdgeEffects and a fixed size RecyclerView
        app.files.ViewUtils.disableEdgeEffect(recyclerView);
        // With a fixed size, item changes do not relayout the RecyclerView itself. Its height
        // changes only through animateHeight.
        recyclerView.setHasFixedSize(true);

        // Configures the item animator
        RecyclerView.ItemAnimator animator = new DefaultItemAnimator();
        animator.z(100L);
        animator.w(100L);
        animator.x(100L);

        recyclerView.setItemAnimator(animator);

        // Configures the drag and drop callbacks
        touchHelper = new ItemTouchHelper(new DragCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN,
                ItemTouchHelper.START | ItemTouchHelper.END));
        touchHelper.attachToRecyclerView(recyclerView);

        // Sets the recycler view and the button into the content view
        LinearLayout root = new ViewAnchor<>(new LinearLayout(z2()),
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))
                .setVerticalPadding(ResourceUtils.getDimensionPixels(z2(), DimenRes.panel_padding))
                .applyTo((ViewAnchor.ViewAnchorCallback<LinearLayout>) (v) -> {
                    v.setOrientation(LinearLayout.VERTICAL);
                })
                .getView();

        root.addView(recyclerView);

        // Configures the add item button
        int addSize = ResourceUtils.getDimensionPixels(z2(), DimenRes.add_button_height);
        ImageView addButton = (ImageView) new ViewAnchor<>(new ImageView(z2()),
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, addSize))
                .setAllPadding(ResourceUtils.getDimensionPixels(z2(), DimenRes.add_button_padding))
                .setBackground(ResourceUtils.getDrawable(z2(), DrawableRes.item_background))
                .setId(Ids.add_button)
                .applyTo((ViewAnchor.ViewAnchorCallback<ImageView>) (v) -> {
                    setupAddButton(v);
                })
                .getView();

        // Added after the list, so it sits below the rows in the vertical layout.
        root.addView(addButton);

        return root;
    }

    @Override
    public void T1(View view, Bundle bundle) {
        super.T1(view, bundle);

        // Creates the adapter and forwards its events
        adapter = new ItemAdapter(items);
        // The adapter wraps the current items list; setItems later hands it a new list through
        // setData.
        adapter.setOnItemClickListener(new RecyclerAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View v, int position) {
                onItemClicked(v, position);
            }
        });

        adapter.setOnItemLongClickListener(new RecyclerAdapter.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(View v, int position) {
                return PlaylistFragment.this.onItemLongClick(v, position);
            }
        });

        adapter.setCloseListener(new ItemAdapter.CloseListener() {

            @Override
            public void onClose(int position) {
                onItemRemoveRequested(position);
            }
        });

        adapter.setDragStartListener(new ItemAdapter.DragStartListener() {

            @Override
            public void onDragStart(RecyclerView.ViewHolder holder) {
                startDrag(holder);
            }
        });

        recyclerView.setAdapter(adapter);

        // Scrolls to the selected item when it is a valid index
        int position = selectedPosition;

        // The range check is needed because onTabsChanged can record an index before items holds
        // that many tabs.
        if ((position >= 0) && (position < items.size())) {
            recyclerView.t1(selectedPosition);
            scrollTo(selectedPosition);
        }
    }


    @Override
    public void B1() {
        // Detaches the playlist listener
        if (listener != null) {
            // The listener is detached before the view goes away. Clearing the field stops a later
            // setListener from detaching it a second time.
            listener.onDetach(this);
            listener = null;
        }

        super.B1();
    }

    /**
     * Called when user requested to remove the selected item
     *
     * @param position the clicked item index
     */
    public void onItemRemoveRequested(int position) {
        if (listener != null) {
            listener.onItemRemoved(position);
        }
    }

    /**
     * Updates the view to current array of items
     *
     * @param list the array with tabs
     * @param pos the selected tab index
     */
    public void setItems(List<TabController> list, int pos) {
        items = list;

        selectedPosition = -1;

        if (pos >= 0) {
            selectedPosition = pos;
        }

        if (adapter != null) {
            adapter.setData(list);
        }

        // Scrolls to the selected item once the pending changes are applied
        if (recyclerView != null) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    scrollToSelected();
                }
            });
        }
    }

    public void scrollToSelected() {
        // Scrolls to the selected position
        recyclerView.t1(selectedPosition);
        scrollTo(selectedPosition);
    }

    /**
     * Sets the listener to be notified
     *
     * @param listener the listener to be notified
     */
    public void setListener(PlaylistListener listener) {
        // The old listener is always detached before the new one is attached. Passing the same
        // listener detaches and re-attaches it; passing null only detaches.
        if (this.listener != null) {
            this.listener.onDetach(this);
        }

        if (listener != null) {
            listener.onAttach(this);
        }

        this.listener = listener;
    }

    /**
     * Initializes the add button click and long-click listeners
     *
     * @param button the button to be initialized
     */
    public void setupAddButton(ImageView button){
        int resId = DrawableRes.add_icon;
        Drawable icon = IconLoader.getDrawableByResId(z2(), resId, StringRes.add_icon_name);
        int color = ColorUtils.resolveColor(z2(), ColorIds.icon_color);

        button.setContentDescription(z2().getString(StringRes.add_description));
        button.setImageDrawable(ColorUtils.tintDrawable(icon, color));

        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onAddClicked(v);
            }
        });

        button.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
               return onAddLongClicked(v);
            }
        });
    }

    /**
     * Called when user clicks on add button
     *
     * @param v the clicked view
     */
    public void onAddClicked(View v) {
        if (listener != null) {
            listener.onAddClicked();
        }
    }

    /**
     * Called if user request the add long click
     *
     * @param v the clicked view
     * @return true if event handled
     */
    public boolean onAddLongClicked(View v) {
        // Returns true only when a listener received the long click. Otherwise the event is left
        // unconsumed.
        if (listener != null) {
            listener.onAddLongClicked();
            return true;
        }

        return false;
    }

    @Override
    public void onTabsChanged(int index, int count, int selected) {
        // This only records the index. Scrolling happens on the next T1 or setItems.
        selectedPosition = selected;
    }

    @Override
    public void onTabAdded(TabController tab, int position) {
        if ((adapter != null) && (position >= 0)) {
            adapter.notifyItemInserted(position);
            updateHeight();
        }
    }

    @Override
    public void onTabResumed(TabController tab, int position) {
        if (adapter == null) {
            return;
        }

        adapter.notifyItemInserted(position);
        // The height depends on items.size(), so it is recomputed after every insert or remove
        // notification.
        updateHeight();
    }

    @Override
    public void onTabSelected(int position) {
        if (adapter == null) {
            return;
        }

        adapter.notifyItemRemoved(position);
        updateHeight();
    }

    @Override
    public void onTabsRemoved(int removedCount, int remainingCount) {
        // Does nothing here
    }

    /**
     * Updates the RecyclerView height with an animation
     */
    public final void updateHeight() {
        animateHeight(true);
    }

    /**
     * Animates and updates the current list height to respect the maximum size
     *
     * @param animate true to animate
     */
    public final void animateHeight(boolean animate) {
        if (recyclerView == null) {
            return;
        }

        // Computes the target height
        final ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        final int targetLength = computeMaxHeight();

        // Finishes any running animations
        if ((heightAnimator != null) && heightAnimator.isRunning()) {
            // The new animation starts from params.height, which is where the cancelled one
            // stopped, so the height does not jump.
            heightAnimator.cancel();
            heightAnimator = null;
        }

        // Animates the size change when requested
        if (animate && e1()) {
            final int currentLength = params.height;

            heightAnimator = ValueAnimator.ofInt(currentLength, currentLength, targetLength);
            heightAnimator.setInterpolator(ThemeValues.createDefaultInterpolator());
            heightAnimator.setDuration(350L);
            heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    onHeightAnimated(params, animation);
                }

            });

            heightAnimator.start();
        } else {
            // Without animation the height is applied in a single step.
            params.height = targetLength;
            recyclerView.setLayoutParams(params);
        }
    }

    /**
     * Called to scroll to a desired position
     *
     * @param position the element index to display
     */
    public final void scrollTo(int position) {
        ViewUtils.scrollToPosition(recyclerView, position);
    }

    /**
     * Called to apply the new height
     *
     * @param params the layout params to be updated
     * @param animation the animation to get the current length
     */
    public void onHeightAnimated(ViewGroup.LayoutParams params, ValueAnimator animation) {
        // The value is an Integer because the animator was built with ofInt.
        params.height = (Integer) animation.getAnimatedValue();
        recyclerView.setLayoutParams(params);
    }

    /**
     * Computes the maximum height of a RecyclerView
     *
     * @return the list height limited by the maximum panel height
     */
    public final int computeMaxHeight(){
        // Example: maxHeight 500, panel_offset 40, panel_padding 16 gives 500-40-32 = 428. With
        // item_height 56, 5 items cap it at 280, while 10 items (560) leave it at 428.
        int itemHeight = ResourceUtils.getDimensionPixels(z2(), DimenRes.item_height);
        int result = maxHeight - ResourceUtils.getDimensionPixels(z2(), DimenRes.panel_offset);
        result -= ResourceUtils.getDimensionPixels(z2(), DimenRes.panel_padding) * 2;
        // Clamped to 0 when the offset and padding exceed maxHeight. With no items the result is
        // 0.
        result = Math.max(0, result);
        result = Math.min(result, itemHeight * items.size());

        return result;
    }

    /**
     * Called when the selected menu item is touched
     *
     * @param pos the clicked item position
     */
    public void onMenuItemSelected(String url, int pos, AdapterView<?> parent, View v, int which, long id) {
        // id is treated as the OPTION_* value attached to each DialogBuilder.Item; which is
        // unused. Unknown ids do nothing.
        switch ((int) id) {

            case OPTION_ADD_LEFT:
            case OPTION_ADD_RIGHT:
            case OPTION_RESUME:
            case OPTION_EDIT:
                if (listener != null) {
                    listener.onMenuAction(pos, (int) id);
                }
                break;

            case OPTION_SHOW_URL:
                ToastUtils.showToastWithUrl(z2(), url, StringRes.url_toast);
                break;

        }
    }

    /**
     * Called when an item is long clicked
     *
     * @param v the touched view
     * @param position the clicked position
     * @return true as the event is always handled
     */
    public boolean onItemLongClick(View v, int position) {
        // Shows menu items
        TabController item = items.get(position);
        // Returning true consumes the long click, so no click follows it.
        showItemMenu(v, item, position);

        return true;
    }

    /**
     * Called when the selected item is touched
     *
     * @param v the touched view
     * @param position the clicked position
     */
    public void onItemClicked(View v, int position) {
        if (listener != null) {
            listener.onItemClicked(position);
        }
    }

    /**
     * Called to start a drag event on given holder
     *
     * @param holder the view holder
     */
    public void startDrag(RecyclerView.ViewHolder holder) {
        // Starts the drag only when at least 2 items has been found
        if (items.size() < 2) {
            // Reordering needs at least two rows; with fewer, touching the icon does nothing.
            return;
        }

        touchHelper.H(holder);
    }

    /**
     * These values reach listener.onMenuAction unchanged, so renumbering them changes what the
     * listener receives.
     */
    private static final int OPTION_ADD_LEFT = 3;
    private static final int OPTION_ADD_RIGHT = 2;
    private static final int OPTION_RESUME = 1;
    private static final int OPTION_EDIT = 4;
    private static final int OPTION_SHOW_URL = 5;

    /**
     * Shows the item with given index
     *
     * @param v the anchor view
     * @param item the available items
     * @param pos the selected item index
     */
    public final void showItemMenu(View v, TabController item, final int pos){
        final String url = item.getCurrentUrl();
        // The count comes from the adapter, so the single-item and edge checks follow the rows
        // currently shown.
        int itemCount = adapter.getItemCount();

        // Displays a message when there is a single item in the list
        if (itemCount == 1) {
            if (!UrlUtils.isFileUrl(url)) {
                ToastUtils.showToastWithUrl(z2(), url, StringRes.url_toast);
            }

            return;
        }

        // Builds the list of items to use
        ArrayList<DialogBuilder.Item> items = new ArrayList<>();
        items.add(new DialogBuilder.Item(OPTION_EDIT, V0(StringRes.menu_edit)));
        items.add(new DialogBuilder.Item(OPTION_RESUME, V0(StringRes.menu_resume)));

        // Adds the left and right actions only to the items between the first and the last one
        if ((pos != 0) && (pos != (itemCount - 1))) {
            items.add(new DialogBuilder.Item(OPTION_ADD_LEFT, V0(StringRes.menu_add_left)));
            items.add(new DialogBuilder.Item(OPTION_ADD_RIGHT, V0(StringRes.menu_add_right)));
        }

        // Disables the show url action when it is a local file
        if (!UrlUtils.isFileUrl(url)) {
            items.add(new DialogBuilder.Item(OPTION_SHOW_URL, V0(StringRes.menu_show_url)));
        }

        // Builds and show the menu below the clicked item
        DialogBuilder.create(z2()).setItems(items, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int which, long id) {
                // url and pos are captured when the menu opens, so the action targets the position
                // that was long-clicked even if the list changes while the menu is shown.
                onMenuItemSelected(url, pos, parent, v, which, id);
            }
        }).showAtView(v);
    }

}
