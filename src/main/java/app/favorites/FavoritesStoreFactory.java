package app.favorites;

import inject.Factory;
import app.database.DatabaseProvider;
import hn.a_2;

/**
 * Each get() builds a new FavoritesStore around the DatabaseProvider fetched at that moment.
 */
public final class FavoritesStoreFactory implements Factory<Favorites> {
    public final a_2<DatabaseProvider> provider;

    public FavoritesStoreFactory(a_2<DatabaseProvider> provider) {
        this.provider = provider;
    }

    public static FavoritesStore newInstance(DatabaseProvider databaseProvider) {
        return new FavoritesStore(databaseProvider);
    }

    public static FavoritesStoreFactory create(a_2<DatabaseProvider> provider) {
        return new FavoritesStoreFactory(provider);
    }

    @Override
    public FavoritesStore get() {
        return newInstance(this.provider.get());
    }
}
