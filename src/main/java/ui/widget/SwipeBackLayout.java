package ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import res.R;
import util.LocaleUtils;

/**
 * Layout that lets its content view be dragged away from a screen edge to go back.
 */
public class SwipeBackLayout extends FrameLayout {

    /** Threshold ratio of swipe distance to cancel or complete back action. */
    public float thresholdPercent = 0.46f;

    /** Listener interface for swipe events. */
    public interface SwipeListener {
        void onEdgeTouched(int edge);
        void onDragStateChanged(int state);
        void onDragScrolled(int state, float scrollPercent);
    }

    /** DragHelper instance for handling touch-based dragging. */
    public ViewDragHelper dragHelper;

    /** Whether swipe gesture is enabled. */
    public boolean gestureEnabled = true;

    /** Drawables for shadows. */
    public Drawable leftShadow, rightShadow;

    /** Enabled edges (left/right). */
    public int edgeOrientation;

    /** Current drag scroll percent. */
    public float scrollPercent;

    /** Alpha fade effect: 1 - scrollPercent. */
    public float fadeAlpha;

    /** Dim overlay configuration. */
    public int maxAlpha = 0x40;

    /** Insets for safe area (gesture nav avoidance). */
    public int leftInset = 0;
    public int rightInset = 0;

    /** ViewDragHelper tracking states. */
    public int trackingEdge;
    public int activePointerId;

    /** Listeners. */
    public List<SwipeListener> listeners;

    /** The main view being swiped. */
    public View contentView;

    /** Scratch rect. */
    public final Rect tempRect = new Rect();

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDragHelper();
    }

    /** Updates the edge size for sensitive region of swipe. */
    public void setEdgeSize(int size) {
        updateEdgeSize(size);
    }

    /** Enables or disables swipe gesture. */
    public void setEnableGesture(boolean enabled) {
        gestureEnabled = enabled;
    }

    /**
     * Sets the strength of the dim overlay.
     * @param amount value between 0 and 1.
     */
    public void setDimAmount(float amount) {
        if (amount > 1.0f || amount < 0.0f)
            throw new IllegalArgumentException("DimAmount value should be between 0 and 1.0");
        // This maps 0..1 onto 0..255 and truncates: 0.25 gives 63.
        maxAlpha = (int) (amount * 255.0f);
    }

    /**
     * Sets the scroll threshold percent.
     * @param percent value between 0 and 1.
     */
    public void setScrollThresHoldPercent(float percent) {
        // Both bounds are exclusive here, unlike setDimAmount, which accepts 0 and 1.
        if (percent >= 1.0f || percent <= 0.0f)
            throw new IllegalArgumentException("Threshold percent should be between 0 and 1.0");
        this.thresholdPercent = percent;
    }

    /**
     * Sets the scroll threshold by size in pixels.
     * @param size scroll size in pixels.
     */
    public void setScrollThresHoldSize(float size) {
        if (size < 0.0f)
            throw new IllegalArgumentException("Threshold size should be greater than 0");
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager window = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        window.getDefaultDisplay().getMetrics(dm);
        // The pixel size becomes a fraction of display width, capped at 0.46. For example, 300 px
        // on 1080 gives about 0.28, while 600 px gives 0.56, which is capped to 0.46. A size of 0
        // gives a threshold of 0.
        this.thresholdPercent = Math.min(size / dm.widthPixels, 0.46f);
    }

    /** Resolves the preset edge sizes; the computed value is not applied. */
    public final void updateEdgeSize(int edgeSize) {
        if (edgeSize > 0) return;
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager window = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        window.getDefaultDisplay().getMetrics(dm);
        switch (edgeSize) {
            case -2:
                break;
            case -1: // half screen
                edgeSize = dm.widthPixels / 2;
                break;
        }
    }

    /** Updates system insets for avoiding gesture nav overlap. */
    public final void updateInsets() {
        // Below API 29 the insets stay 0, so no touches are excluded.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Insets padding = ViewCompat.getRootWindowInsets(this).h();
            // Only the inset on an enabled edge is kept. The other side is zeroed so touches there
            // still start a drag.
            leftInset = (edgeOrientation & ViewDragHelper.EDGE_LEFT) != 0 ? padding.left : 0;
            rightInset = (edgeOrientation & ViewDragHelper.EDGE_RIGHT) != 0 ? padding.right : 0;
        }
    }

    /** Assigns a drawable shadow for left or right edge. */
    public void setShadow(Drawable shadow, int edgeFlag) {
        // A flag that has both bits set only assigns the left shadow.
        if ((edgeFlag & ViewDragHelper.EDGE_LEFT) != 0) {
            leftShadow = shadow;
        } else if ((edgeFlag & ViewDragHelper.EDGE_RIGHT) != 0) {
            rightShadow = shadow;
        }
        invalidate();
    }

    /** Sets shadow from resource ID. */
    public void setShadowResource(int resId, int edgeFlag) {
        setShadow(getResources().getDrawable(resId), edgeFlag);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!gestureEnabled) return super.onInterceptTouchEvent(ev);
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A down event that lands inside the system gesture inset of an enabled edge goes to the
        // default handling, so the drag helper never receives the start of that gesture. Insets
        // stay 0 until updateInsets reads them.
        if (!gestureEnabled || (event.getAction() == MotionEvent.ACTION_DOWN
            && ((leftInset > 0 && event.getX() < getLeft() + leftInset)
            || (rightInset > 0 && event.getX() > getRight() - rightInset)))) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        // fadeAlpha goes from 1 at rest down to 0 at a full-width drag. drawShadow scales the dim
        // by it.
        fadeAlpha = 1.0f - scrollPercent;
        if (fadeAlpha < 0) return;
        // This advances the settle animation by one step. Reposting the invalidate makes
        // computeScroll run again next frame until the view has settled.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // A maxAlpha of 0 means no dim, so children are drawn plainly.
        if (maxAlpha == 0) return super.drawChild(canvas, child, drawingTime);
        boolean isContent = (child == contentView);
        boolean ret = super.drawChild(canvas, child, drawingTime);
        // The overlay is drawn after the content and only while a drag or settle is under way.
        if (isContent && fadeAlpha > 0 && dragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE) {
            drawShadow(canvas, child);
        }
        return ret;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateInsets();
    }

    /** Initializes the ViewDragHelper and default shadows. */
    public final void initDragHelper() {
        // A sensitivity of 0.18 makes the drag helper's touch slop 1/0.18, about 5.6 times its
        // default, before a drag is recognised.
        dragHelper = ViewDragHelper.create(this, 0.18f, new DragCallback());
        setShadowResource(R.drawable.shadow_left, ViewDragHelper.EDGE_LEFT);
        setShadowResource(R.drawable.shadow_right, ViewDragHelper.EDGE_RIGHT);
        // dragHelper must exist before this call, because setEdgeOrientation configures it. The
        // default edge is right in RTL layouts and left otherwise.
        setEdgeOrientation(LocaleUtils.isRtl(getContext()) ? ViewDragHelper.EDGE_RIGHT : ViewDragHelper.EDGE_LEFT);
    }

    /**
     * Handles dragging logic for swipe.
     */
    public class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the pointer recorded by onEdgeTouched may capture, and only while it still
            // touches an enabled edge. After the drag goes idle, activePointerId is -1, which
            // matches no pointer until the next edge touch.
            boolean directionCheck = pointerId == activePointerId && dragHelper.isEdgeTouched(edgeOrientation, pointerId);
            if (directionCheck) {
                // Left is tested first, so when both edges are enabled and both are touched, left
                // wins. If neither branch matches, trackingEdge keeps its earlier value.
                if ((edgeOrientation & ViewDragHelper.EDGE_LEFT) == ViewDragHelper.EDGE_LEFT
                    && dragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId)) {
                    trackingEdge = ViewDragHelper.EDGE_LEFT;
                } else if ((edgeOrientation & ViewDragHelper.EDGE_RIGHT) == ViewDragHelper.EDGE_RIGHT
                    && dragHelper.isEdgeTouched(ViewDragHelper.EDGE_RIGHT, pointerId)) {
                    trackingEdge = ViewDragHelper.EDGE_RIGHT;
                }
                if (listeners != null && !listeners.isEmpty()) {
                    for (SwipeListener listener : listeners)
                        listener.onEdgeTouched(trackingEdge);
                }
            }
            return directionCheck;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // Currently only support horizontal scroll, so return 1
            return 1;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            int ret = 0;
            if ((trackingEdge & ViewDragHelper.EDGE_LEFT) != 0) {
                // The left drag keeps the content in [0, width], and the right drag keeps it in
                // [-width, 0]. For example, with a width of 1080, left 1200 becomes 1080 and left
                // -30 becomes 0.
                ret = Math.min(child.getWidth(), Math.max(left, 0));
            } else if ((trackingEdge & ViewDragHelper.EDGE_RIGHT) != 0) {
                ret = Math.min(0, Math.max(left, -child.getWidth()));
            }
            return ret;
        }
        
        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            super.onViewPositionChanged(changedView, left, top, dx, dy);
            if ((trackingEdge & ViewDragHelper.EDGE_LEFT) != 0) {
                // This is the fraction of width dragged, always non-negative: left 540 with a
                // width of 1080 gives 0.5. Left drags divide by this layout's width and right
                // drags by the content width.
                scrollPercent = Math.abs((float) left / (getWidth()));
            } else if ((trackingEdge & ViewDragHelper.EDGE_RIGHT) != 0) {
                scrollPercent = Math.abs((float) left / contentView.getWidth());  //scroll from right
            }
            invalidate();
            if (listeners == null || listeners.isEmpty()) return;
            for (SwipeListener listener : listeners)
                listener.onDragScrolled(dragHelper.getViewDragState(), scrollPercent);
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int childWidth = releasedChild.getWidth();
            if ((trackingEdge & ViewDragHelper.EDGE_LEFT) != 0) {
                if (scrollPercent > thresholdPercent || (xvel > 300 && xvel > Math.abs(yvel) && scrollPercent > thresholdPercent * 2.0f / 5.0f)) {

                }
            } else if ((trackingEdge & ViewDragHelper.EDGE_RIGHT) != 0) {
                if (scrollPercent > thresholdPercent || (xvel < -300 && xvel < -Math.abs(yvel) && scrollPercent > thresholdPercent * 2.0f / 5.0f)) {

                }
            }
            // always return to original position
            dragHelper.settleCapturedViewAt(0, 0);
            invalidate();
        }
        
        @Override
        public void onEdgeTouched(int edgeFlags, int pointerId) {
            super.onEdgeTouched(edgeFlags, pointerId);
            if ((edgeOrientation & edgeFlags) != 0) {
                // Only touches on enabled edges record the edge and pointer that tryCaptureView
                // checks against.
                trackingEdge = edgeFlags;
                activePointerId = pointerId;
            }
        }

        @Override
        public void onViewDragStateChanged(int state) {
            super.onViewDragStateChanged(state);
            // The reset stops any further capture until a new edge touch.
            if (state == ViewDragHelper.STATE_IDLE) activePointerId = -1;
            if (listeners == null || listeners.isEmpty()) return;
            for (SwipeListener l : listeners) l.onDragStateChanged(state);
        }

    }
    
    /** Draws the dim overlay beside the content view, fading with the swipe. */
    public final void drawShadow(Canvas canvas, View child) {
        // For example, maxAlpha 0x40 (64) and fadeAlpha 0.5 give alpha 32 and a color of
        // 0x20000000. The color is black because shifting alpha into the top byte leaves RGB at
        // zero.
        final int alpha = (int) (maxAlpha * fadeAlpha);
        final int color = alpha << 24;
        if ((trackingEdge & ViewDragHelper.EDGE_LEFT) != 0) {
            // The clip limits the dim to the strip the content has uncovered: left of the content
            // on left drags, right of it on right drags.
            canvas.clipRect(0, 0, child.getLeft(), getHeight());
        } else if ((trackingEdge & ViewDragHelper.EDGE_RIGHT) != 0) {
            canvas.clipRect(child.getRight(), 0, getRight(), getHeight());
        }
        canvas.drawColor(color);
    }

    /** Attach a view as the swipeable content. */
    public void attachView(View view) {
        addView(view);
        setContentView(view);
    }

    /** Attach a view as the swipeable content of a Fragment. */
    public void attachToFragment(Fragment fragment, View swipeView) {
        addView(swipeView);
        setContentView(swipeView);
        addListener(new FragmentSwipeListener(fragment));
    }

    /** Adds a swipe listener. */
    public void addListener(SwipeListener listener) {
        // The list is created lazily, and every notifier checks for null before looping.
        if (listeners == null) {
            listeners = new ArrayList<SwipeListener>();
        }
        listeners.add(listener);
    }

    /** Assigns main content view. */
    private void setContentView(View view) {
        contentView = view;
    }

    /** Sets the edge orientation (left or right). */
    public void setEdgeOrientation(int edgeOrientation) {
        this.edgeOrientation = edgeOrientation;
        dragHelper.setEdgeTrackingEnabled(edgeOrientation);
        // Insets need a window. Before attach they are read later by onAttachedToWindow.
        if (!isAttachedToWindow()) return;
        updateInsets();
    }

    /** swipe linstener for detecting swipe state durning the swipe back progress*/
    public abstract static class SimpleSwipeListener implements SwipeListener {
        @Override
        public void onEdgeTouched(int edge) {}

        @Override
        public void onDragStateChanged(int state) {}
    }

    /**
     * Listener that reveals the previous Fragment while swiping and pops the back stack
     * once the swipe is complete.
     */
    public static class FragmentSwipeListener extends SimpleSwipeListener {
        public final Fragment fragment;
        public boolean finished = false;
        public Fragment previousFragment;
        public float savedTranslationX;

        public FragmentSwipeListener(Fragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onEdgeTouched(int edge) {
            // Later edge touches reuse the fragment found the first time and restore the
            // translation saved from it.
            if (previousFragment != null) {
                // Show the already found previous fragment again
                View prevView = previousFragment.getView();
                if (prevView != null && prevView.getVisibility() != View.VISIBLE) {
                    prevView.setTranslationX(savedTranslationX);
                    prevView.setVisibility(View.VISIBLE);
                }
                return;
            }
            if (fragment == null) {
                return;
            }
            List<Fragment> fragmentList = fragment.getParentFragmentManager().getFragments();
            // With one fragment or fewer there is nothing behind to reveal.
            if (fragmentList.size() <= 1) return;

            // Find previous fragment and make it visible
            for (int i = fragmentList.indexOf(fragment) - 1; i >= 0; i--) {
                // The search walks back from the entry before this fragment to the nearest one
                // with a view. If the fragment is not in the list, indexOf gives -1 and the loop
                // does not run.
                Fragment prev = fragmentList.get(i);
                if (prev != null && prev.getView() != null) {
                    prev.getView().setVisibility(View.VISIBLE);
                    // The starting translation is saved so drags can scale it toward 0 and idle
                    // can restore it.
                    savedTranslationX = prev.getView().getTranslationX();
                    previousFragment = prev;
                    break;
                }
            }
        }

        @Override
        public void onDragStateChanged(int state) {
            // Reset state when interaction ends
            if (state == ViewDragHelper.STATE_IDLE) {
                if (previousFragment != null && previousFragment.getView() != null) {
                    // On idle the previous view is hidden and its translation restored.
                    previousFragment.getView().setVisibility(View.GONE);
                    previousFragment.getView().setTranslationX(savedTranslationX);
                }
            }
        }

        @Override
        public void onDragScrolled(int state, float scrollPercent) {
            if (scrollPercent < 1) {
                // Move previous page back into place as swipe progresses
                View prevView = previousFragment != null ? previousFragment.getView() : null;
                if (prevView != null) {
                    // The offset shrinks as the drag grows: a saved -300 at 0.5 gives -150.
                    prevView.setTranslationX(savedTranslationX * (1 - scrollPercent));
                }
            } else if (!finished) {
                // Trigger back only once when swipe reaches 100%
                finished = true;
                if (previousFragment != null && previousFragment.getView() != null) {
                    previousFragment.getView().setTranslationX(0);
                }
                // Popping after the fragment's state is saved would throw an
                // IllegalStateException, so in that case the pop is skipped.
                if (fragment != null && !fragment.isStateSaved()) {
                    fragment.getParentFragmentManager().popBackStack();
                }
            }
        }
    }
}
