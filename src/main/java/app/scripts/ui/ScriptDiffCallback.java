/*
 * Supplies the row comparisons refreshList uses when diffing the script list: whether two rows are
 * the same item, and whether their shown contents changed. Script rows are matched by script id
 * and compared on the global enable flag plus the script's enabled, locked, name and version
 * fields, while other row types fall back to the parent class.
 */
package app.scripts.ui;

import java.util.List;

import app.list.ItemDiffCallback;
import app.hash.ObjectHelper;
import app.userscript.ScriptMeta;

public class ScriptDiffCallback extends ItemDiffCallback {

    public ScriptDiffCallback(List<?> oldItems, List<?> newItems) {
        super(oldItems, newItems);
    }

    // Compares the displayed contents of two rows
    @Override
    public boolean a(int oldItemPosition, int newItemPosition) {
        Object oldItem = oldItems.get(oldItemPosition);
        Object newItem = newItems.get(newItemPosition);

        // Rows of different classes never match, so the casts below only ever see two
        // ScriptListItem rows.
        if (oldItem.getClass() != newItem.getClass()) {
            return false;
        }

        if (oldItem instanceof ScriptListItem) {
            ScriptListItem oldListItem = (ScriptListItem) oldItem;
            ScriptListItem newListItem = (ScriptListItem) newItem;

            // The row flag comes from the global switch, so toggling that switch makes every
            // script row differ even when no script changed.
            if (oldListItem.isEnabled() != newListItem.isEnabled()) {
                return false;
            }

            ScriptMeta oldScript = oldListItem.getScript();
            ScriptMeta newScript = newListItem.getScript();

            return oldScript.isEnabled() == newScript.isEnabled() &&
                    oldScript.isLocked() == newScript.isLocked() &&
                    ObjectHelper.equal(oldScript.getName(), newScript.getName()) &&
                    ObjectHelper.equal(oldScript.getVersion(), newScript.getVersion());
        }
        // Switch, interval and header rows use the parent's comparison.
        return super.a(oldItemPosition, newItemPosition);
    }

    // Compares the identity of two rows by script id
    @Override
    public boolean b(int oldItemPosition, int newItemPosition) {
        Object oldItem = oldItems.get(oldItemPosition);
        Object newItem = newItems.get(newItemPosition);

        if (oldItem.getClass() != newItem.getClass()) {
            return false;
        }

        if (oldItem instanceof ScriptListItem) {
            // Ids are compared with ==, so two rows count as the same item exactly when their
            // scripts share an id, even if the name or version changed.
            return ((ScriptListItem) oldItem).getScript().getId() ==
                    ((ScriptListItem) newItem).getScript().getId();
        }
        return super.b(oldItemPosition, newItemPosition);
    }

}
