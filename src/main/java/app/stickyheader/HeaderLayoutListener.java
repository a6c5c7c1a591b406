/*
 * One-shot layout callback registered after the pinned header is rebound in place. If the header
 * is partly pushed off, it keeps the header's trailing edge in place when the rebind changes its
 * size.
 */
package app.stickyheader;

import android.view.View;
import android.view.ViewTreeObserver;

public class HeaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final StickyHeaderHelper helper;
    public final View headerView;
    public int offset;

    public HeaderLayoutListener(StickyHeaderHelper helper, View headerView) {
        this.helper = helper;
        this.headerView = headerView;
        // Size before rebinding, compared with the size measured at the next layout.
        offset = StickyHeaderHelper.getHeaderSize(helper);
    }

    @Override
    public void onGlobalLayout() {
        this.headerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        if (helper.headerView == null) {
            return;
        }
        int headerSize = StickyHeaderHelper.getHeaderSize(helper);
        View view = helper.headerView;
        boolean needsScroll = false;
        if (view != null) {
            needsScroll = helper.orientation == 1 ? view.getTranslationY() < 0.0F : view.getTranslationX() < 0.0F;
        }
        // Keep a pushed header aligned when its size changes after rebinding
        if (needsScroll && this.offset != headerSize) {
            // e.g. old height 100, new height 80, translation -30: delta is 20, giving -10, so the
            // bottom edge stays at 70.
            int delta = this.offset - headerSize;
            View headerView = helper.headerView;
            if (headerView == null) {
                return;
            }
            if (helper.orientation == 1) {
                headerView.setTranslationY(headerView.getTranslationY() + delta);
                return;
            }
            headerView.setTranslationX(headerView.getTranslationX() + delta);
        }
    }
}
