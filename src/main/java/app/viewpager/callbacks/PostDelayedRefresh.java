/*
 * Zero-argument action that schedules an ActivityRunnable of kind 17 for the viewer half a second
 * later.
 */
package app.viewpager.callbacks;

import android.os.Handler;

import gallery.hidepictures.photovault.lockgallery.p136ss.activities.ViewPagerActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import app.runnables.ActivityRunnable;

public final class PostDelayedRefresh extends Lambda<Unit> implements Function0<Unit> {
    public final ViewPagerActivity activity;

    public PostDelayedRefresh(ViewPagerActivity activity) {
        super(0);
        this.activity = activity;
    }

    @Override
    public Unit invoke() {
        // The no-argument Handler binds to the calling thread's Looper, so this must be invoked on
        // a thread that has one.
        new Handler().postDelayed(new ActivityRunnable(activity, 17), 500L);
        return Unit.INSTANCE;
    }
}
