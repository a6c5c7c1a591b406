/*
 * Builds a BookmarkStore from the DatabaseProvider that the injected provider yields. get asks the
 * provider again and creates a new store on every call.
 */
package app.bookmark2;

import app.database.DatabaseProvider;
import inject.Factory;
import javax.inject.Provider;

public final class LocalBookmarkStoreFactory implements Factory<BookmarkStore>{
    public final Provider<DatabaseProvider> databaseProvider;

    public LocalBookmarkStoreFactory(Provider<DatabaseProvider> databaseProvider) {
        this.databaseProvider = databaseProvider;
    }

    @Override
    public BookmarkStore get() {
        return newInstance(databaseProvider.get());
    }

    public static BookmarkStore newInstance(DatabaseProvider databaseProvider) {
        return new BookmarkStore(databaseProvider);
    }

    public static LocalBookmarkStoreFactory create(Provider<DatabaseProvider> databaseProvider) {
        return new LocalBookmarkStoreFactory(databaseProvider);
    }
}
