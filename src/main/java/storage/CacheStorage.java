/*
 * Abstraction for listing cache entries and removing one by its id.
 */
package storage;

import java.util.List;

public interface CacheStorage {
    List<CacheEntry> listEntries();
    boolean removeEntry(String id);
}
