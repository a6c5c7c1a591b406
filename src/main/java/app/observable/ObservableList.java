/*
 * Holds a list of items and pushes each change to registered ObservableListener callbacks. The
 * mutators replaceAll, setAt, insertAt and removeAt first change the backing ArrayList and then
 * call the matching notify method, so listeners see the list after the change. Listeners are kept
 * in a list that is created on the first addListener; until then every notify call returns without
 * doing anything.
 */
package app.observable;

import java.util.ArrayList;
import java.util.List;

public class ObservableList<T> {
    /**
     * getItems returns this list itself, so changes made through that reference bypass
     * notification.
     */
    public final List<T> items = new ArrayList<>();

    /**
     * Stays null until the first non-null listener is added; each notify method checks for null
     * before looping.
     */
    public List<ObservableListener<T>> listeners = null;

    /**
     * A null argument only empties the list. Either way, listeners get one onListChanged call
     * rather than per-item events.
     */
    public void replaceAll(List<T> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyListChanged();
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * An index outside 0..size-1 throws IndexOutOfBoundsException before any listener runs;
     * payload is passed through untouched.
     */
    public void setAt(int index, T value, Object payload) {
        items.set(index, value);
        notifyItemChanged(index, value, payload);
    }

    @SuppressWarnings("ConstantConditions")
    public final void notifyItemChanged(int index, T item, Object payload) {
        //noinspection ConstantConditions
        if (listeners == null) {
            return;
        }
        for (ObservableListener<T> listener : listeners) {
            listener.onItemChanged(index, item,payload);
        }
    }

    public T getItem(int index) {
        return items.get(index);
    }

    @SuppressWarnings("ConstantConditions")
    public final void notifyItemRemoved(int index, T item) {
        //noinspection ConstantConditions
        if (listeners == null) {
            return;
        }

        for (ObservableListener<T> listener : listeners) {
            listener.onItemRemoved(index, item);
        }
    }

    @SuppressWarnings("ConstantConditions")
    public final void notifyItemInserted(int position, T item) {
        //noinspection ConstantConditions
        if (listeners == null) {
            return;
        }
        for (ObservableListener<T> listener : listeners) {
            listener.onItemInserted(position, item);
        }
    }

    @SuppressWarnings("ConstantConditions")
    public final void notifyListChanged() {
        if (listeners == null) {
            return;
        }
        for (ObservableListener<T> listener : listeners) {
            listener.onListChanged(items);
        }
    }

    /**
     * Null is ignored. Adding the same listener twice stores it twice, so it is called twice for
     * every event.
     */
    public void addListener(ObservableListener<T> listener) {
        if (listener == null) {
            return;
        }
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(listener);
    }

    /**
     * Valid indices are 0..size, so index == size appends; listeners receive the same index.
     */
    public void insertAt(int index, T value) {
        items.add(index, value);
        notifyItemInserted(index, value);
    }

    /**
     * The removed element is passed on, so listeners can still use it after it has left items.
     */
    public void removeAt(int index) {
        T removed = items.remove(index);
        notifyItemRemoved(index, removed);
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }
}
