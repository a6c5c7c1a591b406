/*
 * Keeps an IntruderDetailActivity's selected position and header in step with its pager.
 */
package app.ui;

import androidx.viewpager.widget.ViewPager;

import com.zennolix.fingerprint.protector.master.activity.IntruderDetailActivity;

/**
 * Paging through intruder photos: the header follows the photo shown.
 */
public class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    public final IntruderDetailActivity activity;

    public PageChangeListener(IntruderDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        // The position is stored even when it is out of range or the list is not loaded yet; only
        // the showIntruder call is skipped in those cases.
        activity.position = position;
        if (activity.intruders != null && position >= 0 && position < activity.intruders.size()) {
            activity.showIntruder(activity.intruders.get(position));
        }
    }
}
