// Stand-in for androidx.customview.widget.ViewDragHelper: lets a ViewGroup's children be dragged
// by one pointer. It notes which tracked edges a touch starts at, asks the Callback whether it may
// capture the child under the finger once the drag passes the touch slop, moves the captured child
// by the Callback's clamped positions, and settles it with a scroller after release.
package androidx.customview.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.OverScroller;

public class ViewDragHelper {
    public static final int INVALID_POINTER = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    public static final int EDGE_LEFT = 1;
    public static final int EDGE_RIGHT = 1 << 1;
    public static final int EDGE_TOP = 1 << 2;
    public static final int EDGE_BOTTOM = 1 << 3;
    public static final int EDGE_ALL = EDGE_LEFT | EDGE_TOP | EDGE_RIGHT | EDGE_BOTTOM;
    public static final int DIRECTION_HORIZONTAL = 1;
    public static final int DIRECTION_VERTICAL = 1 << 1;
    public static final int DIRECTION_ALL = DIRECTION_HORIZONTAL | DIRECTION_VERTICAL;
    private static final int EDGE_SIZE_DP = 20;
    private static final int MAX_SETTLE_DURATION = 600;

    private static final Interpolator QUINTIC = t -> {
        t -= 1.0f;
        return t * t * t * t * t + 1.0f;
    };

    private final ViewGroup mParentView;
    private final Callback mCallback;
    private int mDragState = STATE_IDLE;
    private int mTouchSlop;
    private final int mEdgeSize;
    private final float mMaxVelocity;
    private float mMinVelocity;
    private int mTrackingEdges;
    private final OverScroller mScroller;
    private VelocityTracker mVelocityTracker;
    private View mCapturedView;
    private int mActivePointerId = INVALID_POINTER;
    private int mDownPointerId = INVALID_POINTER;
    private float mInitialX, mInitialY, mLastX, mLastY;
    private int mInitialEdgesTouched;
    private boolean mReleaseInProgress;

    /**
     * A null Callback is accepted here and fails only on first use; the library throws
     * IllegalArgumentException at creation.
     */
    private ViewDragHelper(Context context, ViewGroup forParent, Callback cb) {
        mParentView = forParent;
        mCallback = cb;
        ViewConfiguration vc = ViewConfiguration.get(context);
        mEdgeSize = (int) (EDGE_SIZE_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        mTouchSlop = vc.getScaledTouchSlop();
        mMaxVelocity = vc.getScaledMaximumFlingVelocity();
        mMinVelocity = vc.getScaledMinimumFlingVelocity();
        mScroller = new OverScroller(context, QUINTIC);
    }

    public static ViewDragHelper create(ViewGroup forParent, Callback cb) {
        return new ViewDragHelper(forParent.getContext(), forParent, cb);
    }

    public static ViewDragHelper create(ViewGroup forParent, float sensitivity, Callback cb) {
        ViewDragHelper helper = create(forParent, cb);
        helper.mTouchSlop = (int) (helper.mTouchSlop * (1 / sensitivity));
        return helper;
    }

    public void setMinVelocity(float minVel) {
        mMinVelocity = minVel;
    }

    public int getViewDragState() {
        return mDragState;
    }

    public void setEdgeTrackingEnabled(int edgeFlags) {
        mTrackingEdges = edgeFlags;
    }

    public int getEdgeSize() {
        return mEdgeSize;
    }

    public int getTouchSlop() {
        return mTouchSlop;
    }

    public View getCapturedView() {
        return mCapturedView;
    }

    public int getActivePointerId() {
        return mActivePointerId;
    }

    public boolean isEdgeTouched(int edges) {
        return mDownPointerId != INVALID_POINTER && (mInitialEdgesTouched & edges) != 0;
    }

    public boolean isEdgeTouched(int edges, int pointerId) {
        return pointerId == mDownPointerId && (mInitialEdgesTouched & edges) != 0;
    }

    public void captureChildView(View childView, int activePointerId) {
        if (childView.getParent() != mParentView) {
            throw new IllegalArgumentException("captureChildView: parameter must be a descendant of the ViewDragHelper's tracked parent view (" + mParentView + ")");
        }
        mCapturedView = childView;
        mActivePointerId = activePointerId;
        mCallback.onViewCaptured(childView, activePointerId);
        setDragState(STATE_DRAGGING);
    }

    public void cancel() {
        mActivePointerId = INVALID_POINTER;
        mDownPointerId = INVALID_POINTER;
        mInitialEdgesTouched = 0;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    public void abort() {
        cancel();
        if (mDragState == STATE_SETTLING) {
            mScroller.abortAnimation();
            moveTo(mScroller.getCurrX(), mScroller.getCurrY());
        }
        setDragState(STATE_IDLE);
    }

    void setDragState(int state) {
        mParentView.removeCallbacks(mSetIdle);
        if (mDragState != state) {
            mDragState = state;
            mCallback.onViewDragStateChanged(state);
            if (state == STATE_IDLE) mCapturedView = null;
        }
    }

    private final Runnable mSetIdle = () -> setDragState(STATE_IDLE);

    public boolean smoothSlideViewTo(View child, int finalLeft, int finalTop) {
        mCapturedView = child;
        mActivePointerId = INVALID_POINTER;
        boolean continueSliding = startSettling(finalLeft, finalTop);
        if (!continueSliding && mDragState == STATE_IDLE && mCapturedView != null) mCapturedView = null;
        return continueSliding;
    }

    public boolean settleCapturedViewAt(int finalLeft, int finalTop) {
        if (!mReleaseInProgress) {
            throw new IllegalStateException("Cannot settleCapturedViewAt outside of a call to Callback#onViewReleased");
        }
        return startSettling(finalLeft, finalTop);
    }

    private boolean startSettling(int finalLeft, int finalTop) {
        int startLeft = mCapturedView.getLeft();
        int startTop = mCapturedView.getTop();
        int dx = finalLeft - startLeft;
        int dy = finalTop - startTop;
        if (dx == 0 && dy == 0) {
            mScroller.abortAnimation();
            setDragState(STATE_IDLE);
            return false;
        }
        int distance = (int) Math.hypot(dx, dy);
        // Settle time depends only on distance: min(600, 200 + distance / 4) ms, so a 400 px move
        // takes 300 ms and anything from 1600 px on takes 600 ms. The library also weighs release
        // velocity and the Callback's drag ranges, and settleCapturedViewAt passes the tracker's
        // velocities there.
        int duration = Math.min(MAX_SETTLE_DURATION, 200 + distance / 4);
        mScroller.startScroll(startLeft, startTop, dx, dy, duration);
        setDragState(STATE_SETTLING);
        return true;
    }

    /** Moves a settling view along; the parent calls it from computeScroll. */
    public boolean continueSettling(boolean deferCallbacks) {
        if (mDragState == STATE_SETTLING) {
            boolean keepGoing = mScroller.computeScrollOffset();
            int x = mScroller.getCurrX();
            int y = mScroller.getCurrY();
            moveTo(x, y);
            if (keepGoing && x == mScroller.getFinalX() && y == mScroller.getFinalY()) {
                mScroller.abortAnimation();
                keepGoing = false;
            }
            if (!keepGoing) {
                if (deferCallbacks) mParentView.post(mSetIdle);
                else setDragState(STATE_IDLE);
            }
        }
        return mDragState == STATE_SETTLING;
    }

    private void moveTo(int left, int top) {
        if (mCapturedView == null) return;
        int dx = left - mCapturedView.getLeft();
        int dy = top - mCapturedView.getTop();
        if (dx != 0) mCapturedView.offsetLeftAndRight(dx);
        if (dy != 0) mCapturedView.offsetTopAndBottom(dy);
        if (dx != 0 || dy != 0) mCallback.onViewPositionChanged(mCapturedView, left, top, dx, dy);
    }

    private int edgesTouched(float x, float y) {
        int result = 0;
        if (x < mEdgeSize) result |= EDGE_LEFT;
        if (y < mEdgeSize) result |= EDGE_TOP;
        if (x > mParentView.getWidth() - mEdgeSize) result |= EDGE_RIGHT;
        if (y > mParentView.getHeight() - mEdgeSize) result |= EDGE_BOTTOM;
        return result;
    }

    public View findTopChildUnder(int x, int y) {
        // Walks children in plain index order and never asks Callback.getOrderedChildIndex, which
        // the library uses to map each index before testing the child.
        for (int i = mParentView.getChildCount() - 1; i >= 0; i--) {
            View child = mParentView.getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) return child;
        }
        return null;
    }

    public boolean isViewUnder(View view, int x, int y) {
        return view != null && x >= view.getLeft() && x < view.getRight() && y >= view.getTop() && y < view.getBottom();
    }

    boolean tryCaptureViewForDrag(View toCapture, int pointerId) {
        if (toCapture == mCapturedView && mActivePointerId == pointerId) return true;
        if (toCapture != null && mCallback.tryCaptureView(toCapture, pointerId)) {
            captureChildView(toCapture, pointerId);
            return true;
        }
        return false;
    }

    private boolean pastSlop(View child, float dx, float dy) {
        if (child == null) return false;
        boolean horizontal = mCallback.getViewHorizontalDragRange(child) > 0;
        boolean vertical = mCallback.getViewVerticalDragRange(child) > 0;
        if (horizontal && vertical) return dx * dx + dy * dy > mTouchSlop * mTouchSlop;
        if (horizontal) return Math.abs(dx) > mTouchSlop;
        if (vertical) return Math.abs(dy) > mTouchSlop;
        return false;
    }

    private void down(MotionEvent ev) {
        cancel();
        int pointerId = ev.getPointerId(0);
        mInitialX = mLastX = ev.getX();
        mInitialY = mLastY = ev.getY();
        mDownPointerId = pointerId;
        mInitialEdgesTouched = edgesTouched(ev.getX(), ev.getY());
        if ((mInitialEdgesTouched & mTrackingEdges) != 0) {
            mCallback.onEdgeTouched(mInitialEdgesTouched & mTrackingEdges, pointerId);
        }
    }

    private void track(MotionEvent ev) {
        if (mVelocityTracker == null) mVelocityTracker = VelocityTracker.obtain();
        mVelocityTracker.addMovement(ev);
    }

    /**
     * Only pointer index 0 is followed; ACTION_POINTER_DOWN and ACTION_POINTER_UP match no case,
     * while the library tracks every pointer's start point and edges and can hand the drag on when
     * the active pointer lifts.
     */
    public boolean shouldInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) cancel();
        track(ev);
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                down(ev);
                if (mDragState == STATE_SETTLING) {
                    View toCapture = findTopChildUnder((int) ev.getX(), (int) ev.getY());
                    if (toCapture == mCapturedView) tryCaptureViewForDrag(toCapture, mDownPointerId);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (mDownPointerId == INVALID_POINTER || mDragState == STATE_DRAGGING) break;
                float dx = ev.getX() - mInitialX, dy = ev.getY() - mInitialY;
                View toCapture = findTopChildUnder((int) mInitialX, (int) mInitialY);
                if (pastSlop(toCapture, dx, dy)) {
                    reportEdgeDrag(dx, dy);
                    if (tryCaptureViewForDrag(toCapture, mDownPointerId)) {
                        mLastX = ev.getX();
                        mLastY = ev.getY();
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                cancel();
                break;
        }
        return mDragState == STATE_DRAGGING;
    }

    /**
     * Never asks onEdgeLock and keeps no record of edges already reported, so while capture keeps
     * failing each move past slop reports the edges again; the library locks edges through
     * onEdgeLock and reports each edge once per gesture.
     */
    private void reportEdgeDrag(float dx, float dy) {
        int dragged = 0;
        if ((mInitialEdgesTouched & EDGE_LEFT) != 0 && dx > Math.abs(dy)) dragged |= EDGE_LEFT;
        if ((mInitialEdgesTouched & EDGE_RIGHT) != 0 && -dx > Math.abs(dy)) dragged |= EDGE_RIGHT;
        if ((mInitialEdgesTouched & EDGE_TOP) != 0 && dy > Math.abs(dx)) dragged |= EDGE_TOP;
        if ((mInitialEdgesTouched & EDGE_BOTTOM) != 0 && -dy > Math.abs(dx)) dragged |= EDGE_BOTTOM;
        dragged &= mTrackingEdges;
        if (dragged != 0) mCallback.onEdgeDragStarted(dragged, mDownPointerId);
    }

    public void processTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) cancel();
        track(ev);
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                down(ev);
                View toCapture = findTopChildUnder((int) ev.getX(), (int) ev.getY());
                tryCaptureViewForDrag(toCapture, mDownPointerId);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (mDragState == STATE_DRAGGING) {
                    int dx = (int) (ev.getX() - mLastX), dy = (int) (ev.getY() - mLastY);
                    dragTo(mCapturedView.getLeft() + dx, mCapturedView.getTop() + dy, dx, dy);
                    mLastX = ev.getX();
                    mLastY = ev.getY();
                } else if (mDownPointerId != INVALID_POINTER) {
                    float dx = ev.getX() - mInitialX, dy = ev.getY() - mInitialY;
                    View toCapture = findTopChildUnder((int) mInitialX, (int) mInitialY);
                    if (pastSlop(toCapture, dx, dy)) {
                        reportEdgeDrag(dx, dy);
                        if (tryCaptureViewForDrag(toCapture, mDownPointerId)) {
                            mLastX = ev.getX();
                            mLastY = ev.getY();
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                if (mDragState == STATE_DRAGGING) releaseViewForPointerUp();
                cancel();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mDragState == STATE_DRAGGING) dispatchViewReleased(0, 0);
                cancel();
                break;
        }
    }

    private void dragTo(int left, int top, int dx, int dy) {
        int clampedX = left, clampedY = top;
        int oldLeft = mCapturedView.getLeft(), oldTop = mCapturedView.getTop();
        if (dx != 0) {
            clampedX = mCallback.clampViewPositionHorizontal(mCapturedView, left, dx);
            mCapturedView.offsetLeftAndRight(clampedX - oldLeft);
        }
        if (dy != 0) {
            clampedY = mCallback.clampViewPositionVertical(mCapturedView, top, dy);
            mCapturedView.offsetTopAndBottom(clampedY - oldTop);
        }
        if (dx != 0 || dy != 0) {
            mCallback.onViewPositionChanged(mCapturedView, mCapturedView.getLeft(), mCapturedView.getTop(),
                    mCapturedView.getLeft() - oldLeft, mCapturedView.getTop() - oldTop);
        }
    }

    private void releaseViewForPointerUp() {
        mVelocityTracker.computeCurrentVelocity(1000, mMaxVelocity);
        float xvel = clampVelocity(mVelocityTracker.getXVelocity());
        float yvel = clampVelocity(mVelocityTracker.getYVelocity());
        dispatchViewReleased(xvel, yvel);
    }

    private float clampVelocity(float value) {
        float abs = Math.abs(value);
        if (abs < mMinVelocity) return 0;
        return abs > mMaxVelocity ? Math.signum(value) * mMaxVelocity : value;
    }

    private void dispatchViewReleased(float xvel, float yvel) {
        mReleaseInProgress = true;
        mCallback.onViewReleased(mCapturedView, xvel, yvel);
        mReleaseInProgress = false;
        if (mDragState == STATE_DRAGGING) setDragState(STATE_IDLE);
    }

    /** Decides what may be dragged and where, and hears how the drag goes. */
    public abstract static class Callback {
        public void onViewDragStateChanged(int state) {
        }

        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
        }

        public void onViewCaptured(View capturedChild, int activePointerId) {
        }

        public void onViewReleased(View releasedChild, float xvel, float yvel) {
        }

        public void onEdgeTouched(int edgeFlags, int pointerId) {
        }

        public boolean onEdgeLock(int edgeFlags) {
            return false;
        }

        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
        }

        public int getOrderedChildIndex(int index) {
            return index;
        }

        public int getViewHorizontalDragRange(View child) {
            return 0;
        }

        public int getViewVerticalDragRange(View child) {
            return 0;
        }

        public abstract boolean tryCaptureView(View child, int pointerId);

        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return 0;
        }

        public int clampViewPositionVertical(View child, int top, int dy) {
            return 0;
        }
    }
}
