/*
 * Keeps the items in their own classes, while a DelegateRegistry keeps one binding per class in
 * index order. The adapter caches which binding each view type it has handed out belongs to, so
 * every later callback for a holder reaches the delegate that created it. getItemViewType must run
 * for a row before that row's holder is created or bound. The one-letter methods i, f and t are
 * aliases of register, setItems and getItems.
 */
package adapter2;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A RecyclerView adapter over a list of items of several classes: each item class is registered
 * with the AdapterDelegate that creates and binds its rows. The view type of a row is the index of
 * its class's binding plus the binding's ViewTypeProvider offset; the delegate is found again from
 * the view type.
 */
public class MultiTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<Object> items;
    public final DelegateRegistry registry;
    /** The binding index behind each view type handed out. */
    public final Map<Integer, Integer> bindingOfViewType = new HashMap<>();

    public MultiTypeAdapter(List<?> items) {
        this(items, new ListDelegateRegistry());
    }

    @SuppressWarnings("unchecked")
    public MultiTypeAdapter(List<?> items, DelegateRegistry registry) {
        // A null list becomes an immutable empty list. Any other list is kept by reference and not
        // copied, and the cast is unchecked.
        this.items = items != null ? (List<Object>) items : Collections.emptyList();
        this.registry = registry;
    }

    /** Rows of items of this class (and its subclasses without a binding of their own) use the delegate. */
    public <T> void register(Class<T> itemClass, AdapterDelegate<T, ?> delegate) {
        // A repeated registration for the same class first drops the old binding through
        // removeDelegate. Each new binding gets a DefaultViewTypeProvider.
        registry.removeDelegate(itemClass);
        registry.addDelegate(new DelegateBinding<>(itemClass, delegate, new DefaultViewTypeProvider<>()));
    }

    public <T> void registerDelegate(Class<T> itemClass, AdapterDelegate<T, ?> delegate) {
        register(itemClass, delegate);
    }

    public <T> void i(Class<T> itemClass, AdapterDelegate<T, ?> delegate) {
        register(itemClass, delegate);
    }

    /** Replaces the list; the caller notifies the change. */
    @SuppressWarnings("unchecked")
    public void setItems(List<?> items) {
        this.items = items != null ? (List<Object>) items : Collections.emptyList();
    }

    public void f(List<?> items) {
        setItems(items);
    }

    public List<Object> getItems() {
        return items;
    }

    public List<Object> t() {
        return getItems();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        // Throws when the item's class has no binding, so every item class must be registered
        // before rows are laid out.
        int index = indexOf(item);
        DelegateBinding<Object> binding = registry.getDelegate(index);
        // Example: a class bound at index 2 whose provider returns 0 gets view type 2. If index
        // 1's provider returned 10, its rows would get view type 11, and the map would record 11
        // -> 1 so delegateAt can undo the offset.
        int viewType = index + binding.getViewTypeProvider().getViewType(position, item);
        // Recorded on every call, so the map knows only view types that have already been
        // returned.
        bindingOfViewType.put(viewType, index);
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return delegateAt(viewType).createViewHolder(parent.getContext(), parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The delegate comes from the holder's own view type rather than from the item at the
        // position, so the holder is bound by the delegate that created it.
        delegateAt(holder.getItemViewType()).bindViewHolder(holder, items.get(position));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        delegateAt(holder.getItemViewType()).bindViewHolderWithPayloads(holder, items.get(position), payloads);
    }

    @Override
    public long getItemId(int position) {
        // Calls getItemViewType itself so the map has an entry even if RecyclerView has not yet
        // asked for this row's type.
        return delegateAt(getItemViewType(position)).getItemId(items.get(position));
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        delegateAt(holder.getItemViewType()).onViewAttached(holder);
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        delegateAt(holder.getItemViewType()).onViewDetached(holder);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        delegateAt(holder.getItemViewType()).onViewRecycled(holder);
    }

    @Override
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        return delegateAt(holder.getItemViewType()).onFailedToRecycleView(holder);
    }

    public int indexOf(Object item) {
        // Lookup is by the item's runtime class. The registry decides how subclasses without a
        // binding of their own are matched.
        int index = registry.indexOfDelegate(item.getClass());
        if (index < 0) {
            throw new IllegalStateException("No delegate registered for " + item.getClass().getName());
        }
        return index;
    }

    @SuppressWarnings("unchecked")
    public AdapterDelegate<Object, RecyclerView.ViewHolder> delegateAt(int viewType) {
        Integer index = bindingOfViewType.get(viewType);
        // A view type missing from the map is used directly as a binding index, which finds the
        // right binding only when the provider offset is 0.
        return (AdapterDelegate<Object, RecyclerView.ViewHolder>) registry.getDelegate(index != null ? index : viewType).getDelegate();
    }
}
