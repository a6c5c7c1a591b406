// Stand-in for Room's DBUtil.query under the name the private-folder DAO uses: runs a query on the
// database and returns the cursor.
package dbutil;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.RoomDatabase;

public final class CursorUtil {
    private CursorUtil() {
    }

    public static Cursor query(RoomDatabase database, w2.j_2 query, boolean maybeCopy, CancellationSignal signal) {
        return u2.c_2.b(database, query, maybeCopy, signal);
    }
}
