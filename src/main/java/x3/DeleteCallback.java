/*
 * Reacts to a DeleteTask for the recycle bin activity: onStart shows the progress, and onProgress
 * updates it only while a dialog exists. Every end callback clears activity.deleteTask. On finish,
 * a non-empty path list is handed to RestoreRunnable on the repository executor together with
 * onDone; on error, the progress is dismissed and a failure dialog is shown.
 */
package x3;

import android.app.AlertDialog;

import com.zennolix.fingerprint.protector.master.R;

import java.util.List;

import app.helpers.DeleteTask;
import app.privatefolder.RestoreRunnable;
import app.privatefolder.VaultRepository;
import gallery.hidepictures.photovault.lockgallery.p137zl.activities.RecycleFolderActivity;

/**
 * Follows the recycle bin's permanent delete: the progress, then the deleted files' rows are
 * dropped (RestoreRunnable) and onDone runs on the main thread; a file that could not be deleted
 * ends it with an error.
 */
public final class DeleteCallback implements DeleteTask.Callback {
    public final RecycleFolderActivity activity;
    public final List<String> paths;
    public final Runnable onDone;

    public DeleteCallback(RecycleFolderActivity activity, List<String> paths, Runnable onDone) {
        this.activity = activity;
        this.paths = paths;
        this.onDone = onDone;
    }

    @Override
    public void onStart() {
        activity.showProgress(R.string.delete_progress);
    }

    @Override
    public void onProgress(int progress, int count) {
        if (activity.progressDialog != null) {
            activity.progressDialog.updateProgress(progress, count);
        }
    }

    @Override
    public void onFinish() {
        // Every end path clears deleteTask so the activity no longer holds a finished task.
        activity.deleteTask = null;
        if (paths != null && !paths.isEmpty()) {
            VaultRepository.executor.execute(new RestoreRunnable(paths, onDone));
        } else {
            // With null or empty paths, onDone runs directly on this thread and must not be null.
            onDone.run();
        }
    }

    @Override
    public void onError() {
        activity.deleteTask = null;
        activity.dismissProgress();
        // No dialog is shown on a finishing activity, whose window is going away.
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.delete_failed)
                .setMessage(R.string.delete_failed_cant_write)
                .setPositiveButton(R.string.action_ok, null)
                .show();
    }

    @Override
    public void onCancel() {
        // A cancel only ends the progress; no rows are dropped and onDone isn't called.
        activity.deleteTask = null;
        activity.dismissProgress();
    }
}
