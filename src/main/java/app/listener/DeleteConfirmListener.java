/*
 * Reads the record at the activity's current position, deletes it from storage on
 * BackgroundExecutor and posts message 1 right away without waiting for the delete. This listener
 * itself never changes activity.intruders.
 */
package app.listener;

import com.zennolix.fingerprint.protector.master.activity.IntruderDetailActivity;

import java.util.Collections;

import app.config.BackgroundExecutor;
import database.AppLockDatabase;
import dialog.ConfirmDialog;
import model.IntruderRecord;

/**
 * Confirmed delete on the intruder photo pager: the photo shown is removed from the database and
 * the disk; the screen drops it from its list through message 1.
 */
public class DeleteConfirmListener implements ConfirmDialog.CommonDialogListener {
    public final IntruderDetailActivity activity;

    public DeleteConfirmListener(IntruderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositive() {
        // A null list or a position outside 0..size-1 does nothing; for example, position 3 with
        // three photos returns before any delete or message.
        if (activity.intruders == null || activity.position < 0 || activity.position >= activity.intruders.size()) {
            return;
        }
        final IntruderRecord record = activity.intruders.get(activity.position);
        final android.content.Context context = activity.getApplicationContext();
        BackgroundExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // singletonList wraps the one record in the list form that deleteIntruders takes.
                AppLockDatabase.getInstance().deleteIntruders(context, Collections.singletonList(record));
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
