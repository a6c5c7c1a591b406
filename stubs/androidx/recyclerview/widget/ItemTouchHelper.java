// Stand-in for androidx.recyclerview.widget.ItemTouchHelper: watches a list's touches; a long press
// (or startDrag) picks an item up and drags it, asking the Callback to move it over the item beneath
// its centre; a sideways drag past the swipe threshold swipes it away. The picked-up item follows the
// finger by translation; nothing is animated.
package androidx.recyclerview.widget;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Keeps the library's flag layout, constants and default Callback answers, but acts on touch at
 * once. A release ends a swipe and calls onSwiped in the same step. A drag move picks the item
 * under the dragged item's centre. A fast fling never counts as a swipe, and nothing auto-scrolls
 * when a drag nears an edge. The library animates these steps, lets a fling complete a swipe, and
 * scrolls the list while an item is held near its edge.
 */
public class ItemTouchHelper extends RecyclerView.ItemDecoration implements RecyclerView.OnItemTouchListener {
    public static final int UP = 1;
    public static final int DOWN = 1 << 1;
    public static final int LEFT = 1 << 2;
    public static final int RIGHT = 1 << 3;
    public static final int START = LEFT << 2;
    public static final int END = RIGHT << 2;
    public static final int ACTION_STATE_IDLE = 0;
    public static final int ACTION_STATE_SWIPE = 1;
    public static final int ACTION_STATE_DRAG = 2;
    public static final int ANIMATION_TYPE_SWIPE_SUCCESS = 1 << 1;
    public static final int ANIMATION_TYPE_SWIPE_CANCEL = 1 << 2;
    public static final int ANIMATION_TYPE_DRAG = 1 << 3;
    static final int DIRECTION_FLAG_COUNT = 8;
    static final int ACTION_MODE_IDLE_MASK = (1 << DIRECTION_FLAG_COUNT) - 1;

    final Callback mCallback;
    RecyclerView mRecyclerView;
    RecyclerView.ViewHolder mSelected;
    int mActionState = ACTION_STATE_IDLE;
    RecyclerView.ViewHolder mDownHolder;
    float mInitialX, mInitialY, mDx, mDy;
    int mSelectedStartLeft, mSelectedStartTop;
    int mTouchSlop;
    final Runnable mLongPress = this::onLongPress;

    public ItemTouchHelper(Callback callback) {
        mCallback = callback;
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        if (mRecyclerView == recyclerView) return;
        if (mRecyclerView != null) {
            mRecyclerView.removeItemDecoration(this);
            mRecyclerView.removeOnItemTouchListener(this);
            mRecyclerView.removeCallbacks(mLongPress);
            select(null, ACTION_STATE_IDLE);
        }
        mRecyclerView = recyclerView;
        if (recyclerView != null) {
            mTouchSlop = ViewConfiguration.get(recyclerView.getContext()).getScaledTouchSlop();
            recyclerView.addItemDecoration(this);
            recyclerView.addOnItemTouchListener(this);
        }
    }

    public void startDrag(RecyclerView.ViewHolder viewHolder) {
        if (!mCallback.hasDragFlag(mRecyclerView, viewHolder)) return;
        if (viewHolder.itemView.getParent() != mRecyclerView) return;
        mDx = mDy = 0;
        select(viewHolder, ACTION_STATE_DRAG);
    }

    /** Short name of startDrag. */
    public void H(RecyclerView.ViewHolder viewHolder) {
        startDrag(viewHolder);
    }

    public void startSwipe(RecyclerView.ViewHolder viewHolder) {
        if (!mCallback.hasSwipeFlag(mRecyclerView, viewHolder)) return;
        if (viewHolder.itemView.getParent() != mRecyclerView) return;
        mDx = mDy = 0;
        select(viewHolder, ACTION_STATE_SWIPE);
    }

    void select(RecyclerView.ViewHolder selected, int actionState) {
        if (selected == mSelected && actionState == mActionState) return;
        RecyclerView.ViewHolder previous = mSelected;
        int previousState = mActionState;
        mSelected = selected;
        mActionState = actionState;
        if (selected != null) {
            mSelectedStartLeft = selected.itemView.getLeft();
            mSelectedStartTop = selected.itemView.getTop();
            if (mRecyclerView.getParent() != null) mRecyclerView.getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (previous != null) {
            int swipeDirection = previousState == ACTION_STATE_SWIPE ? swipeDirection(previous) : 0;
            if (selected == null) mCallback.A(null, ACTION_STATE_IDLE);
            // onSwiped runs here, in the same select call that ends the swipe and before
            // clearView. The library calls it only after the swipe-away animation has finished.
            if (swipeDirection != 0) mCallback.B(previous, swipeDirection);
            mCallback.c(mRecyclerView, previous);
        }
        if (selected != null) mCallback.A(selected, actionState);
        mRecyclerView.invalidate();
    }

    /** The direction a released swipe went, or 0 when it did not go far enough. */
    int swipeDirection(RecyclerView.ViewHolder holder) {
        int flags = mCallback.getMovementFlags(mRecyclerView, holder);
        int swipeFlags = (flags >> DIRECTION_FLAG_COUNT) & ACTION_MODE_IDLE_MASK;
        float threshold = mCallback.getSwipeThreshold(holder);
        boolean rtl = mRecyclerView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        if (Math.abs(mDx) >= Math.abs(mDy)) {
            // Only the distance counts here. In the library a release faster than the Callback's
            // swipe escape velocity also completes the swipe, even short of the threshold.
            if (Math.abs(mDx) < threshold * mRecyclerView.getWidth() || mDx == 0) return 0;
            int absolute = mDx > 0 ? RIGHT : LEFT;
            int relative = (mDx > 0) != rtl ? END : START;
            if ((swipeFlags & relative) != 0) return relative;
            if ((swipeFlags & absolute) != 0) return absolute;
        } else {
            if (Math.abs(mDy) < threshold * mRecyclerView.getHeight()) return 0;
            int dir = mDy > 0 ? DOWN : UP;
            if ((swipeFlags & dir) != 0) return dir;
        }
        return 0;
    }

    boolean swipeAllowed(RecyclerView.ViewHolder holder, float dx, float dy) {
        int flags = mCallback.getAbsoluteMovementFlags(mRecyclerView, holder);
        int swipeFlags = (flags >> DIRECTION_FLAG_COUNT) & ACTION_MODE_IDLE_MASK;
        if (Math.abs(dx) > Math.abs(dy)) return (swipeFlags & (dx > 0 ? RIGHT : LEFT)) != 0;
        return (swipeFlags & (dy > 0 ? DOWN : UP)) != 0;
    }

    void onLongPress() {
        if (mSelected == null && mDownHolder != null && mCallback.r()
                && mCallback.hasDragFlag(mRecyclerView, mDownHolder) && mDownHolder.itemView.getParent() == mRecyclerView) {
            mDx = mDy = 0;
            select(mDownHolder, ACTION_STATE_DRAG);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                mInitialX = e.getX();
                mInitialY = e.getY();
                mDx = mDy = 0;
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                mDownHolder = child == null ? null : rv.getChildViewHolder(child);
                rv.removeCallbacks(mLongPress);
                if (mDownHolder != null && mSelected == null && mCallback.r()) {
                    rv.postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float dx = e.getX() - mInitialX, dy = e.getY() - mInitialY;
                if (mSelected == null && (Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop)) {
                    rv.removeCallbacks(mLongPress);
                    if (mDownHolder != null && rv.getScrollState() != RecyclerView.SCROLL_STATE_DRAGGING
                            && mCallback.isItemViewSwipeEnabled() && swipeAllowed(mDownHolder, dx, dy)) {
                        mDx = dx;
                        mDy = dy;
                        select(mDownHolder, ACTION_STATE_SWIPE);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                rv.removeCallbacks(mLongPress);
                mDownHolder = null;
                if (mSelected != null) select(null, ACTION_STATE_IDLE);
                break;
        }
        return mSelected != null;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        if (mSelected == null) return;
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mDx = e.getX() - mInitialX;
                mDy = e.getY() - mInitialY;
                applyTranslation();
                if (mActionState == ACTION_STATE_DRAG) moveIfNecessary();
                rv.invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (e.getActionMasked() == MotionEvent.ACTION_CANCEL) mDx = mDy = 0;
                select(null, ACTION_STATE_IDLE);
                mDownHolder = null;
                break;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        if (disallowIntercept && mSelected != null) select(null, ACTION_STATE_IDLE);
    }

    float translationX() {
        View view = mSelected.itemView;
        if (mActionState == ACTION_STATE_SWIPE) return Math.abs(mDx) >= Math.abs(mDy) ? mDx : 0;
        return mSelectedStartLeft + mDx - view.getLeft();
    }

    float translationY() {
        View view = mSelected.itemView;
        if (mActionState == ACTION_STATE_SWIPE) return Math.abs(mDy) > Math.abs(mDx) ? mDy : 0;
        return mSelectedStartTop + mDy - view.getTop();
    }

    void applyTranslation() {
        if (mSelected == null) return;
        // Each move calls onChildDraw here with a null Canvas. The library calls it only from its
        // drawing pass, with a real Canvas, so an override that draws on c must allow for null in
        // this stub.
        mCallback.onChildDraw(null, mRecyclerView, mSelected, translationX(), translationY(), mActionState, true);
    }

    void moveIfNecessary() {
        if (mRecyclerView.isLayoutRequested()) return;
        View view = mSelected.itemView;
        float cx = view.getLeft() + translationX() + view.getWidth() / 2f;
        float cy = view.getTop() + translationY() + view.getHeight() / 2f;
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            View child = mRecyclerView.getChildAt(i);
            if (child == view) continue;
            if (cx < child.getLeft() || cx > child.getRight() || cy < child.getTop() || cy > child.getBottom()) continue;
            RecyclerView.ViewHolder target = mRecyclerView.getChildViewHolder(child);
            int fromPos = mSelected.getAbsoluteAdapterPosition();
            int toPos = target.getAbsoluteAdapterPosition();
            if (fromPos == RecyclerView.NO_POSITION || toPos == RecyclerView.NO_POSITION) return;
            if (!mCallback.canDropOver(mRecyclerView, mSelected, target)) return;
            // The drop target is the first child under the dragged item's centre, and
            // getMoveThreshold is never read. The library collects the views the item has passed
            // by that threshold, then lets chooseDropTarget pick one.
            if (mCallback.y(mRecyclerView, mSelected, target)) {
                mCallback.onMoved(mRecyclerView, mSelected, fromPos, target, toPos, (int) cx, (int) cy);
            }
            return;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mSelected != null && c != null) {
            mCallback.onChildDraw(c, parent, mSelected, translationX(), translationY(), mActionState, true);
        }
    }

    /** Says which ways each item may be dragged and swiped, and hears the moves and swipes. */
    public abstract static class Callback {
        public static final int DEFAULT_DRAG_ANIMATION_DURATION = 200;
        public static final int DEFAULT_SWIPE_ANIMATION_DURATION = 250;

        public static int makeFlag(int actionState, int directions) {
            return directions << (actionState * DIRECTION_FLAG_COUNT);
        }

        public static int makeMovementFlags(int dragFlags, int swipeFlags) {
            return makeFlag(ACTION_STATE_IDLE, swipeFlags | dragFlags)
                    | makeFlag(ACTION_STATE_SWIPE, swipeFlags)
                    | makeFlag(ACTION_STATE_DRAG, dragFlags);
        }

        /** Turns START and END into LEFT and RIGHT for the given layout direction. */
        public int convertToAbsoluteDirection(int flags, int layoutDirection) {
            boolean rtl = layoutDirection == View.LAYOUT_DIRECTION_RTL;
            int result = 0;
            for (int shift = 0; shift <= 2 * DIRECTION_FLAG_COUNT; shift += DIRECTION_FLAG_COUNT) {
                int part = (flags >> shift) & ACTION_MODE_IDLE_MASK;
                int abs = part & ~(START | END);
                if ((part & START) != 0) abs |= rtl ? RIGHT : LEFT;
                if ((part & END) != 0) abs |= rtl ? LEFT : RIGHT;
                result |= abs << shift;
            }
            return result;
        }

        final int getAbsoluteMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return convertToAbsoluteDirection(getMovementFlags(recyclerView, viewHolder), recyclerView.getLayoutDirection());
        }

        boolean hasDragFlag(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return (getAbsoluteMovementFlags(recyclerView, viewHolder) & (ACTION_MODE_IDLE_MASK << (ACTION_STATE_DRAG * DIRECTION_FLAG_COUNT))) != 0;
        }

        boolean hasSwipeFlag(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return (getAbsoluteMovementFlags(recyclerView, viewHolder) & (ACTION_MODE_IDLE_MASK << (ACTION_STATE_SWIPE * DIRECTION_FLAG_COUNT))) != 0;
        }

        public abstract int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

        /** Moves the dragged item to the target's place; returns whether it moved. Refuses by default. */
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return false;
        }

        /** Short name of onMove, the one the helper calls. */
        public boolean y(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            return onMove(recyclerView, viewHolder, target);
        }

        /**
         * An empty body here. In the library onSwiped is abstract and must be overridden.
         */
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        /** Short name of onSwiped, the one the helper calls. */
        public void B(RecyclerView.ViewHolder viewHolder, int direction) {
            onSwiped(viewHolder, direction);
        }

        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        }

        /** Short name of onSelectedChanged, the one the helper calls. */
        public void A(RecyclerView.ViewHolder viewHolder, int actionState) {
            onSelectedChanged(viewHolder, actionState);
        }

        /** Puts the item's view back as it was before it was picked up. */
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Only the translation is reset here. The library's default clearView also restores
            // the elevation it raised while the item was held.
            viewHolder.itemView.setTranslationX(0);
            viewHolder.itemView.setTranslationY(0);
        }

        /** Short name of clearView, the one the helper calls. */
        public void c(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            clearView(recyclerView, viewHolder);
        }

        public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
            return true;
        }

        /** Called after onMove moved an item; brings the target place into view if it is at an edge. */
        public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos,
                            RecyclerView.ViewHolder target, int toPos, int x, int y) {
            // This stub only scrolls to the target when the target lies past a padded edge. The
            // library first checks whether the layout manager implements ViewDropHandler, as
            // LinearLayoutManager does, and then calls prepareForDrop to keep the dragged item in
            // place.
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            if (layoutManager == null) return;
            View targetView = target.itemView;
            if (layoutManager.canScrollVertically()
                    && (targetView.getTop() < recyclerView.getPaddingTop()
                    || targetView.getBottom() > recyclerView.getHeight() - recyclerView.getPaddingBottom())) {
                recyclerView.scrollToPosition(toPos);
            } else if (layoutManager.canScrollHorizontally()
                    && (targetView.getLeft() < recyclerView.getPaddingLeft()
                    || targetView.getRight() > recyclerView.getWidth() - recyclerView.getPaddingRight())) {
                recyclerView.scrollToPosition(toPos);
            }
        }

        public boolean isLongPressDragEnabled() {
            return true;
        }

        /** Short name of isLongPressDragEnabled, the one the helper calls. */
        public boolean r() {
            return isLongPressDragEnabled();
        }

        public boolean isItemViewSwipeEnabled() {
            return true;
        }

        public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
            return .5f;
        }

        public float getMoveThreshold(RecyclerView.ViewHolder viewHolder) {
            // Nothing in this helper reads this value. The library uses it to decide when a
            // dragged item has moved far enough over another to swap.
            return .5f;
        }

        /** Draws the picked-up item where the finger has taken it. */
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // Sets translation only. The library's default also raises the item's elevation while
            // it is actively dragged, and it gets isCurrentlyActive false during its settle
            // animation, a case that never arises here.
            viewHolder.itemView.setTranslationX(dX);
            viewHolder.itemView.setTranslationY(dY);
        }
    }

    /** A Callback with fixed drag and swipe directions for every item. */
    public abstract static class SimpleCallback extends Callback {
        int mDefaultSwipeDirs;
        int mDefaultDragDirs;

        public SimpleCallback(int dragDirs, int swipeDirs) {
            mDefaultSwipeDirs = swipeDirs;
            mDefaultDragDirs = dragDirs;
        }

        public void setDefaultSwipeDirs(int defaultSwipeDirs) {
            mDefaultSwipeDirs = defaultSwipeDirs;
        }

        public void setDefaultDragDirs(int defaultDragDirs) {
            mDefaultDragDirs = defaultDragDirs;
        }

        public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return mDefaultSwipeDirs;
        }

        public int getDragDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return mDefaultDragDirs;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return makeMovementFlags(getDragDirs(recyclerView, viewHolder), getSwipeDirs(recyclerView, viewHolder));
        }
    }
}
