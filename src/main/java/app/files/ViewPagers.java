/*
 * Detaches a ViewPager2 from its adapter. A null pager is ignored, so a view teardown can call
 * this more than once.
 */
package app.files;

import androidx.viewpager2.widget.ViewPager2;

/**
 * Pager helpers.
 */
public final class ViewPagers {

    private ViewPagers() {
    }

    /** Lets go of the pager's pages when its view goes away, so their fragments are not kept. */
    public static void release(ViewPager2 viewPager) {
        if (viewPager != null) {
            viewPager.setAdapter(null);
        }
    }
}
