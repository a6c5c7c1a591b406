/*
 * Base of every junk item: an atomic size, the category and kind, display texts and selection
 * flags, with subclasses holding the paths and deciding how cleaning removes them.
 */
package junk;

import java.util.concurrent.atomic.AtomicLong;

/**
 * One item a junk scan found. The scanners fill it, the result list shows it, and the clean task
 * deletes it according to its subclass.
 */
public abstract class JunkFile {
    /**
     * Bytes the item takes. Shared by the scan threads, so it is atomic.
     */
    public final AtomicLong size = new AtomicLong();

    /**
     * The scan category (TrashCategoryGroup.type) the item was found in.
     */
    public int groupId;

    /**
     * 0 marks app cache that on Android 11+ only the system's cache-clear screen can remove;
     * 1 marks items this app deletes itself.
     */
    public int kind = 1;

    /**
     * Display texts, set by whoever builds the item; all start null.
     */
    public String title;
    public String summary;
    public String subDetail;
    public String extraDetail;

    /**
     * Recommended for cleaning: chosen when the result list first shows.
     */
    public boolean selected;

    /**
     * Locked items keep their selection state.
     */
    public boolean locked;

    /**
     * Set when the item can only be read with access to Android/data.
     */
    public boolean requiresUsageAccess;
}
