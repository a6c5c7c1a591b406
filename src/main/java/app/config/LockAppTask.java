/*
 * Applies one app's lock state to both the in-memory AppConfig.lockedApps list and the
 * lock_app_info SQLite table. A locked app is added to the list once and upserted with its label,
 * system flag and current time. An unlocked app is removed from the list, then either deleted
 * through AppLockDatabase or kept with is_locked set to '0', depending on the remove flag.
 * Database errors are printed and swallowed, so the list can change even when the row does not.
 */
package app.config;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import model.AppInfo;
import database.AppLockDatabase;
import database.IntruderDatabaseHelper;

public class LockAppTask implements Runnable {
    public final AppInfo info;
    public final AppConfig manager;
    public final Context context;
    /**
     * Only read when info is unlocked: true deletes the row, false keeps it with the locked column
     * cleared.
     */
    public final boolean remove;

    public LockAppTask(AppConfig appConfig, AppInfo appInfo, Context context, boolean z) {
        manager = appConfig;
        info = appInfo;
        this.context = context;
        remove = z;

    }

    @Override
    public void run() {
        if (info.locked) {
            if (manager.lockedApps == null) {
                manager.lockedApps = new ArrayList();
            }
            // contains relies on AppInfo equality, so locking the same app twice leaves one list
            // entry.
            if (!manager.lockedApps.contains(info)) {
                manager.lockedApps.add(info);
            }
            AppLockDatabase.getInstance();
            Context context = this.context;
            info.getLabel();
            IntruderDatabaseHelper dbHelper = null;
            SQLiteDatabase db = null;
            Cursor cursor = null;

            try {
                dbHelper = new IntruderDatabaseHelper(context);
                db = dbHelper.getWritableDatabase();
                cursor = db.rawQuery("select * from lock_app_info where package_name = ?", new String[]{info.packageName});
                boolean dataExist = false;
                if (cursor != null) {
                    // Any matching row sets dataExist; the rows are only checked for presence, not
                    // read.
                    while (cursor.moveToNext()) {
                        dataExist = true;
                    }
                }
                ContentValues values = new ContentValues();
                values.put("package_name", info.packageName);
                values.put("app_name", info.getLabel());
                values.put("is_locked", info.locked ? "1" : "0");
                values.put("is_sys_app", info.isSystem ? "1" : "0");
                // unlock_time is stamped with the current wall-clock milliseconds each time the
                // app is locked.
                values.put("unlock_time", System.currentTimeMillis());

                // Update the existing row for this package, otherwise insert a new one
                if (dataExist) {
                    db.update("lock_app_info", values, "package_name = ?", new String[] {info.packageName});
                } else {
                    db.insert("lock_app_info", null, values);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // The finally block runs on success and failure alike, so a failed query or write
                // still releases the helper, database and cursor.
                if (dbHelper != null) {
                    dbHelper.close();
                }
                if (db != null && db.isOpen()) {
                    db.close();
                }
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
            return;
        }

        AppConfig manager = this.manager;
        Context context = this.context;
        boolean remove = this.remove;

        // lockedApps may still be null if nothing has been locked yet, and then there is nothing
        // to remove.
        List<AppInfo> lockedApps = manager.lockedApps;
        if (lockedApps != null) {
            lockedApps.remove(info);
        }
        // Deletion is left to AppLockDatabase, and the method returns before the update path
        // below.
        if (remove) {
            AppLockDatabase database = AppLockDatabase.getInstance();
            database.deleteApp(context, info.packageName);
            return;
        }

        AppLockDatabase.getInstance();

        SQLiteOpenHelper dbHelper = null;
        SQLiteDatabase db = null;

        try {
            dbHelper = new IntruderDatabaseHelper(context);
            db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            // info.locked is false on this path, so the stored value is always '0' and the other
            // columns keep their values. If no row exists, the update matches nothing and no row
            // is inserted.
            values.put("is_locked", !info.locked ? "0" : "1");
            db.update("lock_app_info", values, "package_name = ?", new String[] {info.packageName});

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (dbHelper != null) {
                dbHelper.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
    }
}
