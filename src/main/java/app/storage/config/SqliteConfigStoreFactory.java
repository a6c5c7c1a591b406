/*
 * Builds SqliteConfigStore instances for ConfigStore injection, taking the DatabaseProvider from
 * an injected Provider only when get is called.
 */
package app.storage.config;

import app.database.DatabaseProvider;
import inject.Factory;
import javax.inject.Provider;

public final class SqliteConfigStoreFactory implements Factory<ConfigStore> {
    public final Provider<DatabaseProvider> helperProvider;

    @Override
    public SqliteConfigStore get() {
        // Each call fetches a provider and returns a new store.
        return newStore(this.helperProvider.get());
    }

    public static SqliteConfigStoreFactory create(Provider<DatabaseProvider> provider) {
        return new SqliteConfigStoreFactory(provider);
    }

    public static SqliteConfigStore newStore(DatabaseProvider databaseProvider) {
        return new SqliteConfigStore(databaseProvider);
    }

    public SqliteConfigStoreFactory(Provider<DatabaseProvider> provider) {
        this.helperProvider = provider;
    }
}
