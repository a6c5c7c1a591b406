/*
 * Injection factory that builds a BookmarkStore from a DatabaseProvider supplied by a Provider.
 */
package bookmark;

import app.database.DatabaseProvider;

import inject.Factory;

import javax.inject.Provider;

public final class BookmarkStoreFactory implements Factory<BookmarkRepository> {
    public final Provider<DatabaseProvider> provider;

    public BookmarkStoreFactory(Provider<DatabaseProvider> provider) {
        this.provider = provider;
    }

    @Override
    public BookmarkStore get() {
        // The provider is asked on every call, and each call builds a new BookmarkStore.
        return newInstance(provider.get());
    }

    public static BookmarkStore newInstance(DatabaseProvider databaseProvider) {
        return new BookmarkStore(databaseProvider);
    }

    /**
     * Static entry point equivalent to the constructor.
     */
    public static BookmarkStoreFactory create(Provider<DatabaseProvider> provider) {
        return new BookmarkStoreFactory(provider);
    }
}
