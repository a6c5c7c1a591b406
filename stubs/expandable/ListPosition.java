// Stand-in for the expandable-list library's position: what a flat row of the list shows.
package expandable;

public final class ListPosition {
    public static final int CHILD = 1;
    public static final int GROUP = 2;

    /** CHILD or GROUP. */
    public final int type;
    public final int groupIndex;
    /** The child's index in its group; -1 for a group row. */
    public final int childIndex;

    public ListPosition(int type, int groupIndex, int childIndex) {
        this.type = type;
        this.groupIndex = groupIndex;
        this.childIndex = childIndex;
    }
}
