/*
 * Returns view type 0 for every item, so all items share one type.
 */
package adapter2;

public class DefaultViewTypeProvider<T> implements ViewTypeProvider<T> {
    @Override
    public int getViewType(int itemIndex, T item) {
        return 0;
    }
}
