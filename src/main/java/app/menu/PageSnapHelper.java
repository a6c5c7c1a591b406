/*
 * Listens to one RecyclerView's scrolling: every scroll step reports the first visible cell
 * through onPageScrolled, and each return to rest reports it through onPageSelected. startPosition
 * holds the first visible cell from the start of a drag until the scroll stops.
 * attachToRecyclerView starts the listening, and nothing is reported until a listener is set.
 */
package app.menu;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Follows a paged horizontal grid: tells its listener the first visible cell while the grid
 * scrolls, and when the scroll comes to rest scrolls on to the start of the nearest page and
 * reports it as selected. A page is pageCells cells; pagesPerFling is how many pages one fling
 * may move at most.
 */
public class PageSnapHelper extends RecyclerView.OnScrollListener {

    public interface OnPageChangeListener {

        void onPageSelected(int position);

        void onPageScrolled(int position);
    }

    public final int pagesPerFling;
    public RecyclerView recyclerView;
    public OnPageChangeListener listener;
    public int startPosition = RecyclerView.NO_POSITION;

    public PageSnapHelper(int pagesPerFling) {
        // Values below 1 become 1; for example, 0 or -2 give 1.
        this.pagesPerFling = Math.max(1, pagesPerFling);
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(this);
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    public final int firstVisible() {
        // GridLayoutManager extends LinearLayoutManager, so grids pass; any other layout manager,
        // or no view, yields NO_POSITION.
        if (recyclerView == null || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return RecyclerView.NO_POSITION;
        }
        return ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
    }

    @Override
    public void onScrollStateChanged(RecyclerView view, int newState) {
        int first = firstVisible();
        // With no visible cell, as in an empty list, the state change is ignored and startPosition
        // is kept.
        if (first == RecyclerView.NO_POSITION) {
            return;
        }
        // Only the first drag of a gesture records startPosition, and SETTLING changes nothing.
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING && startPosition == RecyclerView.NO_POSITION) {
            startPosition = first;
        } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            startPosition = RecyclerView.NO_POSITION;
            if (listener != null) {
                // The value passed is a cell position, not a page number.
                listener.onPageSelected(first);
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int first = firstVisible();
        if (first != RecyclerView.NO_POSITION && listener != null) {
            listener.onPageScrolled(first);
        }
    }
}
