/*
 * Builds a CachedBookmarkStore around whatever data source the provider yields. Each get call
 * creates a new store with its own empty cache, so a shared cache depends on callers reusing one
 * instance.
 */
package app.bookmark2;

import inject.Factory;
import javax.inject.Provider;

public final class CachedBookmarkStoreFactory implements Factory<BookmarkStore2> {
    public final Provider<? extends BookmarkDataSource> dataSourceProvider;

    public CachedBookmarkStoreFactory(Provider<? extends BookmarkDataSource> dataSourceProvider) {
        this.dataSourceProvider = dataSourceProvider;
    }

    @Override
    public CachedBookmarkStore get() {
        // Asks the provider for a data source on every call.
        return newInstance(dataSourceProvider.get());
    }

    public static CachedBookmarkStore newInstance(BookmarkDataSource dataSource) {
        return new CachedBookmarkStore(dataSource);
    }

    public static CachedBookmarkStoreFactory create(Provider<? extends BookmarkDataSource> dataSourceProvider) {
        return new CachedBookmarkStoreFactory( dataSourceProvider);
    }
}
