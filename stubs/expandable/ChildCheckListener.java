// Stand-in for the expandable-list library's listener told when a child's check box is clicked.
package expandable;

public interface ChildCheckListener<T> {
    /**
     * @param checked  whether the child was checked before the click
     * @param group    the child's group
     * @param position the child's index in its group
     */
    void onChildCheckChanged(boolean checked, CheckableGroup group, int position);
}
