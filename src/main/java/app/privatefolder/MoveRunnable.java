/*
 * Moves stored files to another album by id. Each record that is found gets the new folder id, the
 * new folder name unless that is empty, and sortOrder 0, and is then written back. Progress is
 * posted after every id. At the end the listener gets either an ActivityTask with code 13 when
 * nothing moved, or onStart through CallbackNotifier, which also queues a backup job.
 */
package app.privatefolder;

import androidx.work.WorkManager;

import app.ads.loader.ActivityTask;
import base.BaseApplication;
import listener.ProgressListener;
import model.FileInfo;
import scheduling.WorkRequestFactory;

import gallery.hidepictures.photovault.lockgallery.p137zl.content.BackupWorker;

import java.util.List;

public class MoveRunnable implements Runnable {

    public final List<Long> ids;
    /**
     * Stored as the target folderId on every moved record.
     */
    public final long timestamp;
    public final String newName;
    public final ProgressListener callback;

    public MoveRunnable(List ids, long timestamp, String newName, ProgressListener callback) {
        this.ids = ids;
        this.timestamp = timestamp;
        this.newName = newName;
        this.callback = callback;
    }

    @Override
    public void run() {
        VaultRepository repository = new VaultRepository(BaseApplication.instance.getContext());

        int totalCount = this.ids.size();
        int processed = 0;
        // Ids that are not found still post progress, with the count unchanged: for 3 ids with the
        // second missing, the updates are 1/3, 1/3, 2/3.
        for (Long fileId : ids) {
            FileInfo file = repository.findById(fileId);
            if (file != null) {
                processed++;
                file.folderId = timestamp;
                // newName (the album's) must be non-null. An empty string keeps the existing one.
                if (!newName.equals("")) {
                    file.setFolder(newName);
                }
                file.sortOrder = 0;
                repository.remove(file);
            }

            if (callback != null) {
                // Copied into an effectively final local so the posted runnable reports this
                // iteration's count, not a later one.
                int currentCount = processed;
                BaseApplication.instance.getAppInstance().post(new Runnable() {
                    @Override
                    public final void run() {
                        callback.onProgress(currentCount, totalCount);
                    }
                });
            }
        }
        if (callback != null) {
            if (processed == 0) {
                BaseApplication.instance.getAppInstance().post(new ActivityTask(callback, 13));
            } else {
                BaseApplication.instance.getAppInstance().post(new CallbackNotifier(callback, 1));
                // The backup job is queued only when there is a callback and at least one file
                // moved.
                WorkManager.getInstance(BaseApplication.instance.getContext()).enqueue(WorkRequestFactory.createRequest(BackupWorker.class, "OneTimeWorkRequestBuilder<BackupWorker>().build()"));
            }
        }
    }

}
