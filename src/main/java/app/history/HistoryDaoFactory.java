/*
 * Supplies SQLite-backed history DAOs. Each get() call takes a fresh DatabaseProvider from the
 * injected Provider and wraps it in a new SqliteHistoryDao, and nothing is cached here.
 */
package app.history;

import javax.inject.Provider;

import app.database.DatabaseProvider;

import inject.Factory;

public final class HistoryDaoFactory implements Factory<HistoryDao> {
    public final Provider<DatabaseProvider> databaseProvider;

    public HistoryDaoFactory(Provider<DatabaseProvider> databaseProvider) {
        this.databaseProvider = databaseProvider;
    }

    public static SqliteHistoryDao createDao(DatabaseProvider databaseProvider) {
        return new SqliteHistoryDao(databaseProvider);
    }

    public static HistoryDaoFactory create(Provider<DatabaseProvider> databaseProvider) {
        return new HistoryDaoFactory(databaseProvider);
    }

    @Override
    public SqliteHistoryDao get() {
        return createDao(this.databaseProvider.get());
    }
}
