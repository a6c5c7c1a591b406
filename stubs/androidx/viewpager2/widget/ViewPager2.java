// Stand-in for androidx.viewpager2.widget.ViewPager2: a page-sized RecyclerView with a linear
// layout manager; each adapter item is one page. setCurrentItem jumps or scrolls to a page and
// tells the OnPageChangeCallbacks; a drag, when user input is on, settles on the nearest page.
package androidx.viewpager2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the real ViewPager2, no instance state is saved, so after recreation the current page is
 * back to 0. Pages are also not checked to fill the pager, where the real class throws
 * IllegalStateException for pages that are not match_parent.
 */
public final class ViewPager2 extends ViewGroup {
    public static final int ORIENTATION_HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int ORIENTATION_VERTICAL = RecyclerView.VERTICAL;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;
    public static final int OFFSCREEN_PAGE_LIMIT_DEFAULT = -1;

    final RecyclerView mRecyclerView;
    final LinearLayoutManager mLayoutManager;
    final List<OnPageChangeCallback> mCallbacks = new ArrayList<>();
    int mCurrentItem;
    boolean mUserInputEnabled = true;
    int mOffscreenPageLimit = OFFSCREEN_PAGE_LIMIT_DEFAULT;
    int mScrollState = SCROLL_STATE_IDLE;
    boolean mUserDragged;
    RecyclerView.Adapter mAdapter;
    final RecyclerView.AdapterDataObserver mDataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            keepCurrentItemInRange();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            keepCurrentItemInRange();
        }
    };

    public ViewPager2(Context context) {
        this(context, null);
    }

    public ViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent e) {
                return mUserInputEnabled && super.onInterceptTouchEvent(e);
            }

            @Override
            public boolean onTouchEvent(MotionEvent e) {
                return mUserInputEnabled && super.onTouchEvent(e);
            }
        };
        mRecyclerView.setId(View.generateViewId());
        mLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) mUserDragged = true;
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mUserDragged) {
                    mUserDragged = false;
                    int[] page = pageAndOffset();
                    if (page != null) {
                        // Half a page decides the target. For example, with 1000 px pages and page
                        // 2 scrolled 600 px off, 600 * 2 > 1000, so page 3 is chosen. The real
                        // ViewPager2 snaps with a PagerSnapHelper, which also follows fling
                        // direction.
                        int target = page[0] + (page[1] * 2 > pageSize() ? 1 : 0);
                        setCurrentItem(target, true);
                        if (target == mCurrentItem && page[1] != 0) return;
                    }
                }
                setScrollState(newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int[] page = pageAndOffset();
                if (page == null) return;
                int size = Math.max(1, pageSize());
                for (OnPageChangeCallback callback : new ArrayList<>(mCallbacks)) {
                    callback.onPageScrolled(page[0], page[1] / (float) size, page[1]);
                }
            }
        });
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    int pageSize() {
        return mLayoutManager.getOrientation() == ORIENTATION_HORIZONTAL
                ? mRecyclerView.getWidth() - mRecyclerView.getPaddingLeft() - mRecyclerView.getPaddingRight()
                : mRecyclerView.getHeight() - mRecyclerView.getPaddingTop() - mRecyclerView.getPaddingBottom();
    }

    /** The first page shown and how many pixels of it are scrolled off, or null with no pages. */
    int[] pageAndOffset() {
        int first = mLayoutManager.findFirstVisibleItemPosition();
        if (first == RecyclerView.NO_POSITION) return null;
        View view = mLayoutManager.findViewByPosition(first);
        if (view == null) return null;
        int offset = mLayoutManager.getOrientation() == ORIENTATION_HORIZONTAL
                ? mRecyclerView.getPaddingLeft() - view.getLeft()
                : mRecyclerView.getPaddingTop() - view.getTop();
        return new int[]{first, Math.max(0, offset)};
    }

    void setScrollState(int state) {
        if (mScrollState == state) return;
        mScrollState = state;
        for (OnPageChangeCallback callback : new ArrayList<>(mCallbacks)) callback.onPageScrollStateChanged(state);
    }

    void keepCurrentItemInRange() {
        int count = mAdapter == null ? 0 : mAdapter.getItemCount();
        int item = Math.max(0, Math.min(mCurrentItem, count - 1));
        if (item != mCurrentItem) {
            mCurrentItem = item;
            for (OnPageChangeCallback callback : new ArrayList<>(mCallbacks)) callback.onPageSelected(item);
        }
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        if (mAdapter != null) mAdapter.unregisterAdapterDataObserver(mDataObserver);
        mAdapter = adapter;
        mRecyclerView.setAdapter(adapter);
        mCurrentItem = 0;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mDataObserver);
            if (adapter.getItemCount() > 0) {
                mRecyclerView.scrollToPosition(0);
                for (OnPageChangeCallback callback : new ArrayList<>(mCallbacks)) callback.onPageSelected(0);
            }
        }
    }

    public RecyclerView.Adapter getAdapter() {
        return mAdapter;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        if (mAdapter == null || mAdapter.getItemCount() <= 0) return;
        item = Math.max(0, Math.min(item, mAdapter.getItemCount() - 1));
        // The real ViewPager2 returns early when the item is unchanged and the scroll is idle, or
        // when it is unchanged and smoothScroll is asked; this stub still scrolls to it.
        boolean changed = item != mCurrentItem;
        mCurrentItem = item;
        if (changed) {
            for (OnPageChangeCallback callback : new ArrayList<>(mCallbacks)) callback.onPageSelected(item);
        }
        if (smoothScroll && mRecyclerView.isLaidOut()) {
            mRecyclerView.smoothScrollToPosition(item);
        } else {
            mRecyclerView.scrollToPosition(item);
        }
    }

    /** Short name of setCurrentItem(item, smoothScroll). */
    public void j(int item, boolean smoothScroll) {
        setCurrentItem(item, smoothScroll);
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public int getScrollState() {
        return mScrollState;
    }

    public void registerOnPageChangeCallback(OnPageChangeCallback callback) {
        mCallbacks.add(callback);
    }

    /** Short name of registerOnPageChangeCallback. */
    public void g(OnPageChangeCallback callback) {
        registerOnPageChangeCallback(callback);
    }

    public void unregisterOnPageChangeCallback(OnPageChangeCallback callback) {
        mCallbacks.remove(callback);
    }

    public void setUserInputEnabled(boolean enabled) {
        mUserInputEnabled = enabled;
    }

    public boolean isUserInputEnabled() {
        return mUserInputEnabled;
    }

    /** Kept as set: only the pages in view are made. */
    public void setOffscreenPageLimit(int limit) {
        if (limit < 1 && limit != OFFSCREEN_PAGE_LIMIT_DEFAULT) {
            throw new IllegalArgumentException("Offscreen page limit must be OFFSCREEN_PAGE_LIMIT_DEFAULT or a number > 0");
        }
        mOffscreenPageLimit = limit;
    }

    public int getOffscreenPageLimit() {
        return mOffscreenPageLimit;
    }

    public void setOrientation(int orientation) {
        mLayoutManager.setOrientation(orientation);
    }

    public int getOrientation() {
        return mLayoutManager.getOrientation();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChild(mRecyclerView, widthMeasureSpec, heightMeasureSpec);
        int width = mRecyclerView.getMeasuredWidth() + getPaddingLeft() + getPaddingRight();
        int height = mRecyclerView.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        mRecyclerView.layout(getPaddingLeft(), getPaddingTop(), r - l - getPaddingRight(), b - t - getPaddingBottom());
    }

    /** Hears page selection and scrolling. */
    public abstract static class OnPageChangeCallback {
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageSelected(int position) {
            c(position);
        }

        /** Short name of onPageSelected, which calls it. */
        public void c(int position) {
        }

        public void onPageScrollStateChanged(int state) {
        }
    }
}
