// Stand-in for Room's EntityInsertionAdapter under the name the private-folder DAO uses: bind() binds an
// entity to the INSERT that createQuery() gives; insertAndReturnId() inserts one and returns its row id,
// insertAll() inserts each of a list.
package persistence;

import androidx.room.RoomDatabase;

import statement.SingletonListOps;

public abstract class InsertAdapter<T> {
    private final RoomDatabase database;

    public InsertAdapter(RoomDatabase database) {
        this.database = database;
    }

    public abstract String createQuery();

    public abstract void bind(SingletonListOps statement, T entity);

    /**
     * Compiles a fresh statement per call, where Room's adapter reuses one shared statement.
     */
    private SingletonListOps acquire() {
        return new SingletonListOps(database.compileStatement(createQuery()));
    }

    public final long insertAndReturnId(T entity) {
        SingletonListOps statement = acquire();
        bind(statement, entity);
        return statement.executeInsert();
    }

    public final void insertAll(Iterable<? extends T> entities) {
        SingletonListOps statement = acquire();
        for (T entity : entities) {
            statement.clearBindings();
            bind(statement, entity);
            statement.executeInsert();
        }
    }
}
