package app.history;

import hn.a_2;

import app.database.DatabaseProvider;

import inject.Factory;

/**
 * Factory for the history DAO, built from the injected database provider.
 */
public final class HistoryDaoFactory implements Factory<HistoryDao> {
    public final a_2<DatabaseProvider> databaseProvider;

    public HistoryDaoFactory(a_2<DatabaseProvider> databaseProvider) {
        this.databaseProvider = databaseProvider;
    }

    public static SqliteHistoryDao createDao(DatabaseProvider databaseProvider) {
        return new SqliteHistoryDao(databaseProvider);
    }

    public static HistoryDaoFactory create(a_2<DatabaseProvider> databaseProvider) {
        return new HistoryDaoFactory(databaseProvider);
    }

    @Override
    public SqliteHistoryDao get() {
        return createDao(this.databaseProvider.get());
    }
}
