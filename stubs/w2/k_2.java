// Stand-in for androidx.sqlite's SupportSQLiteStatement under its short name: a compiled statement; q0()
// binds NULL, T() a long, y() a string (indexes from 1), B() runs an UPDATE or DELETE, executeInsert()
// an INSERT.
package w2;

import android.database.sqlite.SQLiteStatement;

/**
 * Unlike SupportSQLiteStatement, an interface that is also Closeable, this is a concrete wrapper
 * with no close.
 */
public final class k_2 {

    final SQLiteStatement statement;

    public k_2(SQLiteStatement statement) {
        this.statement = statement;
    }

    public void q0(int index) {
        statement.bindNull(index);
    }

    public void T(int index, long value) {
        statement.bindLong(index, value);
    }

    public void y(int index, String value) {
        statement.bindString(index, value);
    }

    /** executeUpdateDelete: the number of rows changed. */
    public int B() {
        return statement.executeUpdateDelete();
    }

    /** The new row id, or -1. */
    public long executeInsert() {
        return statement.executeInsert();
    }

    public void clearBindings() {
        statement.clearBindings();
    }
}
