/*
 * Declares a single source from which callers obtain an SQLiteDatabase.
 */
package app.database;

import android.database.sqlite.SQLiteDatabase;

public interface DatabaseProvider {
    SQLiteDatabase getDatabase();
}
