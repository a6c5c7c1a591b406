/*
 * Passes the row view to RecyclerView.ViewHolder, which exposes it as itemView, and adds nothing
 * else.
 */
package recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row holder that only keeps its view.
 */
public class SimpleViewHolder extends RecyclerView.ViewHolder {

    public SimpleViewHolder(View itemView) {
        super(itemView);
    }
}
