/*
 * Callback contract for ObservableList: single-item inserts, removals and payload updates, or
 * whole-list replacements.
 */
package app.observable;

import java.util.List;

public interface ObservableListener<T> {

    void onItemInserted(int index, T item);

    void onItemRemoved(int index, T item);

    void onListChanged(List<T> items);

    public void onItemChanged(int index, T item,Object payload);
}
