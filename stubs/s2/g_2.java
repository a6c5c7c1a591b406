// Stand-in for Room's EntityInsertionAdapter under its short name: g() binds an entity to the INSERT
// that d() gives, i() inserts one entity.
package s2;

import androidx.room.RoomDatabase;

public abstract class g_2<T> extends m_2 {

    public g_2(RoomDatabase database) {
        super(database);
    }

    /** bind. */
    public abstract void g(w2.k_2 statement, T entity);

    /** insert. */
    public final void i(T entity) {
        w2.k_2 statement = a();
        try {
            g(statement, entity);
            statement.executeInsert();
        } finally {
            f(statement);
        }
    }
}
