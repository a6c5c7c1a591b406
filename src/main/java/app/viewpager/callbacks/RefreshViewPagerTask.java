/*
 * Zero-argument action that redraws the viewer from its current list, starts a background reload
 * when needed, and falls back to empty-list handling. Reloads run through MediaLoadTask, whose
 * results come back via ProcessSelectedList into the same showMediaItems call.
 */
package app.viewpager.callbacks;

import android.content.Context;

import gallery.hidepictures.photovault.lockgallery.p136ss.activities.ViewPagerActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import loader.MediaLoadTask;
import app.helpers.ErrorReporter;

public final class RefreshViewPagerTask extends Lambda<Unit> implements Function0<Unit> {
    public final ViewPagerActivity activity;

    public RefreshViewPagerTask(ViewPagerActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public Unit invoke() {
        if (activity.isDestroyed()) {
            return Unit.INSTANCE;
        }
        // Items already in memory are shown immediately, before any reload finishes.
        if (!activity.mediaItems.isEmpty()) {
            ViewPagerActivity.showMediaItems(activity, activity.mediaItems, false, true, 2);
        }
        if (activity.needsReload || activity.forceReload) {
            Context ctx = activity.getApplicationContext();
            // forceReload is negated into one argument, so a forced reload passes false there and
            // a reload that is only needed passes true.
            new MediaLoadTask(ctx, activity.directory, activity.pickMode, false, false, activity.showAll, !activity.forceReload, false, new ProcessSelectedList(activity)).execute();
        }
        if (activity.mediaItems == null || activity.mediaItems.isEmpty()) {
            ErrorReporter.log("ViewPagerActivity" + " refreshViewPager");
            activity.handleEmptyList(true);
        }
        return Unit.INSTANCE;
    }
}
