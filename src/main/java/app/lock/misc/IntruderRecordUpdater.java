/*
 * Marks each not-yet-checked intruder record as checked and writes it back to the "intruder_info"
 * table, matching the row by its photo path. It runs as a Runnable that opens its own database
 * helper for the loop and closes it afterwards.
 */
package app.lock.misc;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import database.AppLockDatabase;
import database.IntruderDatabaseHelper;
import model.IntruderRecord;

public class IntruderRecordUpdater implements Runnable {

    public final Context context;
    public final List records;

    public IntruderRecordUpdater(IntruderPhotoManager intruderPhotoManager, Context context, List records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public void run() {
        AppLockDatabase appLockDatabase = AppLockDatabase.getInstance();
        // A null or empty list returns before any helper or database is opened.
        if (this.records == null || this.records.isEmpty()) {
            return;
        }
        IntruderDatabaseHelper helper = null;
        SQLiteDatabase db = null;
        try {
            helper = new IntruderDatabaseHelper(this.context);
            db = helper.getReadableDatabase();
            for (IntruderRecord unlockRecord : (List<IntruderRecord>) this.records) {
                // Records already checked are skipped, so only rows that change are written.
                if (!unlockRecord.checked) {
                    unlockRecord.checked = true;
                    db.update("intruder_info", appLockDatabase.toContentValues(unlockRecord), "file_path= ?", new String[]{unlockRecord.photoPath});
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the helper and the database even when an update throws.
            if (helper != null) {
                helper.close();
            }
            if (db != null && db.isOpen()) {
                db.close();
            }
        }
    }
}
