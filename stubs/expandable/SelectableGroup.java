// Stand-in for the expandable-list library's group whose children can be chosen one by one
// (several at once); the choice itself is kept by the adapter's user.
package expandable;

import java.util.List;

public class SelectableGroup<T> extends CheckableGroup<T> {
    public SelectableGroup(String title, List<T> items) {
        super(title, items);
    }
}
