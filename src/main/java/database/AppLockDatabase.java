/*
 * Maps rows of the lock_app_info and intruder_info tables to AppInfo and IntruderRecord objects,
 * and back again. Every method opens its own IntruderDatabaseHelper and closes it in finally, so
 * no connection outlives a call. Errors are caught and printed: reads return the rows gathered so
 * far, and writes end without telling the caller. insertAll and saveApps share one write that uses
 * a transaction; they differ only in what happens to a package that is already stored.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import model.AppInfo;
import model.IntruderRecord;

/**
 * Reads and writes the rows of IntruderDatabaseHelper's tables as AppInfo and IntruderRecord.
 */
public class AppLockDatabase {
    /**
     * Filled lazily by getInstance; the object holds no state, so any instance behaves the same.
     */
    public static AppLockDatabase instance;

    public static synchronized AppLockDatabase getInstance() {
        if (instance == null) {
            instance = new AppLockDatabase();
        }
        return instance;
    }

    /**
     * Runs a select on lock_app_info. With allLocked every returned app is marked locked (the
     * query asked for locked rows only); otherwise the row's is_locked decides.
     */
    public List<AppInfo> query(Context context, String sql, boolean allLocked) {
        List<AppInfo> result = new ArrayList<>();
        IntruderDatabaseHelper helper = null;
        Cursor cursor = null;
        try {
            helper = new IntruderDatabaseHelper(context);
            SQLiteDatabase db = helper.getReadableDatabase();
            // The sql runs as given, with no arguments. Its rows must hold package_name, app_name
            // and is_sys_app, and also is_locked when allLocked is false.
            cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                // getColumnIndexOrThrow throws for a missing column; the catch below then returns
                // the apps read before that row.
                AppInfo info = new AppInfo(cursor.getString(cursor.getColumnIndexOrThrow("package_name")));
                info.label = cursor.getString(cursor.getColumnIndexOrThrow("app_name"));
                // Flags are the text "1" or "0", so any other text, or null, reads as false.
                info.isSystem = "1".equals(cursor.getString(cursor.getColumnIndexOrThrow("is_sys_app")));
                // With allLocked the is_locked column is never read, so the query need not select
                // it.
                info.locked = allLocked || "1".equals(cursor.getString(cursor.getColumnIndexOrThrow("is_locked")));
                result.add(info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (helper != null) {
                helper.close();
            }
        }
        return result;
    }

    public ContentValues toContentValues(AppInfo info) {
        ContentValues values = new ContentValues();
        values.put("package_name", info.packageName);
        values.put("app_name", info.getLabel());
        // Written as the text "1" or "0", matching the text columns and the "1" checks in query.
        values.put("is_locked", info.locked ? "1" : "0");
        values.put("is_sys_app", info.isSystem ? "1" : "0");
        return values;
    }

    public ContentValues toContentValues(IntruderRecord record) {
        ContentValues values = new ContentValues();
        values.put("package_name", record.packageName);
        values.put("app_name", record.label);
        values.put("file_path", record.photoPath);
        values.put("timestamp", record.time);
        // checked is an integer column here, unlike the text flags of lock_app_info;
        // getIntruderRecords reads any non-zero value as true.
        values.put("checked", record.checked ? 1 : 0);
        return values;
    }

    /** Adds apps not stored yet, keeping their lock state. */
    public void insertAll(Context context, List<AppInfo> apps) {
        write(context, apps, false);
    }

    /** Stores the apps as they are now, replacing their rows. */
    public void saveApps(Context context, List<AppInfo> apps) {
        write(context, apps, true);
    }

    private void write(Context context, List<AppInfo> apps, boolean replace) {
        // A null or empty list returns before the database is opened.
        if (apps == null || apps.isEmpty()) {
            return;
        }
        IntruderDatabaseHelper helper = null;
        try {
            helper = new IntruderDatabaseHelper(context);
            SQLiteDatabase db = helper.getWritableDatabase();
            // All rows go in one transaction: an exception before setTransactionSuccessful lets
            // endTransaction roll every row back.
            db.beginTransaction();
            try {
                for (AppInfo info : apps) {
                    ContentValues values = toContentValues(info);
                    // Every written row gets the current time; with CONFLICT_IGNORE, an app that
                    // is already stored keeps its old time.
                    values.put("unlock_time", System.currentTimeMillis());
                    // package_name is unique, so IGNORE skips an app that is already stored.
                    // REPLACE deletes the old row and inserts the new one, which gets a new _id.
                    db.insertWithOnConflict("lock_app_info", null, values,
                            replace ? SQLiteDatabase.CONFLICT_REPLACE : SQLiteDatabase.CONFLICT_IGNORE);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (helper != null) {
                helper.close();
            }
        }
    }

    public void delete(Context context, String packageName) {
        IntruderDatabaseHelper helper = null;
        try {
            helper = new IntruderDatabaseHelper(context);
            // Removes every row for the package; a package with no row causes no error.
            helper.getWritableDatabase().delete("lock_app_info", "package_name = ?", new String[]{packageName});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (helper != null) {
                helper.close();
            }
        }
    }

    public void deleteApp(Context context, String packageName) {
        delete(context, packageName);
    }

    /** Creates the tables if an older or foreign file lacks them. */
    public void ensureSchema(Context context) {
        IntruderDatabaseHelper helper = null;
        try {
            helper = new IntruderDatabaseHelper(context);
            // createTables uses "if not exists", so existing tables and their rows stay as they
            // are.
            IntruderDatabaseHelper.createTables(helper.getWritableDatabase());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (helper != null) {
                helper.close();
            }
        }
    }

    /** All intruder records, newest first. */
    public List<IntruderRecord> getIntruderRecords(Context context) {
        List<IntruderRecord> result = new ArrayList<>();
        IntruderDatabaseHelper helper = null;
        Cursor cursor = null;
        try {
            helper = new IntruderDatabaseHelper(context);
            // Ordered by timestamp descending, so the newest record comes first; rows with equal
            // timestamps come in no set order.
            cursor = helper.getReadableDatabase().rawQuery(
                    "select * from intruder_info order by timestamp desc", null);
            while (cursor.moveToNext()) {
                IntruderRecord record = new IntruderRecord();
                record.id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
                record.packageName = cursor.getString(cursor.getColumnIndexOrThrow("package_name"));
                record.label = cursor.getString(cursor.getColumnIndexOrThrow("app_name"));
                record.photoPath = cursor.getString(cursor.getColumnIndexOrThrow("file_path"));
                record.time = cursor.getLong(cursor.getColumnIndexOrThrow("timestamp"));
                // Any non-zero checked value reads as true.
                record.checked = cursor.getInt(cursor.getColumnIndexOrThrow("checked")) != 0;
                result.add(record);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (helper != null) {
                helper.close();
            }
        }
        return result;
    }

    /** Deletes the records' rows and their photo files. */
    public void deleteIntruders(Context context, List<IntruderRecord> records) {
        if (records == null || records.isEmpty()) {
            return;
        }
        IntruderDatabaseHelper helper = null;
        try {
            helper = new IntruderDatabaseHelper(context);
            SQLiteDatabase db = helper.getWritableDatabase();
            // Each delete runs on its own, with no transaction, so rows removed before an error
            // stay removed.
            for (IntruderRecord record : records) {
                // A record with a photo is deleted by its path, which removes every row naming
                // that file; a record without a photo is deleted by its _id.
                if (record.photoPath != null) {
                    db.delete("intruder_info", "file_path = ?", new String[]{record.photoPath});
                } else {
                    db.delete("intruder_info", "_id = ?", new String[]{String.valueOf(record.id)});
                }
                if (record.photoPath != null) {
                    // The result of the file delete is not checked, so a missing file goes
                    // unreported.
                    new java.io.File(record.photoPath).delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (helper != null) {
                helper.close();
            }
        }
    }
}
