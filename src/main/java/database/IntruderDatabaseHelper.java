/*
 * Opens app_lock.db at version 1 and creates its two tables. onCreate and onUpgrade both just run
 * createTables, whose statements skip tables that already exist, so an upgrade leaves existing
 * tables and rows unchanged.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The lock's own database: the apps and their lock state (lock_app_info) and the intruder
 * selfies (intruder_info). Each caller opens and closes its own helper.
 */
public class IntruderDatabaseHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "app_lock.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on the next open, which only adds missing
     * tables.
     */
    public static final int DB_VERSION = 1;

    public IntruderDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        createTables(db);
    }

    public static void createTables(SQLiteDatabase db) {
        // package_name is unique in lock_app_info, which the conflict modes in AppLockDatabase
        // rely on; the flags are text columns that default to '0'.
        db.execSQL("create table if not exists lock_app_info ("
                + "_id integer primary key autoincrement, "
                + "package_name text unique, "
                + "app_name text, "
                + "is_locked text default '0', "
                + "is_sys_app text default '0', "
                + "unlock_time integer default 0)");
        // intruder_info has no unique key, so one app can have many records.
        db.execSQL("create table if not exists intruder_info ("
                + "_id integer primary key autoincrement, "
                + "package_name text, "
                + "app_name text, "
                + "file_path text, "
                + "timestamp integer default 0, "
                + "checked integer default 0)");
    }
}
