/*
 * Finishes a delete after storage access has been asked for: a runs with the granted flag and,
 * when it is true, removes fileDirItem's path, then drops the path from the media store and
 * reports TRUE to callback. Below API 30 it tries DocumentsContract twice, first on the document
 * from PathUtils.getDocumentFile and then on the one from PathUtils.findDocumentFile; from API 30
 * it deletes through java.io.File. callback may be null and is only ever given TRUE, so a failed
 * or refused delete produces no call at all.
 */
package app.files.actions;

import android.app.Activity;
import android.content.ContentResolver;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;

import models.FileDirItem;
import app.storage.StorageAccessActivity;
import app.util.AppUtils;

public final class DocumentFileDeleteAction extends mm.e_2 implements im.b_2<Boolean, ur.c_2> {
    public final StorageAccessActivity activity;
    public final FileDirItem fileDirItem;
    public final boolean forceDelete;
    /**
     * Optional; every use below checks it for null first.
     */
    public final im.b_2<Boolean, ur.c_2> callback;

    public DocumentFileDeleteAction(StorageAccessActivity activity, FileDirItem fileItem, boolean forceDelete, im.b_2<Boolean, ur.c_2> function) {
        super(1);
        this.activity = activity;
        this.fileDirItem = fileItem;
        this.forceDelete = forceDelete;
        this.callback = function;
    }

    @Override
    public ur.c_2 a(Boolean granted) {
        // A false grant ends here with nothing deleted and callback not called.
        if (granted) {
            Activity activity = this.activity;
            FileDirItem fileDirItem = this.fileDirItem;
            boolean force = this.forceDelete;
            im.b_2<Boolean, ur.c_2> callback = this.callback;
            ArrayList<String> storagePaths = PathUtils.storagePaths;
            // Below API 30 the delete goes through DocumentsContract. From 30 on, a plain File
            // delete is used, and true goes to the callback only when it succeeds.
            if (Build.VERSION.SDK_INT < 30) {
                String rootFolder = fileDirItem.path;
                h0.a_2 document = PathUtils.getDocumentFile(activity, rootFolder);
                boolean success = true;
                boolean deleted;
                // The first delete is tried when the document is missing, when its j() is false,
                // or when force is set; otherwise deleted starts false and only the second lookup
                // can succeed.
                if (!(document != null && document.j()) || force) {
                    ContentResolver contentResolver = activity.getContentResolver();
                    Uri uri;
                    if (document != null) {
                        uri = document.i();
                    } else {
                        uri = null;
                    }
                    if (uri == null) {
                        // A missing document URI falls through to the second lookup.
                        deleted = false;
                    } else {
                        try {
                            deleted = DocumentsContract.deleteDocument(contentResolver, uri);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            deleted = false;
                        }
                    }
                } else {
                    deleted = false;
                }
                if (!deleted) {
                    h0.a_2 filePathDocFile = PathUtils.findDocumentFile(activity, fileDirItem.path);
                    // The second delete runs only when a document is found and its j() matches
                    // fileDirItem.isDirectory.
                    if (filePathDocFile != null && fileDirItem.isDirectory == filePathDocFile.j()) {
                        try {
                            // By precedence this reads (k() && !force) || !deleteDocument(...), so
                            // when k() holds without force, deleteDocument is never called and
                            // success becomes false.
                            if (filePathDocFile.k() && !force || !DocumentsContract.deleteDocument(activity.getApplicationContext()
                                    .getContentResolver(), filePathDocFile.i())) {
                                success = false;
                            }
                            deleted = success;
                        } catch (Exception e2) {
                            // Any exception here sets the stored tree URI and the sd_card_path_2
                            // preference to empty strings, and deleted stays false, so callback is
                            // not called.
                            AppUtils.getPreferences(activity).setTreeUri("");
                            AppUtils.getPreferences(activity).saveString("sd_card_path_2", "");
                        }
                    }
                }
                if (deleted) {
                    PathUtils.deleteFromMediaStore(activity, fileDirItem.path);
                    if (callback != null) {
                        callback.a(Boolean.TRUE);
                    }
                }
            } else {
                if (new File(fileDirItem.path).delete()) {
                    PathUtils.deleteFromMediaStore(activity, fileDirItem.path);
                    if (callback != null) {
                        callback.a(Boolean.TRUE);
                    }
                }
            }
        }
        return ur.c_2.a;
    }
}
