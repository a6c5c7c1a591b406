/*
 * Supplies settings repositories through an injection Factory. get() asks the DatabaseProvider
 * provider for a value on each call and wraps it in a new SqliteSettingsRepository, so every call
 * returns a separate instance. fromProvider and newInstance are static entry points for building
 * the factory or a repository directly.
 */
package app.settings.data;

import app.database.DatabaseProvider;

import inject.Factory;

import javax.inject.Provider;

public final class SettingsRepositoryFactory implements Factory<SettingsRepository> {
    public final Provider<DatabaseProvider> databaseProvider;

    public SettingsRepositoryFactory(Provider<DatabaseProvider> databaseProvider) {
        this.databaseProvider = databaseProvider;
    }

    public static SqliteSettingsRepository newInstance(DatabaseProvider databaseProvider) {
        return new SqliteSettingsRepository(databaseProvider);
    }

    public static SettingsRepositoryFactory fromProvider(Provider<DatabaseProvider> databaseProvider) {
        return new SettingsRepositoryFactory(databaseProvider);
    }

    @Override
    public SqliteSettingsRepository get() {
        return newInstance(databaseProvider.get());
    }

}
