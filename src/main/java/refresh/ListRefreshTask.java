/*
 * Captures the activity, the list and kind when built, and when run hands all three to
 * ViewPagerActivity.showMediaItems with both flags set to true.
 */
package refresh;

import java.util.ArrayList;

import gallery.hidepictures.photovault.lockgallery.p136ss.activities.ViewPagerActivity;

/**
 * Shows the given files in the viewer in place of its list, keeping the current file in view when
 * it is still among them. Runs on the main thread.
 */
public final class ListRefreshTask implements Runnable {
    public final ViewPagerActivity activity;
    /**
     * Kept as given and not copied, so any change made to the list before run is what the viewer
     * receives.
     */
    public final ArrayList<?> items;
    public final int kind;

    public ListRefreshTask(ViewPagerActivity activity, ArrayList<?> items, int kind) {
        this.activity = activity;
        this.items = items;
        this.kind = kind;
    }

    @Override
    public void run() {
        ViewPagerActivity.showMediaItems(activity, items, true, true, kind);
    }
}
