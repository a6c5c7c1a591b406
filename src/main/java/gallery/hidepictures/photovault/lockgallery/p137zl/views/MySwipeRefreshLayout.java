/*
 * Adds three flags set by the list: refreshing allowed, selection mode and a long press in
 * progress. Any of them blocks the pull gesture by cutting off touch handling in both the
 * intercept and touch paths.
 */
package gallery.hidepictures.photovault.lockgallery.p137zl.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh that the list can hold back: no pull while items are being selected, while a
 * long press is under way, or while refreshing is not allowed.
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {
    /**
     * Pulling is allowed by default; the other two flags start false, so a new layout refreshes
     * like the plain SwipeRefreshLayout.
     */
    private boolean canRefresh = true;
    private boolean selectMode;
    private boolean longClick;

    public MySwipeRefreshLayout(Context context) {
        super(context);
    }

    public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public void setLongClick(boolean longClick) {
        this.longClick = longClick;
    }

    private boolean pullAllowed() {
        // All three conditions must hold; any single flag blocks the pull.
        return canRefresh && !selectMode && !longClick;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuit evaluation means the parent never sees the event while blocked, so it
        // cannot start tracking a drag and the touch stays with the child list.
        return pullAllowed() && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returns false without calling the parent, so a blocked layout takes no part in the
        // gesture.
        return pullAllowed() ? super.onTouchEvent(ev) : false;
    }
}
