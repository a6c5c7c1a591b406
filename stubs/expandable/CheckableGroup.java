// Stand-in for the expandable-list library's group whose children carry check boxes.
package expandable;

import java.util.List;

public class CheckableGroup<T> extends ItemGroup<T> {
    public CheckableGroup(String title, List<T> items) {
        super(title, items);
    }
}
