/*
 * ViewHolder that remembers child views by id, so later binds of a recycled row skip the
 * findViewById search.
 */
package adapter;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemViewHolder extends RecyclerView.ViewHolder {
    public SparseArray<View> views = new SparseArray<>();

    public ItemViewHolder(View itemView) {
        super(itemView);
    }

    // Looks up a child view once and caches it by id.
    public <T extends View> T getView(int id) {
        // The cast is unchecked, so a wrong T fails where the caller uses the result. An id that
        // is not found stores null, and the search runs again on every call.
        T view = (T) this.views.get(id);
        if (view == null) {
            view = this.itemView.findViewById(id);
            this.views.put(id, view);
        }
        return view;
    }
}
