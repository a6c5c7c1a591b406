/*
 * Dependency-injection factory that builds a FavoritesStore around the DatabaseProvider obtained
 * from the injected Provider; get() asks the provider again on every call and returns a separate
 * store each time.
 */
package app.favorites;

import inject.Factory;
import app.database.DatabaseProvider;
import javax.inject.Provider;

public final class FavoritesStoreFactory implements Factory<Favorites> {
    public final Provider<DatabaseProvider> provider;

    public FavoritesStoreFactory(Provider<DatabaseProvider> provider) {
        this.provider = provider;
    }

    public static FavoritesStore newInstance(DatabaseProvider databaseProvider) {
        return new FavoritesStore(databaseProvider);
    }

    public static FavoritesStoreFactory create(Provider<DatabaseProvider> provider) {
        return new FavoritesStoreFactory(provider);
    }

    @Override
    public FavoritesStore get() {
        return newInstance(this.provider.get());
    }
}
