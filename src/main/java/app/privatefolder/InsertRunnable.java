/*
 * Saves a folder as a PrivateFolder record on the calling thread and copies the assigned id back
 * into the FolderInfo. On success it queues a one-time BackupWorker job, and it then posts the
 * caller's ResultHandler with that same FolderInfo.
 */
package app.privatefolder;

import androidx.work.WorkManager;

import app.privatefolder.VaultTask.ResultHandler;
import base.BaseApplication;
import model.PrivateFolder;
import scheduling.WorkRequestFactory;

import gallery.hidepictures.photovault.lockgallery.p137zl.content.BackupWorker;

public class InsertRunnable implements Runnable {

    public final FolderInfo folder;
    public final ResultHandler callback;

    public InsertRunnable(FolderInfo folder, ResultHandler callback) {
        this.folder = folder;
        this.callback = callback;
    }

    @Override
    public void run() {
        VaultRepository repository = new VaultRepository(BaseApplication.instance.getContext());
        PrivateFolder folder = new PrivateFolder();
        // saveItem turns an id of -1 into null before inserting, so that value reaches the DAO
        // without an id.
        folder.id = this.folder.id;
        folder.lastModified = System.currentTimeMillis();
        folder.setName(this.folder.name);
        if (repository.saveItem(folder)) {
            // Only a successful save writes the id back; on failure the FolderInfo keeps its old
            // id.
            this.folder.id = folder.id;
            WorkManager.getInstance(BaseApplication.instance.getContext()).enqueue(WorkRequestFactory.createRequest(BackupWorker.class, "OneTimeWorkRequestBuilder<BackupWorker>().build()"));
        }
        if (callback != null) {
            // Posted whether or not the save succeeded.
            BaseApplication.instance.getAppInstance().post(new CallbackRunnable());
        }
    }

    public class CallbackRunnable implements Runnable {
        @Override
        public void run() {
            // folder here is the outer FolderInfo field, not the local PrivateFolder from run().
            callback.onResult(folder);
        }
    }

}
