/*
 * Holds the pager's state between pages: which page to show, the item chosen for detail, an item
 * sent back to the grid, and a done signal. Each mutable holder is exposed as read-only LiveData.
 * The navigate methods post the item, if there is one, before the page index. pageCount is a plain
 * field that is not observed.
 */
package app.favorite;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.s_2;

import model2.HistoryItem;

public class PageViewModel extends ViewModel {
    public static final int GRID_PAGE_INDEX = 0;
    public static final int NEW_ITEM_PAGE_INDEX = 1;

    public final s_2<Integer> pageSelection = new s_2<>();
    public final s_2<HistoryItem> itemSelection = new s_2<>();
    public final s_2<HistoryItem> itemRemoval = new s_2<>();
    public final s_2<Boolean> favoriteState = new s_2<>();

    public LiveData<Integer> pageSelectionLive = pageSelection;
    public LiveData<HistoryItem> itemSelectionLive = itemSelection;
    public LiveData<HistoryItem> itemRemovalLive = itemRemoval;
    public LiveData<Boolean> favoriteStateLive = favoriteState;

    /**
     * Lower bound on the grid's column count; 0 means no lower bound.
     */
    public int pageCount = 0;

    public void navigateToGrid(HistoryItem item) {
        if (item != null) {
            // A null item only switches the page and leaves the last posted item as it is.
            itemRemoval.n(item);
        }
        pageSelection.n(GRID_PAGE_INDEX);
    }

    public void navigateToDetail(HistoryItem item) {
        if (item != null) {
            itemSelection.n(item);
        }
        pageSelection.n(NEW_ITEM_PAGE_INDEX);
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setFavorite(boolean value) {
        favoriteState.n(value);
    }
}
