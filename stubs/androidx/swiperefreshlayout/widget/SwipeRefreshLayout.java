// Stand-in for androidx.swiperefreshlayout.widget.SwipeRefreshLayout: holds one content child;
// pulling down while that child is at its top shows a progress circle, and letting go past the
// trigger distance starts refreshing and tells the OnRefreshListener. setRefreshing shows or hides
// the circle without calling the listener.
package androidx.swiperefreshlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ProgressBar;

/**
 * Unlike the library's layout, this one implements no nested-scrolling parent or child callbacks,
 * so a pull is seen only through its own touch interception and onTouchEvent.
 */
public class SwipeRefreshLayout extends ViewGroup {
    public static final int DEFAULT = 1;
    public static final int LARGE = 0;

    OnRefreshListener mListener;
    OnChildScrollUpCallback mChildScrollUpCallback;
    boolean mRefreshing;
    final ProgressBar mProgress;
    final int mCircleSize;
    final int mTriggerDistance;
    final int mTouchSlop;
    float mInitialDownY;
    float mInitialMotionY;
    boolean mBeingDragged;
    float mPull;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCircleSize = dp(40);
        mTriggerDistance = dp(64);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mProgress = new ProgressBar(context);
        mProgress.setIndeterminate(true);
        mProgress.setVisibility(View.GONE);
        addView(mProgress, new LayoutParams(mCircleSize, mCircleSize));
        setChildrenDrawingOrderEnabled(true);
    }

    int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnChildScrollUpCallback {
        boolean canChildScrollUp(SwipeRefreshLayout parent, View child);
    }

    private int[] colorScheme = new int[0];

    /** The colours the progress spinner cycles through. */
    public void setColorSchemeColors(int... colors) {
        // The colours are only stored here; the library applies them to its spinner drawable,
        // while this ProgressBar never reads them.
        colorScheme = colors.clone();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setOnChildScrollUpCallback(OnChildScrollUpCallback callback) {
        mChildScrollUpCallback = callback;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /** Short name of isRefreshing. */
    public boolean i() {
        return isRefreshing();
    }

    public void setRefreshing(boolean refreshing) {
        setRefreshing(refreshing, false);
    }

    void setRefreshing(boolean refreshing, boolean notify) {
        // The library ignores a call that leaves the state unchanged, animates the circle in or
        // out, and calls the listener only after that animation ends; here state, circle and
        // listener change at once, even when already refreshing.
        mRefreshing = refreshing;
        mPull = 0;
        mProgress.setVisibility(refreshing ? View.VISIBLE : View.GONE);
        requestLayout();
        if (refreshing && notify && mListener != null) mListener.onRefresh();
    }

    /** The content child: the first one that isn't the progress circle. */
    View target() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mProgress) return child;
        }
        return null;
    }

    public boolean canChildScrollUp() {
        View target = target();
        if (mChildScrollUpCallback != null) return mChildScrollUpCallback.canChildScrollUp(this, target);
        return target != null && target.canScrollVertically(-1);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // The circle is drawn over the content.
        int progress = indexOfChild(mProgress);
        if (progress < 0) return i;
        if (i == childCount - 1) return progress;
        return i >= progress ? i + 1 : i;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        View target = target();
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY
                || MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            if (target != null) {
                measureChild(target, widthMeasureSpec, heightMeasureSpec);
                if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
                    width = resolveSize(target.getMeasuredWidth() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
                }
                if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
                    height = resolveSize(target.getMeasuredHeight() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
                }
            }
        }
        setMeasuredDimension(width, height);
        if (target != null) {
            target.measure(
                    MeasureSpec.makeMeasureSpec(Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, height - getPaddingTop() - getPaddingBottom()), MeasureSpec.EXACTLY));
        }
        mProgress.measure(MeasureSpec.makeMeasureSpec(mCircleSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mCircleSize, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        View target = target();
        if (target != null) {
            target.layout(getPaddingLeft(), getPaddingTop(),
                    getPaddingLeft() + target.getMeasuredWidth(), getPaddingTop() + target.getMeasuredHeight());
        }
        int top = mRefreshing ? mTriggerDistance / 2 : (int) Math.min(mPull, mTriggerDistance) - mCircleSize / 2;
        int left = (width - mCircleSize) / 2;
        mProgress.layout(left, top, left + mCircleSize, top + mCircleSize);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing || canChildScrollUp()) return false;
        // The library tracks one active pointer id and switches it on ACTION_POINTER_UP; this stub
        // reads getY() of the first pointer only and ignores other pointers.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mBeingDragged = false;
                mInitialDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                startDragging(ev.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                break;
        }
        return mBeingDragged;
    }

    void startDragging(float y) {
        if (!mBeingDragged && y - mInitialDownY > mTouchSlop) {
            mInitialMotionY = mInitialDownY + mTouchSlop;
            mBeingDragged = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing || canChildScrollUp()) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mBeingDragged = false;
                mInitialDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                startDragging(ev.getY());
                if (mBeingDragged) {
                    mPull = Math.max(0, (ev.getY() - mInitialMotionY) * .5f);
                    mProgress.setVisibility(mPull > 0 ? View.VISIBLE : View.GONE);
                    requestLayout();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                boolean trigger = mBeingDragged && ev.getActionMasked() == MotionEvent.ACTION_UP && mPull > mTriggerDistance;
                mBeingDragged = false;
                if (trigger) {
                    setRefreshing(true, true);
                } else {
                    setRefreshing(false);
                }
                return false;
            }
        }
        return true;
    }
}
