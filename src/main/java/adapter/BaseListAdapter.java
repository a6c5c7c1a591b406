/*
 * Base RecyclerView adapter that inflates one fixed layout for every row, wraps it in an
 * ItemViewHolder, and passes each row's list element and position to the subclass's bindItem. The
 * list is kept by reference, so the item count and the bindings follow whatever the list holds
 * when RecyclerView asks.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<ItemViewHolder> {
    public LayoutInflater inflater;
    public List<T> items;
    public int layoutId;

    public BaseListAdapter(Context context, List<T> items, int layoutId) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.layoutId = layoutId;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        this.bindItem(holder, this.items.get(position), position);
    }

    public abstract void bindItem(ItemViewHolder holder, T item, int position);

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed with attachToRoot false so the row gets layout params from the
        // RecyclerView without being added to it, because RecyclerView attaches rows itself.
        return new ItemViewHolder(this.inflater.inflate(this.layoutId, parent, false));
    }

}
