/*
 * Builds, from a set of junk items, a sparse map from each item's groupId to the set of items in
 * that group. A group's set is created the first time its id appears, and each item's size is read
 * once, just before it joins its group.
 */
package mireria.scan;

import android.util.SparseArray;

import java.util.HashSet;
import java.util.Set;

import junk.JunkFile;

public final class ItemIndex {
    public final SparseArray<Set<JunkFile>> itemsByGroup = new SparseArray<>();

    public ItemIndex(HashSet<JunkFile> items) {
        if (!items.isEmpty()) {
            for (final JunkFile item : items) {
                final int groupId = item.groupId;
                Set<JunkFile> groupContents = itemsByGroup.get(groupId);
                if (groupContents == null) {
                    groupContents = new HashSet<>();
                    itemsByGroup.append(groupId, groupContents);
                }
                if (!groupContents.contains(item)) {
                    // The value returned by get is discarded; only the read itself happens here.
                    item.size.get();
                }
                groupContents.add(item);
            }
        }
    }
}
