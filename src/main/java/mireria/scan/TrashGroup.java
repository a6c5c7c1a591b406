/*
 * Groups junk items under a level and a name. If any item requires usage access, the group is
 * flagged, hands its superclass an empty item list and keeps childItems as null, so it shows no
 * children. Otherwise the superclass gets the given list and childItems holds a copy of it.
 * totalSize is not set here; it must be assigned separately.
 */
package mireria.scan;

import java.util.ArrayList;
import java.util.List;

import expandable.SelectableGroup;

import junk.JunkFile;

public final class TrashGroup extends SelectableGroup<JunkFile> {
    public final int level;
    public final boolean flagged;
    public final ArrayList childItems;
    public long totalSize;

    public TrashGroup(int level, ArrayList<JunkFile> childItems, String name) {
        // The flag has to be computed inline here because the superclass call must come first; it
        // is computed again on the next lines to set the field.
        super(name, anyFlagged(childItems) ? new ArrayList<>() : childItems);
        this.level = level;
        flagged = anyFlagged(childItems);
        if (flagged) {
            this.childItems = null;
        } else {
            this.childItems = new ArrayList<>(childItems);
        }
    }

    public static boolean anyFlagged(List<JunkFile> items) {
        // A null list counts as not flagged, and the scan returns at the first item that requires
        // usage access.
        if (items != null) {
            for (final JunkFile item : items) {
                if (item.requiresUsageAccess) {
                    return true;
                }
            }
        }
        return false;
    }

    public int getLevel() {
        return level;
    }
}
