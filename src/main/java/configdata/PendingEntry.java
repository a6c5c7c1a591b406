/*
 * Holds one unsaved change to a site's settings, fixed at construction and read through its
 * getters.
 */
package configdata;

/**
 * A change to a site's settings not yet saved: the new value, replacing (mode 0) or merged into
 * (mode 1) the stored one, or the deletion of the site's entry.
 */
public class PendingEntry {
    public static final int MODE_REPLACE = 0;
    public static final int MODE_MERGE = 1;

    public final CacheEntry value;
    /**
     * Any int is accepted; nothing here checks it against MODE_REPLACE or MODE_MERGE.
     */
    public final int mode;
    /**
     * Set apart from value, so a deletion may still carry a value.
     */
    public final boolean deleted;

    public PendingEntry(CacheEntry value, int mode, boolean deleted) {
        this.value = value;
        this.mode = mode;
        this.deleted = deleted;
    }

    public CacheEntry getValue() {
        return value;
    }

    public int getMode() {
        return mode;
    }

    public boolean isDeleted() {
        return deleted;
    }
}
