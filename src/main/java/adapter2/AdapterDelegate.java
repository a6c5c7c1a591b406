/*
 * Base for a binder that creates and binds RecyclerView holders for one item type. Subclasses must
 * supply creation and binding; every other hook has a default.
 */
package adapter2;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class AdapterDelegate<T, VH extends RecyclerView.ViewHolder> {

    public abstract VH createViewHolder(Context context, ViewGroup parent);

    public abstract void bindViewHolder(VH holder, T item);

    /**
     * Payloads are ignored by default and the item is fully rebound.
     */
    public void bindViewHolderWithPayloads(VH holder, T item, List<Object> payloads) {
        bindViewHolder(holder, item);
    }

    public long getItemId(T item) {
        // No stable id unless a subclass overrides this.
        return RecyclerView.NO_ID;
    }

    public void onViewAttached(VH viewHolder) {
    }

    public void onViewRecycled(VH viewHolder) {
    }

    public boolean onFailedToRecycleView(VH viewHolder) {
        // Returning false tells RecyclerView not to reuse a holder whose recycle failed.
        return false;
    }

    public void onViewDetached(VH viewHolder) {
    }
}
