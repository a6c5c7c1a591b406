/*
 * Receives progress and outcome callbacks from a VaultTask moving one media item and turns each
 * into a task posted to the viewer's UI thread. Every callback except onListed first drops the
 * event if the activity is finishing or destroyed. onListed always posts a MediaUpdateTask for the
 * moved item.
 */
package app.viewpager.callbacks;

import gallery.hidepictures.photovault.lockgallery.p136ss.activities.ViewPagerActivity;

import java.util.List;

import app.ads.loader.ActivityTask;
import app.ads.loader.CleanupTask;
import media.MediaUpdateTask;
import model.FileInfo;
import app.tasks.DispatchTask;
import app.privatefolder.VaultFile;
import app.privatefolder.VaultTask;

public final class MoveResultListener implements VaultTask.TaskListener {
    public final ViewPagerActivity activity;
    public final FileInfo media;

    public MoveResultListener(ViewPagerActivity activity, FileInfo media) {
        this.activity = activity;
        this.media = media;
    }

    @Override
    public void onItemDone(String failedPath) {
        // The failed path is not passed on; only the activity is given to the dispatched task.
        if (activity.isFinishing() || activity.isDestroyed()) return;
        activity.runOnUiThread(new DispatchTask(activity, 11));
    }

    @Override
    public void onListed(List<VaultFile> successList) {
        activity.runOnUiThread(new MediaUpdateTask(media, activity, 11));
    }

    @Override
    public void onFailed(String error) {
        if (activity.isFinishing() || activity.isDestroyed()) return;
        activity.runOnUiThread(new CleanupTask(activity, 16));
    }

    @Override
    public void onFinished() {
        if (activity.isFinishing() || activity.isDestroyed()) return;
        activity.runOnUiThread(new ActivityTask(activity, 11));
    }

    @Override
    public void onProgressUpdate(int i, int j) {
        if (activity.isFinishing() || activity.isDestroyed()) return;
        // Kind 0 makes DispatchProgressRunnable update this activity's progress dialog with the
        // two counts.
        activity.runOnUiThread(new DispatchProgressRunnable(activity, i, j, 0));
    }
}
