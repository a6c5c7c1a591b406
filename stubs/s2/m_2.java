// Stand-in for Room's SharedSQLiteStatement under its short name: d() gives the SQL; a() hands out the
// compiled statement, the same one again once f() has given it back; a() while it is out compiles
// another.
package s2;

import androidx.room.RoomDatabase;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class m_2 {

    private final RoomDatabase database;
    private final AtomicBoolean lock = new AtomicBoolean(false);
    private volatile w2.k_2 statement;

    public m_2(RoomDatabase database) {
        this.database = database;
    }

    /** createQuery. */
    public abstract String d();

    /** acquire. */
    public w2.k_2 a() {
        database.assertNotMainThread();
        if (lock.compareAndSet(false, true)) {
            if (statement == null) {
                statement = new w2.k_2(database.compileStatement(d()));
            }
            return statement;
        }
        return new w2.k_2(database.compileStatement(d()));
    }

    /** release. */
    public void f(w2.k_2 released) {
        if (released == statement) {
            // Clears the bindings on return, while Room's SharedSQLiteStatement only frees the
            // lock here.
            released.clearBindings();
            lock.set(false);
        }
    }
}
