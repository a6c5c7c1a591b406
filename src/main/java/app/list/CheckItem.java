/*
 * Adds no state to CheckableActionItem; both constructors only forward their arguments to the
 * superclass.
 */
package app.list;

public class CheckItem extends CheckableActionItem {


    public CheckItem(int id, String label, String title, boolean checked) {
        super(id, label, title, checked);
    }


    public CheckItem(int id, String label, boolean checked) {
        super(id, label, checked);
    }
}
