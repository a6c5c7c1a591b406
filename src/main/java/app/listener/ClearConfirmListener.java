/*
 * On a confirmed delete this picks the records to drop and takes them out of the activity's list
 * at once. It then deletes them from storage on BackgroundExecutor and posts message 1 without
 * waiting for that work to finish. A null list does nothing, but an empty one still runs the
 * delete and posts the message.
 */
package app.listener;

import com.zennolix.fingerprint.protector.master.activity.IntruderMainActivity;

import java.util.ArrayList;
import java.util.List;

import app.config.BackgroundExecutor;
import database.AppLockDatabase;
import dialog.ConfirmDialog;
import model.IntruderRecord;

/**
 * Confirmed delete on the intruder screen: the ticked photos (in selection mode) or all of them
 * are removed from the list, the database and the disk; the screen is told through message 1.
 */
public class ClearConfirmListener implements ConfirmDialog.CommonDialogListener {
    public final IntruderMainActivity activity;

    public ClearConfirmListener(IntruderMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositive() {
        if (activity.intruders == null) {
            return;
        }
        final List<IntruderRecord> removed = new ArrayList<>();
        for (IntruderRecord record : activity.intruders) {
            // Outside selection mode every record matches, so the whole list is cleared; inside it
            // only ticked ones go.
            if (!activity.isSelectionMode() || record.selected) {
                removed.add(record);
            }
        }
        activity.intruders.removeAll(removed);
        // The background task keeps the application context, not the activity.
        final android.content.Context context = activity.getApplicationContext();
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // This works on removed, a separate list, so later edits to activity.intruders
                // don't change what gets deleted.
                AppLockDatabase.getInstance().deleteIntruders(context, removed);
            }
        });
        activity.handler.sendEmptyMessage(1);
    }

    @Override
    public void onNegative() {
    }

    @Override
    public void onDismiss() {
    }
}
