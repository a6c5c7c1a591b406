// Stand-in for Room's DBUtil under its short name: b() runs a query on the database, binding its
// arguments with their own types, and returns the cursor (the copy and cancel options are not used).
package u2;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.CancellationSignal;

import androidx.room.RoomDatabase;

public final class c_2 {

    private c_2() {
    }

    public static Cursor b(RoomDatabase database, w2.j_2 query, boolean maybeCopy, CancellationSignal signal) {
        // Room's RoomDatabase.query also asserts that no suspending transaction is open, a check
        // this stub leaves out.
        database.assertNotMainThread();
        final Object[] args = query.getBindArgs();
        SQLiteDatabase db = database.getOpenHelper().getWritableDatabase();
        return db.rawQueryWithFactory((sqLiteDatabase, driver, editTable, sqLiteQuery) -> {
            for (int i = 0; i < args.length; i++) {
                Object arg = args[i];
                int index = i + 1;
                if (arg == null) {
                    sqLiteQuery.bindNull(index);
                } else if (arg instanceof byte[]) {
                    sqLiteQuery.bindBlob(index, (byte[]) arg);
                } else if (arg instanceof Double || arg instanceof Float) {
                    sqLiteQuery.bindDouble(index, ((Number) arg).doubleValue());
                } else if (arg instanceof Number) {
                    sqLiteQuery.bindLong(index, ((Number) arg).longValue());
                } else if (arg instanceof Boolean) {
                    sqLiteQuery.bindLong(index, (Boolean) arg ? 1 : 0);
                } else {
                    sqLiteQuery.bindString(index, arg.toString());
                }
            }
            return new SQLiteCursor(driver, editTable, sqLiteQuery);
        }, query.getSql(), null, null, signal);
    }
}
