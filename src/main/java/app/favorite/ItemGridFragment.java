/*
 * Grid screen that lists the repository's locked apps as favorite tiles, lets the user reorder
 * them by dragging and remove them with an undo bar. Items are fetched on a background scheduler
 * and copied into the items list on the main thread. The adapter, the drag callback and the undo
 * restore all change that same list and notify the adapter by position. Moves and deletions are
 * written to the repository and mark the settings as modified. The column count comes from the
 * screen and tile widths and is raised to at least the view model's page count.
 */
package app.favorite;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import undo.UndoBar;

import schedulers.Schedulers;

import app.files.IconCache;
import app.files.ThreadUtils;
import app.inject.ComponentLocator;
import app.lock.data.AppDataSource;
import app.log.Log2;
import app.rx.AutoDisposeConverters;
import app.settings2.AppSettings;

import fragment.BaseFragment;

import reactive.Observable;

import model2.HistoryItem;

import res.Ids;
import res.Layouts;
import res.StringRes;

import schedulers.MainScheduler;

import util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class ItemGridFragment extends BaseFragment {
    public AppDataSource repository;
    public PageViewModel viewModel;
    public List<HistoryItem> items;
    public ItemAdapter adapter;
    public GridLayoutManager layoutManager;
    public RecyclerView recyclerView;

    /**
     * Records one drag from pickup to release, so the repository gets a single update with the
     * start and final positions instead of one per swap.
     */
    public class DragCallback extends ItemTouchHelper.SimpleCallback {
        public int fromPosition;
        public int toPosition;
        public boolean dragging;

        public DragCallback(int dragFlags, int swipeFlags) {
            super(dragFlags, swipeFlags);
        }

        @Override
        public void A(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.A(viewHolder, actionState);

            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder != null) {
                dragging = actionState == ItemTouchHelper.ACTION_STATE_DRAG;
                fromPosition = viewHolder.getAdapterPosition();
                toPosition = fromPosition;
            }

            // finger on release, reset drag state
            if (dragging && actionState == ItemTouchHelper.ACTION_STATE_IDLE) {
                dragging = false;
                // Dropping an item back where it started writes nothing; otherwise the move is
                // flagged and saved off the main thread.
                if (fromPosition != toPosition) {
                    AppSettings.getInstance().setModified(true);
                    ThreadUtils.runInBackgroundSafely(this::commitMove);
                }
            }
        }

        @Override
        public void onMoved(RecyclerView recyclerView,
                            RecyclerView.ViewHolder current, int fromPos,
                            RecyclerView.ViewHolder target, int toPos, int x, int y) {
            super.onMoved(recyclerView, current, fromPos, target, toPos, x, y);
            // Keeps the backing list in step with the adapter, e.g. a move from 0 to 2 turns [A,
            // B, C] into [B, C, A].
            HistoryItem item = items.remove(fromPos);
            items.add(toPos, item);
            toPosition = toPos;
        }

        @Override
        public boolean y(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            adapter.notifyItemMoved(source.getAdapterPosition(), target.getAdapterPosition());
            return true;
        }

        @Override
        public void B(RecyclerView.ViewHolder viewHolder, int direction) {
            int fromPos = viewHolder.getAdapterPosition();
            deleteItem(fromPos);
        }

        /**
         * Runs on a background thread and passes only the start and final indices of the whole
         * drag.
         */
        public void commitMove() {
            repository.updateLockState(fromPosition, toPosition);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(Layouts.fragmentItemGrid, container, false);
    }

    public final void updateSpanCount() {
        // Does nothing until both the list and its layout manager exist.
        if (recyclerView == null || layoutManager == null) {
            return;
        }

        int width = ViewUtils.getScreenWidth(z2());
        // Each column takes the tile width plus 18 dp of spacing.
        int itemWidth = adapter.getItemWidth() + ViewUtils.dpToPx(z2(), 18.0F);
        // avail is the number of columns that fit in 540 dp. The loop picks the largest count up
        // to avail whose width, plus one spare column unless full width is set, fits the screen.
        // Example: width 1080, column 300, density 3, so avail = 1620 / 300 = 5, with extra 1. For
        // i = 5, 4 and 3 the sums 1800, 1500 and 1200 are too wide, so i = 2 gives 900 and the
        // target is 2. If nothing fits, the target stays at avail / 2.
        int avail = ViewUtils.dpToPx(z2(), 540.0F) / itemWidth;
        int target = avail / 2;

        int extra = ComponentLocator.getSettings().getLayoutOptions().isFullWidth() ? 0 : 1;
        for (int i = avail; i >= 0; i--) {
            if (width < (i + extra) * itemWidth) {
                continue;
            }
            target = i;
            break;
        }

        Log2.logTrace("calc count: %d, pass count: %d", target, viewModel.getPageCount());

        // The view model's page count sets a lower bound on the columns; onConfigurationChanged
        // sets it back to 0.
        target = Math.max(target, viewModel.getPageCount());

        // Centers the grid: with the 2 columns above, (1080 - 600) / 2 = 240 px of padding goes on
        // each side, and there is none when the columns overflow.
        int left = (width - target * itemWidth) / 2;
        if (left > 0) {
            recyclerView.setPadding(left, 0, left, 0);
        } else {
            recyclerView.setPadding(0, 0, 0, 0);
        }
        layoutManager.A3(target);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(Ids.doneButton).setOnClickListener(this::onFabClick);

        recyclerView = view.findViewById(Ids.itemList);
        app.files.ViewUtils.disableEdgeEffect(recyclerView);

        // The adapter wraps the same items list that loading, dragging and undo change, so those
        // changes show after each notify call.
        adapter = new ItemAdapter(items, IconCache.getIconDirectory(z2()),
                ComponentLocator.getSettings().getFavoritesDesign(), z2().getResources());
        adapter.setOnItemClickListener(this::onItemSelected);
        adapter.setOnRemoveClickListener(this::onItemClick);

        // Starts at 4 columns, and updateSpanCount replaces that before the manager is attached.
        layoutManager = new GridLayoutManager(z2(), 4);
        updateSpanCount();
        recyclerView.setLayoutManager(layoutManager);

        RecyclerView.ItemAnimator itemAnimator = new DefaultItemAnimator();
        itemAnimator.x(100L);
        recyclerView.setItemAnimator(itemAnimator);
        recyclerView.setAdapter(adapter);

        // Drags are allowed in all four directions, and the swipe flags are 0.
        DragCallback dragCallback = new DragCallback(ItemTouchHelper.UP |
                ItemTouchHelper.DOWN |
                ItemTouchHelper.START |
                ItemTouchHelper.END, 0);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(dragCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);

        // Items posted through navigateToGrid replace the tile that has the same id.
        viewModel.itemRemovalLive.observe(Z0(), item -> replaceItem(item));

        loadItems();
    }

    /**
     * Searches from the end for a matching id; a null item or an unknown id changes nothing, so no
     * tile is ever added here.
     */
    public final void replaceItem(HistoryItem item) {
        if (item == null) {
            return;
        }
        int pos = -1;
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).getId() == item.getId()) {
                pos = i;
                break;
            }
        }

        if (pos >= 0) {
            items.set(pos, item);
            adapter.notifyItemChanged(pos);
        }
    }

    public final void deleteItem(int pos) {
        // Out-of-range positions, such as -1 from a holder no longer in the adapter, are ignored.
        if (items == null || pos < 0 || pos >= items.size()) {
            return;
        }
        HistoryItem item = items.remove(pos);
        HistoryItem value;
        // The copy keeps url, title, folder, order and timestamps but is built without the old id,
        // because that row is deleted; restoreItem saves it as a new row and gives it the new id.
        value = new HistoryItem(item.getUrl(), item.getTitle(), item.getFolder(), item.getOrder(), item.getUpdatedAt(), item.getCreatedAt());
        value.setCreatedAt(item.getCreatedAt());
        value.setUpdatedAt(item.getUpdatedAt());
        adapter.notifyItemRemoved(pos);
        repository.deleteApp(item.getId());
        AppSettings.getInstance().setModified(true);

        // Undo reinserts at the position the item had when removed, or at the end if the list is
        // now shorter.
        UndoBar.UndoCallback callback = () -> restoreItem(value, pos);
        new UndoBar(x2(), W0(StringRes.itemRemoved, item.getTitle()), V0(StringRes.undo), callback).show();
    }

    @Override
    public void u1(Bundle savedInstanceState) {
        // Sets up the repository and an empty list for the adapter; viewModel stays null when I0()
        // returns null.
        super.u1(savedInstanceState);

        repository = ComponentLocator.getSyncManager();
        items = new ArrayList<>();
        if (I0() != null) {
            viewModel = new ViewModelProvider(I0()).get(PageViewModel.class);
        }
    }

    public final void loadItems() {
        // Fetches on a background scheduler, delivers on the main thread, and is disposed with
        // Z0()'s lifecycle; failures go to ErrorLogger.
        Observable.fromCallable(this::fetchItems)
                .subscribeOn(Schedulers.background())
                .observeOn(MainScheduler.mainScheduler())
                .to(AutoDisposeConverters.lifecycleConverter(Z0()))
                .subscribe(this::showItems, ErrorLogger.INSTANCE);
    }

    public void restoreItem(HistoryItem value, int pos) {
        // Runs from the undo callback; the item is reinserted only when saving returns a positive
        // row id and f1() is false.
        long rowId = repository.saveApp(value);
        if (rowId > 0 && !f1()) {
            value.setId((int) rowId);
            int at = Math.min(pos, items.size());
            items.add(at, value);
            adapter.notifyItemInserted(at);
        }
    }

    /**
     * Refills the same list instance rather than replacing it, because the adapter was built
     * around that instance.
     */
    public void showItems(List<HistoryItem> value) {
        items.clear();
        items.addAll(value);
        adapter.notifyDataSetChanged();
    }

    public void onItemSelected(View view, int pos) {
        // pos comes from the adapter's item click and indexes the current list.
        viewModel.navigateToDetail(items.get(pos));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Configuration old = z2().getResources().getConfiguration();
        Log2.logTrace("old: %d, new: %d", old.orientation, newConfig.orientation);

        super.onConfigurationChanged(newConfig);

        if (viewModel == null || recyclerView == null || layoutManager == null) {
            return;
        }

        // Clearing the page count lets the new width alone choose the columns after rotation.
        viewModel.setPageCount(0);
        updateSpanCount();
    }

    public List<HistoryItem> fetchItems() {
        return repository.getLockedApps();
    }

    public void onItemClick(View view, int pos) {
        deleteItem(pos);
    }

    /**
     * Posts true to the view model's favorite state; PagerFragment observes that state, publishes
     * a result and goes back.
     */
    public void onFabClick(View view) {
        viewModel.setFavorite(true);
    }

}
