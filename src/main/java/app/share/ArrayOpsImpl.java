/*
 * A Runnable that defers sharing until run, when it hands the activity, the file's current path
 * and its earlier path to ShareTask.share; the constructor stores its inputs without checking
 * them.
 */
package app.share;

import android.app.Activity;

import app.files.actions.ShareTask;

/** Shares a hidden file of the vault under the name it had before it was hidden. */
public class ArrayOpsImpl implements Runnable {
    public final String path;
    public final String originPath;
    public final Activity activity;

    public ArrayOpsImpl(String path, String originPath, Activity activity) {
        this.path = path;
        this.originPath = originPath;
        this.activity = activity;
    }

    @Override
    public void run() {
        ShareTask.share(activity, path, originPath);
    }
}
