// Stand-in for Room's CursorUtil.getColumnIndexOrThrow under the name the private-folder DAO uses.
package dbutil;

import android.database.Cursor;

public final class ColumnUtil {
    private ColumnUtil() {
    }

    public static int getColumnIndex(Cursor cursor, String name) {
        return u2.b_2.e(cursor, name);
    }
}
