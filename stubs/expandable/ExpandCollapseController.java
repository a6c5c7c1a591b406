// Stand-in for the expandable-list library's ExpandCollapseController: expands and collapses
// the adapter's groups, inserting or removing their child rows.
package expandable;

import java.util.List;

public final class ExpandCollapseController<T> {
    public final List<? extends CheckableGroup<T>> groups;
    public final ExpandableCheckAdapter<?, ?, T> adapter;

    public ExpandCollapseController(List<? extends CheckableGroup<T>> groups, ExpandableCheckAdapter<?, ?, T> adapter) {
        this.groups = groups;
        this.adapter = adapter;
    }

    /** Expands the holder's group if it is collapsed, else collapses it; true when now expanded. */
    public boolean toggleGroup(GroupHolder holder) {
        ExpandableList<T> list = adapter.expandableList;
        int flat = holder.getBindingAdapterPosition();
        ListPosition position = list.getPosition(flat);
        if (position.type != ListPosition.GROUP) {
            return false;
        }
        int index = position.groupIndex;
        int children = list.groups.get(index).getItemCount();
        if (list.expanded[index]) {
            list.expanded[index] = false;
            if (children > 0) {
                adapter.notifyItemRangeRemoved(flat + 1, children);
            }
            holder.collapse();
            return false;
        }
        list.expanded[index] = true;
        if (children > 0) {
            adapter.notifyItemRangeInserted(flat + 1, children);
        }
        holder.expand();
        return true;
    }
}
