/*
 * Chooses a RecyclerView view type for an item from its position and value.
 */
package adapter2;

public interface ViewTypeProvider<T> {
    int getViewType(int position, T item);
}
