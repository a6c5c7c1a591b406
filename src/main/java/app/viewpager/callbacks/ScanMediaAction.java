/*
 * Zero-argument action that, unless the viewer is finishing, passes a StartMoveTask for the
 * captured media item to BackgroundExecutor.execute.
 */
package app.viewpager.callbacks;

import gallery.hidepictures.photovault.lockgallery.p136ss.activities.ViewPagerActivity;

import app.config.BackgroundExecutor;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import model.FileInfo;

public final class ScanMediaAction extends Lambda<Unit> implements Function0<Unit> {
    public final ViewPagerActivity activity;
    public final FileInfo media;

    public ScanMediaAction(ViewPagerActivity activity, FileInfo media) {
        super(0);
        this.activity = activity;
        this.media = media;
    }

    @Override
    public Unit invoke() {
        // A finishing activity skips the move entirely rather than starting it.
        if (!activity.isFinishing()) {
            BackgroundExecutor.execute(new StartMoveTask(media, activity));
        }
        return Unit.INSTANCE;
    }
}
