// Stand-in for androidx.sqlite's SupportSQLiteStatement under the name the private-folder DAO uses: a
// compiled statement; bindNull/bindLong/bindString bind (indexes from 1), execute() runs it,
// executeInsert() an INSERT, executeUpdateDelete() an UPDATE or DELETE.
package statement;

import android.database.sqlite.SQLiteStatement;

public final class SingletonListOps {

    final SQLiteStatement statement;

    public SingletonListOps(SQLiteStatement statement) {
        this.statement = statement;
    }

    public void bindNull(int index) {
        statement.bindNull(index);
    }

    public void bindLong(int index, long value) {
        statement.bindLong(index, value);
    }

    public void bindString(int index, String value) {
        statement.bindString(index, value);
    }

    public void execute() {
        statement.execute();
    }

    public long executeInsert() {
        return statement.executeInsert();
    }

    public int executeUpdateDelete() {
        return statement.executeUpdateDelete();
    }

    public void clearBindings() {
        statement.clearBindings();
    }
}
