/*
 * Forwards both CacheStorage calls unchanged to a wrapped storage, returning its results as is.
 */
package storage;

import java.util.List;

public class DelegatingCacheStorage implements CacheStorage {

    /**
     * Must be non-null before either method is called.
     */
    public final CacheStorage delegate;

    public DelegatingCacheStorage(CacheStorage delegate) {
        this.delegate = delegate;
    }

    @Override
    public List<CacheEntry> listEntries() {
        return delegate.listEntries();
    }

    @Override
    public boolean removeEntry(String id) {
        return delegate.removeEntry(id);
    }
}
