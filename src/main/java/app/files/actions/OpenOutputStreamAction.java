/*
 * Opens an output stream for fileDirItem through the storage access framework once access is
 * granted, and passes it to callback. The target document is looked up by path, or by the parent
 * path when the file is missing and forceDelete is set; a missing file is created under the found
 * document. Every failure after a true grant shows an error and calls callback with null, while a
 * false grant makes no call.
 */
package app.files.actions;

import java.io.FileNotFoundException;
import java.io.OutputStream;

import helpers.ActivityFileHelpers;
import models.FileDirItem;
import app.storage.StorageAccessActivity;
import app.util.AppUtils;

public final class OpenOutputStreamAction extends mm.e_2 implements im.b_2<Boolean, ur.c_2> {
    public final StorageAccessActivity activity;
    public final FileDirItem fileDirItem;
    public final boolean forceDelete;
    /**
     * Must not be null: it is called without a check, and it receives the open stream, which this
     * class never closes.
     */
    public final im.b_2<OutputStream, ur.c_2> callback;

    public OpenOutputStreamAction(StorageAccessActivity storageAccessActivity, FileDirItem fileItem, boolean forceDelete, im.b_2<OutputStream, ur.c_2> function) {
        super(1);
        this.activity = storageAccessActivity;
        this.fileDirItem = fileItem;
        this.forceDelete = forceDelete;
        this.callback = function;
    }

    @Override
    public ur.c_2 a(Boolean granted) {
        if (granted) {
            h0.a_2 fullFile = PathUtils.findDocumentFile(activity, fileDirItem.path);
            // forceDelete here widens the lookup to the parent folder; without it, a missing
            // document goes straight to the create error.
            if (fullFile == null && forceDelete) {
                fullFile = PathUtils.findDocumentFile(activity, fileDirItem.getParentPath());
            }
            if (fullFile != null) {
                // the found document is the parent folder, so the file gets created in it
                if (!PathUtils.pathExists(activity, fileDirItem.path, null)) {
                    fullFile = fullFile.b("", fileDirItem.name);
                }
                // The created or found document must pass d() before a stream is opened on its i()
                // URI.
                if (fullFile != null && fullFile.d()) {
                    try {
                        this.callback.a(activity.getApplicationContext().getContentResolver().openOutputStream(fullFile.i()));
                    } catch (FileNotFoundException e) {
                        AppUtils.showError(activity, e, 0, false);
                        this.callback.a(null);
                    }
                } else {
                    ActivityFileHelpers.showFileCreateError(activity, fileDirItem.path);
                    this.callback.a(null);
                }
            } else {
                ActivityFileHelpers.showFileCreateError(activity, fileDirItem.path);
                this.callback.a(null);
            }
        }
        return ur.c_2.a;
    }
}
