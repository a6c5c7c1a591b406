/*
 * Static helpers used when handing files to other apps. They turn a path into a content URI
 * through FileProvider, retry a failed launch with a broader MIME type, toast an error on the UI
 * thread and delete a file tree. getFinalUri calls showFileCreateError itself when FileProvider
 * rejects a path.
 */
package helpers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

import com.zennolix.fingerprint.protector.master.R;

/**
 * File helpers of the activities that open, edit and delete files: the content URI handed to
 * other apps, a second try with a generic MIME type, the error shown when a file can't be made,
 * and deleting a folder with everything in it.
 */
public final class ActivityFileHelpers {
    private ActivityFileHelpers() {
    }

    /**
     * The URI another app opens the path with: a content URI from the app's file provider (the
     * authority given, or the package's ".provider"); a content URI or null path is passed on as
     * it is.
     */
    public static Uri getFinalUri(Activity activity, String path, String authority) {
        if (path == null) {
            return null;
        }
        // A path that is already a content URI is parsed and returned without going through the
        // provider.
        if (path.startsWith("content://")) {
            return Uri.parse(path);
        }
        // An empty authority falls back too; package "a.b" gives "a.b.provider".
        String name = authority == null || authority.isEmpty()
                ? activity.getPackageName() + ".provider" : authority;
        try {
            return FileProvider.getUriForFile(activity, name, new File(path));
        } catch (IllegalArgumentException e) {
            showFileCreateError(activity, path);
            return null;
        }
    }

    /**
     * Retries the intent with the MIME type's generic form ("image/*" for "image/jpeg"); false
     * when no app takes that either.
     */
    public static boolean tryGenericMimeType(Activity activity, Intent intent, String mimeType, Uri uri) {
        String generic = mimeType == null || mimeType.indexOf('/') < 0
                ? "*/*" : mimeType.substring(0, mimeType.indexOf('/')) + "/*";
        if (generic.equals(mimeType)) {
            return false;
        }
        // This changes the caller's intent object itself, not a copy.
        intent.setDataAndType(uri, generic);
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    public static void showFileCreateError(Activity activity, String path) {
        String message = activity.getString(R.string.an_error_occurred, path);
        // The message is built on the calling thread and only the toast is posted, so this can be
        // called from a background thread.
        activity.runOnUiThread(() -> Toast.makeText(activity, message, Toast.LENGTH_LONG).show());
    }

    /** Deletes the file, or the folder and all it holds; true when nothing is left. */
    public static boolean deleteRecursively(File file) {
        // listFiles can return null for an unreadable folder; then only the folder itself is
        // tried.
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                // Each child's result is ignored; the final existence check decides the answer.
                deleteRecursively(child);
            }
        }
        // True when the delete worked or the file was already gone; a folder that still holds an
        // undeletable child stays and gives false.
        return file.delete() || !file.exists();
    }
}
