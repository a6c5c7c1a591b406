/*
 * Lets the user sort menu entries into an added section and an other section, each under a
 * HeaderItem, in a five-column grid. reloadItems rebuilds the shared items list from the two
 * stored id lists. A click moves an entry across the second header, and a drag through
 * DragCallback reorders it; the dragging flag keeps clicks from firing during a drag. saveMenus
 * writes the order back as two id arrays and runs from K1 and from E1(true). Every edit to items
 * must therefore keep the layout of first header, added entries, second header, other entries.
 */
package app.menu;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.tuyafeng.support.widget.TYFActionBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import adapter2.MultiTypeAdapter;

import app.inject.ComponentLocator;
import app.list.ListEntry;
import app.list.ListEntryDelegate;
import app.log.Log2;
import app.settings2.PreferenceStore;
import app.ui.adapter.ClickableListAdapter;
import app.ui.adapter.OnItemClickListener;

import fragment.RecyclerFragment;

import menu2.MenuItem2;

import res.StringRes;

import ui.dialog.DialogBuilder;

import app.files.ActionBarUtils;

import util.ListUtils;
import util.ViewUtils;

public class MenuFragment extends RecyclerFragment {
    
    
    public PreferenceStore settings;
    public MultiTypeAdapter adapter;
    /**
     * Backing list of the MultiTypeAdapter. Index 0 holds the first HeaderItem, and
     * findHeaderIndex locates the second. Every change here must be matched by an adapter
     * notification at the same positions.
     */
    public List<Object> items;
    /**
     * True while ItemTouchHelper reports a non-idle state. onItemClick ignores clicks while it is
     * set.
     */
    public boolean dragging;
    
    
    @Override
    public void E1(boolean state) {
        super.E1(state);
        if (state) {
            saveMenus();
        }
    }
    
    
    @Override
    public void K1() {
        saveMenus();
        super.K1();
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        settings = ComponentLocator.getSettings();
        // Five spans per row. MenuSpanSizeLookup gives each menu entry one span and gives each
        // header the whole row.
        GridLayoutManager layoutManager = new GridLayoutManager(z2(), 5);
        layoutManager.setSpanSizeLookup(new MenuSpanSizeLookup());
        recyclerView.setLayoutManager(layoutManager);
        
        items = new ArrayList<>();
        adapter = new MultiTypeAdapter(items);
        
        ClickableListAdapter listAdapter = new BrowserMenuAdapter();
        listAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object item) {
                MenuFragment.this.onItemClick(view, position, (BrowserMenuItem) item);
            }
        });
        
        adapter.registerDelegate(BrowserMenuItem.class, listAdapter);
        adapter.registerDelegate(ListEntry.class, new ListEntryDelegate());
        adapter.registerDelegate(HeaderItem.class, new HeaderDelegate());
        recyclerView.setAdapter(adapter);
        
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new DragCallback());
        itemTouchHelper.attachToRecyclerView(recyclerView);
        
        // Must come after the adapter is created, because reloadItems ends by notifying adapter
        // and reads from settings.
        reloadItems();
    }
    
    @Override
    public void onActionBarCreated(TYFActionBar actionBar) {
        super.onActionBarCreated(actionBar);
        ActionBarUtils.setTitle(actionBar, getString(StringRes.menu_settings));
        
        TYFActionBar.ActionItem item = new TYFActionBar.ActionItem(ViewUtils.getDefaultIcon(), 0, null, getString(StringRes.reset));
        actionBar.addAction(item, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showEditDialog(view);
            }
        });
    }
    
    public final void saveMenus() {
        Log2.logTrace("save menus");
        
        List<Integer> added = new ArrayList<>();
        List<Integer> other = new ArrayList<>();
        
        for (Object item : items) {
            if (item instanceof BrowserMenuItem) {
                BrowserMenuItem menuItem = (BrowserMenuItem) item;
                int id = menuItem.getId();
                // Id 10 is always stored in the added list, whatever its added flag says.
                if (id == 10 || menuItem.isAdded()) {
                    added.add(id);
                } else {
                    other.add(id);
                }
            }
        }
        
        // Each list keeps the on-screen order, which is how drag reordering is persisted.
        settings.setAddedMenuIds(ListUtils.toIntArray(added));
        settings.setOtherMenuIds(ListUtils.toIntArray(other));
    }
    
    public final void reloadItems() {
        items.clear();
        items.add(new HeaderItem(getString(StringRes.added_menus)));
        // The set is used up as ids are placed. A stored id that is not in the set is skipped, a
        // repeated id is placed only once, and every id still left at the end goes to the other
        // section.
        Set<Integer> filter = BrowserMenus.getDefaultIds();
        int[] addedIds = settings.getAddedMenuIds();
        for (int addedId : addedIds) {
            if (filter.contains(addedId)) {
                filter.remove(addedId);
                items.add(createMenuItem(addedId, true));
            }
        }
        
        items.add(new HeaderItem(getString(StringRes.other_menus)));
        int[] otherIds = settings.getOtherMenuIds();
        for (int id : otherIds) {
            if (filter.contains(id)) {
                filter.remove(id);
                items.add(createMenuItem(id, false));
            }
        }
        
        // Example: with defaults {3, 5, 8, 12}, added [5] and other [12, 99], the list becomes
        // header, 5, header, 12, then 3 and 8 in ascending order. 99 is dropped.
        int size = filter.size();
        if (size > 0) {
            int[] ids = new int[size];
            int index = 0;
            for (Integer id : filter) {
                ids[index++] = id;
            }
            Arrays.sort(ids);
            
            for (int i = 0; i < size; i++) {
                items.add(createMenuItem(ids[i], false));
            }
        }
        adapter.notifyDataSetChanged();
    }
    
    public void showEditDialog(View view) {
        DialogBuilder.create(z2())
                .setMessage(StringRes.reset_menus_message)
                .setTitle(StringRes.reset_menus_title)
                .setPositiveButton(StringRes.reset, new DialogBuilder.ResultCallback() {
                    @Override
                    public void onResult(View view, DialogBuilder.Result result) {
                        MenuFragment.this.onEditConfirmed(view, result);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .showCentered();
    }
    
    public void onEditConfirmed(View view, DialogBuilder.Result which) {
        // Both stored lists are cleared with null, and then reloadItems rebuilds the screen from
        // whatever settings returns afterwards.
        settings.setAddedMenuIds(null);
        settings.setOtherMenuIds(null);
        reloadItems();
    }
    
    
    public void onItemClick(View view, int position, BrowserMenuItem item) {
        if (dragging) {
            return;
        }
        
        // The item is read again from items by position rather than taken from the parameter. The
        // header index is looked up after the removal, so it reflects the shortened list.
        item = (BrowserMenuItem) items.remove(position);
        int headerPos = findHeaderIndex();
        
        int targetPos;
        // An added entry moves to the top of the other section, just below the second header. An
        // other entry moves to the end of the added section, just above that header. Example: from
        // [H, A, B, H2, C], clicking A gives [H, B, H2, A, C], and clicking C gives [H, A, B, C,
        // H2].
        if (item.isAdded()) {
            targetPos = (headerPos + 1);
        } else {
            targetPos = headerPos;
        }
        item.setAdded(!item.isAdded());
        items.add(targetPos, item);
        adapter.notifyItemRemoved(position);
        adapter.notifyItemInserted(targetPos);
        recyclerView.C1(targetPos);
    }
    
    /**
     * The loop starts at 1 to skip the first header at index 0. It therefore returns the second
     * header's position, or -1 when there is none.
     */
    public final int findHeaderIndex() {
        int size = items.size();
        for (int i = 1; i < size; i++) {
            Object item = items.get(i);
            if (item instanceof HeaderItem) {
                return i;
            }
        }
        return -1;
    }
    
    public final BrowserMenuItem createMenuItem(int id, boolean added) {
        MenuItem2 item2 = BrowserMenus.createItem(z2(), id);
        return new BrowserMenuItem(id, item2.getIcon(), item2.getTitle(), added);
    }
    
    public class MenuSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        
        @Override
        public int getSpanSize(int position) {
            if (items.get(position) instanceof BrowserMenuItem) {
                return 1;
            }
            // Headers and any entry that is not a menu item fill the whole five-span row.
            return 5;
        }
    }
    
    public class DragCallback extends ItemTouchHelper.Callback {
        
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            // Any non-idle state, including dragging, blocks onItemClick until the item is
            // released.
            dragging = actionState != ItemTouchHelper.ACTION_STATE_IDLE;
        }
        
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            int drag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            // Dragging is allowed in all four directions because neighbors in a grid also lie to
            // the sides. Passing 0 disables swiping.
            return ItemTouchHelper.Callback.makeMovementFlags(drag, 0);
        }
        
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        
        }
        
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            final int fromPos = viewHolder.getBindingAdapterPosition();
            final int toPos = target.getBindingAdapterPosition();
            
            // the first header cannot be displaced; only menu items are draggable
            if (fromPos != toPos) {
                if (toPos != 0) {
                    Object v = items.get(fromPos);
                    if (v instanceof BrowserMenuItem) {
                        // Only the adapter is notified here. items itself is reordered in onMoved,
                        // which ItemTouchHelper calls after this method returns true.
                        adapter.notifyItemMoved(fromPos, toPos);
                        return true;
                    }
                }
            }
            
            return false;
        }
        
        @Override
        public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
            super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
            
            if (fromPos == toPos) {
                return;
            }
            
            // The cast holds because onMove accepts only moves whose source is a BrowserMenuItem.
            // The added flag then comes from the new position relative to the second header. For
            // example, dropping at 2 while the header sits at 4 marks the item as added.
            BrowserMenuItem item = (BrowserMenuItem) items.remove(fromPos);
            items.add(toPos, item);
            
            int headerIndex = findHeaderIndex();
            item.setAdded(toPos < headerIndex);
        }
    }
}
