/*
 * One-argument callback that takes a list of loaded MediaItem objects and passes it straight to
 * the viewer's showMediaItems with flags false and true and mode 2. RefreshViewPagerTask uses it
 * as the completion handler for MediaLoadTask.
 */
package app.viewpager.callbacks;

import gallery.hidepictures.photovault.lockgallery.p136ss.activities.ViewPagerActivity;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import model.MediaItem;

public final class ProcessSelectedList extends Lambda<Unit> implements Function1<ArrayList<MediaItem>, Unit> {
    public final ViewPagerActivity activity;

    public ProcessSelectedList(ViewPagerActivity activity) {
        super(1);
        this.activity = activity;
    }

    @Override
    public Unit invoke(ArrayList<MediaItem> it) {
        ViewPagerActivity.showMediaItems(activity, it, false, true, 2);
        return Unit.INSTANCE;
    }
}
