// Stand-in for the expandable-list library's ExpandableList: the groups, which of them are
// expanded, and the mapping between flat row positions and groups and children.
package expandable;

import java.util.ArrayList;
import java.util.List;

public final class ExpandableList<T> {
    public final List<? extends CheckableGroup<T>> groups;
    public final boolean[] expanded;

    public ExpandableList(List<? extends CheckableGroup<T>> groups) {
        this.groups = groups == null ? new ArrayList<CheckableGroup<T>>() : groups;
        this.expanded = new boolean[this.groups.size()];
    }

    /** Rows shown: one per group, plus the children of expanded groups. */
    public int getVisibleItemCount() {
        int count = 0;
        for (int i = 0; i < groups.size(); i++) {
            count += 1 + (expanded[i] ? groups.get(i).getItemCount() : 0);
        }
        return count;
    }

    /** What the flat row shows. */
    public ListPosition getPosition(int flatPosition) {
        int remaining = flatPosition;
        for (int i = 0; i < groups.size(); i++) {
            if (remaining == 0) {
                return new ListPosition(ListPosition.GROUP, i, -1);
            }
            remaining--;
            int children = expanded[i] ? groups.get(i).getItemCount() : 0;
            if (remaining < children) {
                return new ListPosition(ListPosition.CHILD, i, remaining);
            }
            remaining -= children;
        }
        throw new IndexOutOfBoundsException("No row " + flatPosition);
    }

    /** The flat row of the group, or -1 when it is not in the list. */
    public int getFlatGroupIndex(ItemGroup<?> group) {
        int flat = 0;
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i) == group) {
                return flat;
            }
            flat += 1 + (expanded[i] ? groups.get(i).getItemCount() : 0);
        }
        return -1;
    }

    public CheckableGroup<T> getGroup(ListPosition position) {
        return groups.get(position.groupIndex);
    }

    public int indexOf(ItemGroup<?> group) {
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i) == group) {
                return i;
            }
        }
        return -1;
    }

    public boolean isGroupExpanded(ItemGroup<?> group) {
        int index = indexOf(group);
        return index >= 0 && expanded[index];
    }
}
