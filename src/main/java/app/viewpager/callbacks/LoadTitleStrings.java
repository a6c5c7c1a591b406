/*
 * Zero-argument action that fetches two detail strings for the current path, using selectors 1 and
 * 2, and hands them to a BackupTask run on the UI thread.
 */
package app.viewpager.callbacks;

import gallery.hidepictures.photovault.lockgallery.p136ss.activities.ViewPagerActivity;

import app.task2.BackupTask;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class LoadTitleStrings extends Lambda<Unit> implements Function0<Unit> {
    public final ViewPagerActivity activity;

    public LoadTitleStrings(ViewPagerActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public Unit invoke() {
        String title = ViewPagerActivity.getMediaDetail(activity, activity.currentPath, 1);
        String date = ViewPagerActivity.getMediaDetail(activity, activity.currentPath, 2);
        // Both lookups still run when the activity is finishing; only the UI hand-off is skipped.
        if (!activity.isFinishing()) {
            activity.runOnUiThread(new BackupTask(activity, title, date, 4));
        }
        return Unit.INSTANCE;
    }
}
