/*
 * Result handler for permanently deleting one file, keyed by a MediaKey path. On success it moves
 * the path from the activity's pending set into its deleted list, refreshes the viewer and
 * enqueues a one-time BackupWorker run. On failure it only reports an error event.
 */
package app.viewpager.callbacks;

import android.content.Context;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import gallery.hidepictures.photovault.lockgallery.p136ss.activities.ViewPagerActivity;
import gallery.hidepictures.photovault.lockgallery.p137zl.content.BackupWorker;

import base.BaseApplication;
import entries.MediaKey;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import app.helpers.ErrorReporter;

public final class PermanentDeleteCallback extends Lambda<Unit> implements Function1<Boolean, Unit> {
    public final ViewPagerActivity activity;
    public final MediaKey target;

    public PermanentDeleteCallback(ViewPagerActivity activity, MediaKey target) {
        super(1);
        this.activity = activity;
        this.target = target;
    }

    @Override
    public Unit invoke(Boolean success) {
        if (success) {
            activity.pendingPaths.remove(target.path);
            // The contains check keeps deletedPaths free of duplicates if the same path succeeds
            // twice.
            if (!activity.deletedPaths.contains(target.path)) {
                activity.deletedPaths.add(target.path);
            }
            activity.refreshAfterDelete();
            Context context = BaseApplication.instance.getContext();
            OneTimeWorkRequest workRequest = OneTimeWorkRequest.from(BackupWorker.class);
            WorkManager.getInstance(context).enqueue(workRequest);
        } else {
            // Two fixed text labels are sent; there is no retry and no UI change on failure.
            ErrorReporter.reportEvent(activity, "异常事件统计", "永久删除文件失败");
        }
        return Unit.INSTANCE;
    }
}
