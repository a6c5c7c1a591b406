// Stand-in for androidx.room.RoomDatabase: a database reached through an SQLiteOpenHelper, with the
// transaction calls the generated DAOs make (under their short names too) and plain query and
// statement access for the query helpers.
package androidx.room;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.os.Looper;

public abstract class RoomDatabase {
    protected boolean mAllowMainThreadQueries;

    /** The helper that opens this database. */
    public abstract SQLiteOpenHelper getOpenHelper();

    SQLiteDatabase db() {
        return getOpenHelper().getWritableDatabase();
    }

    public void assertNotMainThread() {
        if (mAllowMainThreadQueries) return;
        if (Looper.getMainLooper() != null && Looper.getMainLooper().getThread() == Thread.currentThread()) {
            throw new IllegalStateException("Cannot access database on the main thread since it may potentially lock the UI for a long period of time.");
        }
    }

    /** Short name of assertNotMainThread. */
    public void d() {
        assertNotMainThread();
    }

    public void beginTransaction() {
        assertNotMainThread();
        // Room first syncs its invalidation tracker's triggers with the database before beginning;
        // this stub has no tracker and only begins the transaction.
        db().beginTransaction();
    }

    /** Short name of beginTransaction. */
    public void e() {
        beginTransaction();
    }

    public void setTransactionSuccessful() {
        db().setTransactionSuccessful();
    }

    /** Short name of setTransactionSuccessful. */
    public void A() {
        setTransactionSuccessful();
    }

    public void endTransaction() {
        // Room also refreshes its invalidation tracker once the outermost transaction ends; here
        // the transaction only ends.
        db().endTransaction();
    }

    /** Short name of endTransaction. */
    public void i() {
        endTransaction();
    }

    public boolean inTransaction() {
        return db().inTransaction();
    }

    public Cursor query(String sql, String[] args) {
        assertNotMainThread();
        return db().rawQuery(sql, args);
    }

    public SQLiteStatement compileStatement(String sql) {
        assertNotMainThread();
        return db().compileStatement(sql);
    }

    public void close() {
        getOpenHelper().close();
    }
}
