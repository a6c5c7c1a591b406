package app.menu;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Follows a paged horizontal grid: tells its listener the first visible cell while the grid
 * scrolls, and when the scroll comes to rest scrolls on to the start of the nearest page and
 * reports it as selected. A page is one grid width of scroll; startPosition is the scroll offset
 * where the drag began, and pagesPerFling is how many pages from there one fling may move at most.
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
        if (recyclerView == null || !(recyclerView.getLayoutManager() instanceof LinearLayoutManager)) {
            return RecyclerView.NO_POSITION;
        }
        return ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
    }

    @Override
    public void onScrollStateChanged(RecyclerView view, int newState) {
        int first = firstVisible();
        if (first == RecyclerView.NO_POSITION) {
            return;
        }
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING && startPosition == RecyclerView.NO_POSITION) {
            startPosition = view.computeHorizontalScrollOffset();
        } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            int width = view.getWidth();
            int offset = view.computeHorizontalScrollOffset();
            int start = Math.round((startPosition == RecyclerView.NO_POSITION ? offset : startPosition) / (float) width);
            int page = Math.max(start - pagesPerFling, Math.min(start + pagesPerFling, Math.round(offset / (float) width)));
            startPosition = RecyclerView.NO_POSITION;
            if (page * width != offset && view.canScrollHorizontally(page * width - offset)) {
                view.smoothScrollBy(page * width - offset, 0);
            } else if (listener != null) {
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
