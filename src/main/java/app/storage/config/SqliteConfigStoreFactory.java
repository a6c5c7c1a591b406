package app.storage.config;

import app.database.DatabaseProvider;
import inject.Factory;
import hn.a_2;

/**
 * Every get() builds a new SqliteConfigStore from the DatabaseProvider that helperProvider returns
 * at that call.
 */
public final class SqliteConfigStoreFactory implements Factory<ConfigStore> {
    public final a_2<DatabaseProvider> helperProvider;

    @Override
    public SqliteConfigStore get() {
        return newStore(this.helperProvider.get());
    }

    public static SqliteConfigStoreFactory create(a_2<DatabaseProvider> provider) {
        return new SqliteConfigStoreFactory(provider);
    }

    public static SqliteConfigStore newStore(DatabaseProvider databaseProvider) {
        return new SqliteConfigStore(databaseProvider);
    }

    public SqliteConfigStoreFactory(a_2<DatabaseProvider> provider) {
        this.helperProvider = provider;
    }
}
