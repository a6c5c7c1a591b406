/*
 * Header holder cache keyed by view type, -1 until first use; a new holder is created only on a
 * type change.
 */
package app.stickyheader;

import androidx.recyclerview.widget.RecyclerView;

public final class HeaderState {
    public final RecyclerView recyclerView;
    public int viewType = -1;
    public RecyclerView.ViewHolder holder;

    public HeaderState(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }
}
