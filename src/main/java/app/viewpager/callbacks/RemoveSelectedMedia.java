/*
 * One-argument callback that runs after a removal step. It receives a progress value and
 * redisplays the viewer list without any path that is still pending. The filtering happens on the
 * calling thread, while the dialog update and redisplay are posted to the UI thread; afterwards
 * the handled path leaves the pending set.
 */
package app.viewpager.callbacks;

import gallery.hidepictures.photovault.lockgallery.p136ss.activities.ViewPagerActivity;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import model.FileInfo;
import app.dialog2.ProgressDialogHelper;

public final class RemoveSelectedMedia extends Lambda<Unit> implements Function1<Integer, Unit> {
    public final ViewPagerActivity activity;
    public final String path;
    public final ProgressDialogHelper progressDialog;

    public RemoveSelectedMedia(ViewPagerActivity activity, String path, ProgressDialogHelper progressDialog, int requestCode) {
        super(1);
        this.activity = activity;
        this.path = path;
        this.progressDialog = progressDialog;
    }

    @Override
    public Unit invoke(Integer mode) {
        final int progress = mode;
        ArrayList<FileInfo> rawMedia = activity.mediaItems;
        final ArrayList<FileInfo> filtered = new ArrayList<>();
        // Filtering into a new list means the UI runnable works on its own list, unaffected by
        // later changes to pendingPaths.
        for (FileInfo item : rawMedia) {
            if (!activity.pendingPaths.contains(item.path)) {
                filtered.add(item);
            }
        }
        final ProgressDialogHelper dialog = this.progressDialog;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dialog.updateProgress(progress, 1);
                // For example, mode 1 shows 1 of 1 and closes the dialog, while mode 0 shows 0 of
                // 1 and leaves it open.
                if (progress == 1) {
                    dialog.dismiss();
                }
                ViewPagerActivity.showMediaItems(activity, filtered, true, false, 4);
            }
        });
        activity.pendingPaths.remove(this.path);
        if (activity.mediaItems == null || activity.mediaItems.isEmpty()) {
            activity.onBackPressed();
        }
        return Unit.INSTANCE;
    }
}
