/*
 * Holds one category's scan results for the scanner threads and the UI to share. The sizes are
 * atomic and state is volatile, so counters and progress can be updated and read across threads.
 */
package mireria.scan;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import junk.JunkFile;

/**
 * One scan category (0 cache, 1 ad, 2 apk, 3 log, 4 temp): what its scanner found, the bytes it
 * found and scanned, and how far it got.
 */
public final class TrashCategoryGroup {
    /**
     * Stamped as groupId on every item added to items through add.
     */
    public final int type;
    /**
     * Found items, filled by the scanner threads through ScanSession's listener. An item added
     * here takes this category's type as its group, which the clean task sorts by.
     */
    public final ArrayList<JunkFile> items = new CategoryItems();
    /**
     * Items the user excluded; a scanner drops an item equal to one of these.
     */
    public final Set<JunkFile> excluded = new HashSet<>();
    /**
     * Sum of the found items' sizes.
     */
    public final AtomicLong totalSize = new AtomicLong();
    /**
     * Bytes looked at so far, shown while the scan runs.
     */
    public final AtomicLong scannedSize = new AtomicLong();
    /**
     * 0 new, 1 scanning, 2 done.
     */
    public volatile int state;

    public TrashCategoryGroup(int type) {
        this.type = type;
    }

    /**
     * The item list of this category: each added item is marked as found in it.
     */
    private final class CategoryItems extends ArrayList<JunkFile> {
        @Override
        public boolean add(JunkFile file) {
            // groupId is set before the item is stored. Only add(JunkFile) stamps the group; items
            // inserted through other ArrayList methods such as addAll or add(index, e) keep their
            // own groupId.
            file.groupId = type;
            return super.add(file);
        }
    }
}
