// Stand-in for Room's CursorUtil under its short name: e() is getColumnIndexOrThrow, which also finds a
// column named in backticks.
package u2;

import android.database.Cursor;

public final class b_2 {

    private b_2() {
    }

    public static int e(Cursor cursor, String name) {
        int index = cursor.getColumnIndex(name);
        if (index < 0) {
            index = cursor.getColumnIndex("`" + name + "`");
        }
        if (index < 0) {
            // The message leaves out the available column names that Room's version lists.
            throw new IllegalArgumentException("column '" + name + "' does not exist");
        }
        return index;
    }
}
