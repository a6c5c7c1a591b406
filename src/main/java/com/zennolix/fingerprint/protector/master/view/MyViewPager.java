/*
 * A ViewPager that ignores all touches while horizontalScrollEnabled is false, so they go to its
 * children and the current page stays fixed.
 */
package com.zennolix.fingerprint.protector.master.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping can be switched off (while a search list covers the pages).
 */
public class MyViewPager extends ViewPager {
    /**
     * Read on every touch event, so a change takes effect with the next event.
     */
    public boolean horizontalScrollEnabled = true;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableHorizontalScroll(boolean enabled) {
        this.horizontalScrollEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return horizontalScrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // If only interception were blocked, a touch landing on the pager itself could still drag
        // the pages.
        return horizontalScrollEnabled && super.onTouchEvent(ev);
    }
}
