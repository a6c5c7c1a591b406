package ui.paging;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page when a paged list is scrolled to its end while more pages are to come
 * (mode 1). The request is made once per page: asking sets the mode to 0 until the list says
 * again that more are to come.
 */
public class ScrollListener extends RecyclerView.OnScrollListener {
    public int mode;
    public Runnable resetCallback;

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setResetCallback(Runnable resetCallback) {
        this.resetCallback = resetCallback;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (mode != 1 || dy <= 0 || resetCallback == null) return;
        if (!recyclerView.canScrollVertically(1)) {
            mode = 0;
            resetCallback.run();
        }
    }
}
