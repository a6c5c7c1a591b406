/*
 * Deletes the file at fileDirItem.path and reports through callback, falling back to a storage
 * access request when the direct delete fails. b first refuses unwritable paths that ut.d_2.h
 * matches against AppUtils.getPrefsTextB, then tries java.io.File, and on success removes the path
 * from the media store and posts DispatchRunnable to the UI thread. Otherwise, when
 * PathUtils.needsSafPermission holds, it asks the activity for storage access and hands
 * DocumentFileDeleteAction the same item, flag and callback to finish the job.
 */
package app.files.actions;

import java.io.File;

import helpers.ActivityFileHelpers;
import models.FileDirItem;
import app.storage.StorageAccessActivity;
import app.ui4.DispatchRunnable;
import app.util.AppUtils;

public final class FileDeleteAction extends mm.e_2 implements im.a_2<ur.c_2> {
    public final StorageAccessActivity activity;
    public final FileDirItem fileDirItem;
    public final boolean forceDelete;
    public final im.b_2<Boolean, ur.c_2> callback;

    public FileDeleteAction(StorageAccessActivity storageAccessActivity, FileDirItem fileItem, boolean forceDelete, im.b_2<Boolean, ur.c_2> function) {
        super(0);
        this.activity = storageAccessActivity;
        this.fileDirItem = fileItem;
        this.forceDelete = forceDelete;
        this.callback = function;
    }

    @Override
    public ur.c_2 b() {
        StorageAccessActivity activity = this.activity;
        FileDirItem fileDirItem = this.fileDirItem;
        boolean forceDelete = this.forceDelete;
        im.b_2<Boolean, ur.c_2> callback = this.callback;
        String path = fileDirItem.path;
        File file = new File(path);
        String pathFile = file.getAbsolutePath();
        String prefsText = AppUtils.getPrefsTextB(activity);
        boolean deleted = false;
        if (ut.d_2.h(pathFile, prefsText, false, 2) && !file.canWrite()) {
            if (callback != null) {
                callback.a(Boolean.FALSE);
            }
        } else {
            // a file that does not exist counts as deleted
            if (!PathUtils.isRestrictedPath(activity, path) && (!file.exists() && file.length() == 0L || file.delete())) {
                deleted = true;
            }
            if (deleted) {
                PathUtils.deleteFromMediaStore(activity, path);
                activity.runOnUiThread(new DispatchRunnable(callback, 8));
            } else {
                String absolutePath = file.getAbsolutePath();
                // With SAF access and forceDelete, a recursive delete is tried first and the
                // request is skipped if it works; in every other case the left side is true
                // because deleted is false here. When the request is skipped, no callback call is
                // made.
                if ((PathUtils.isAccessibleWithSaf(activity, absolutePath) && forceDelete ? !ActivityFileHelpers.deleteRecursively(file) : !deleted)
                        && PathUtils.needsSafPermission(activity, path)) {
                    activity.requestStorageAccess(path, new DocumentFileDeleteAction(activity, fileDirItem, forceDelete, callback));
                }
            }
        }
        return ur.c_2.a;
    }
}
