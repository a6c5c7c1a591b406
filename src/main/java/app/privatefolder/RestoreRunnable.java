/*
 * Deletes the file records for the given paths in batches from AppUtils.splitIntoBatches. It then
 * posts onDone to the app instance and queues a one-time BackupWorker job.
 */
package app.privatefolder;

import androidx.work.WorkManager;

import app.common.utils.AppUtils;
import base.BaseApplication;
import scheduling.WorkRequestFactory;
import prefs.Prefs;

import gallery.hidepictures.photovault.lockgallery.p137zl.content.BackupWorker;

import java.util.List;

public class RestoreRunnable implements Runnable {

    public final List paths;
    public final Runnable onDone;

    public RestoreRunnable(List paths, Runnable onDone) {
        this.paths = paths;
        this.onDone = onDone;
    }

    @Override
    public void run() {
        VaultRepository repository = new VaultRepository(BaseApplication.instance.getContext());

        if (paths != null && !paths.isEmpty()) {
            // Each batch goes to deleteAll separately. A null or empty list skips deletion, but
            // onDone is still posted and the backup job still queued.
            for (Object sub : AppUtils.splitIntoBatches(paths)) {
                Prefs.getFileInfoDao(BaseApplication.instance.getContext()).deleteAll((List) sub);
            }
        }

        if (onDone != null) {
            BaseApplication.instance.getAppInstance().post(onDone);
        }
        WorkManager.getInstance(BaseApplication.instance.getContext()).enqueue(WorkRequestFactory.createRequest(BackupWorker.class, "OneTimeWorkRequestBuilder<BackupWorker>().build()"));
    }

}
