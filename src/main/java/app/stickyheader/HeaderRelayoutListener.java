/*
 * One-shot layout callback used when the sticky header has no height yet. Once layout runs, it
 * requests a parent relayout and retries translateHeader with the same header map, which registers
 * another listener if the height is still 0.
 */
package app.stickyheader;

import android.view.View;
import android.view.ViewTreeObserver;

import java.util.Map;

public class HeaderRelayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final StickyHeaderHelper helper;
    public final View headerView;
    public final Map positions;

    public HeaderRelayoutListener(StickyHeaderHelper helper, View headerView, Map positions) {
        this.helper = helper;
        this.headerView = headerView;
        this.positions = positions;
    }

    @Override
    public void onGlobalLayout() {
        this.headerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        if (helper.headerView == null) {
            return;
        }
        helper.getParentGroup().requestLayout();
        helper.translateHeader(this.positions);
    }
}
