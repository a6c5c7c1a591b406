/*
 * Kotlin one-argument callback that, when handed true, tells the viewer activity to apply the
 * position captured at construction; false leaves the activity untouched.
 */
package app.viewpager.callbacks;

import gallery.hidepictures.photovault.lockgallery.p136ss.activities.ViewPagerActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ApplyPositionCallback extends Lambda<Unit> implements Function1<Boolean, Unit> {
    public final ViewPagerActivity activity;
    public final int position;

    public ApplyPositionCallback(ViewPagerActivity activity, int position) {
        super(1);
        this.activity = activity;
        this.position = position;
    }

    @Override
    public Unit invoke(Boolean param) {
        // Auto-unboxing a null Boolean here would throw, so callers must pass true or false.
        if (param) {
            activity.applyPosition(position);
        }
        return Unit.INSTANCE;
    }
}
