// Stand-in for the expandable-list library's group (ExpandableGroup): a title over a list of
// child items.
package expandable;

import java.util.ArrayList;
import java.util.List;

public class ItemGroup<T> {
    public final String title;
    public final List<T> items;

    public ItemGroup(String title, List<T> items) {
        this.title = title;
        this.items = items == null ? new ArrayList<T>() : items;
    }

    public int getItemCount() {
        return items.size();
    }
}
