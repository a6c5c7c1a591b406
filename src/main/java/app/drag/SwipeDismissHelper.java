/*
 * Turns the touch stream of a view into swipe-to-dismiss gestures. A horizontal drag slides the
 * attached view, and once it travels far enough the view fades and a left or right dismissal is
 * reported. On release, a vertical drag can report an up or down dismissal. Call setCallback and
 * attachView before touches arrive: the callback says which directions are allowed and whether
 * swiping is enabled, and it is told about presses, the chosen direction and dismissals. Gesture
 * state lives in the fields across events: DOWN resets it, the first MOVE arms tracking, later
 * moves set mode, and UP or CANCEL settle it. onTouch always returns false.
 */
package app.drag;

import android.animation.ObjectAnimator;
import android.view.MotionEvent;
import android.view.View;

import app.log.Log2;
import util.ViewUtils;

public class SwipeDismissHelper {

    public View view;
    public SwipeCallback callback;
    public boolean tracking = false;
    // -1 while the gesture is undecided, 1 while sliding horizontally, 0 otherwise
    public int mode = -1;
    public int startX = 0;
    public int startY = 0;
    public int lastX = 0;
    public int lastY = 0;
    public int viewWidth = 0;
    public int viewHeight = 0;
    public int slideOffset = 0;
    public int slideTarget = 0;
    /**
     * The horizontal distance built up during a gesture. The clamps in onTouch keep it within plus
     * or minus swipeThreshold.
     */
    public int totalDx = 0;
    public int totalDy = 0;
    public int allowedDirections = SwipeCallback.NONE;
    public int flingDistance = 1;
    public int touchSlop = 4;
    public int initialWidth = 0;
    public int swipeThreshold;

    /**
     * RIGHT, LEFT, UP and DOWN are separate bits and combine into the mask returned by
     * getAllowedDirections.
     */
    public interface SwipeCallback {
        boolean isSwipeEnabled();
        void onDown(int x, int y);
        void onDismiss(int direction);
        int getAllowedDirections();
        public void onDirectionChosen(View v, int direction);
        static final int NONE = 0;
        static final int RIGHT = 1 << 0;
        static final int LEFT = 1 << 1;
        static final int UP = 1 << 2;
        static final int DOWN = 1 << 3;
    }

    public SwipeDismissHelper setCallback(SwipeCallback callback) {
        this.callback = callback;
        return this;
    }
    
    public SwipeDismissHelper attachView(View view) {
        this.view = view;
        initialWidth = view.getWidth();
        // The multiplication runs first in integer math, so width 500 gives 2000 / 5 = 400. A view
        // that is not yet laid out has width 0 here, and then the threshold is 0.
        swipeThreshold = (initialWidth * 4 / 5);
        this.view.setVisibility(View.VISIBLE);
        flingDistance = ViewUtils.dpToPx(view.getContext(), 12.0f);
        touchSlop = ViewUtils.dpToPx(view.getContext(), 4.0f);
        return this;
    }
    
    /**
     * Clearing the cached size makes the next onTouch read it again from the touched view.
     */
    public void reset() {
        viewWidth = 0;
        viewHeight = 0;
        if (view != null) {
            view.setTranslationX(0);
        }
    }
    
    public boolean onTouch(View v, MotionEvent event) {
        if (callback != null && v != null && event != null) {
            // The size is read on the first event after construction or reset. Later events do not
            // refresh it.
            if (viewHeight == 0 && viewWidth == 0) {
                viewHeight = v.getHeight();
                viewWidth = v.getWidth();
            }

            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    // The allowed directions are read once per gesture, when the finger goes down.
                    allowedDirections = callback.getAllowedDirections();
                    tracking = false;
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    startX = lastX;
                    startY = lastY;
                    callback.onDown((int) event.getX(), (int) event.getY());
                    totalDx = 0;
                    totalDy = 0;
                    // Each press starts undecided and clears any fade or slide left over from the
                    // previous gesture.
                    mode = -1;
                    view.setAlpha(1.0f);
                    view.setTranslationX(0);
                    break;
                // A second finger stops horizontal sliding for the rest of the gesture. In mode 0,
                // later moves no longer move the view.
                case MotionEvent.ACTION_POINTER_DOWN:
                    if (mode == 1) {
                        view.setTranslationX(0);
                    }
                    mode = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The first move only asks whether swiping is enabled, and its delta is
                    // dropped. While swiping is disabled, each move asks again.
                    if (!tracking) {
                        tracking = callback.isSwipeEnabled();
                        totalDx = 0;
                        totalDy = 0;
                        break;
                    }
                    // Deltas are in screen coordinates and measured from the previous event, not
                    // from the press.
                    int dx = (int) (event.getRawX() - lastX);
                    int dy = (int) (event.getRawY() - lastY);
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    if (mode == -1) {
                        Log2.logTrace("detecting, move, dx: %d, dy: %d", dx, dy);
                        // The gesture is classified once, when either axis reaches touchSlop.
                        // Horizontal wins only if |dx| exceeds |dy| by more than touchSlop: with
                        // touchSlop 4, dx 10 and dy 5 give 10 > 9. Otherwise, or if that direction
                        // is not allowed, mode becomes 0.
                        if (Math.abs(dx) >= touchSlop || Math.abs(dy) >= touchSlop) {
                            if (Math.abs(dx) > Math.abs(dy) + touchSlop) {
                                if (isDirectionAllowed(dx > 0 ? SwipeCallback.RIGHT : SwipeCallback.LEFT)) {
                                    mode = 1;
                                    totalDx = 0;
                                    totalDy = 0;
                                    // The view jumps straight to slideTarget, and later drag
                                    // offsets are added to it. On a short release it animates back
                                    // to this same position.
                                    slideTarget = (dx > 0 ? -10 : viewWidth + initialWidth + 10);
                                    callback.onDirectionChosen(view, dx > 0 ? SwipeCallback.RIGHT : SwipeCallback.LEFT);
                                    view.setTranslationX((slideOffset = slideTarget));
                                }
                            }
                            if (mode == -1) mode = 0;
                        }
                    }

                    // While sliding, horizontal motion is damped to 80% and vertical motion is
                    // ignored. dx 10 becomes 8, and because integer division truncates, dx 1
                    // becomes 0.
                    int effectiveDx = (mode == 1) ? dx * 8 / 10 : dx;
                    int effectiveDy = (mode == 1) ? 0 : dy;

                    // Keep the accumulated offset within the swipe threshold
                    if (totalDx + effectiveDx > swipeThreshold && effectiveDx > 0) {
                        // Example: with threshold 400, totalDx 390 and effectiveDx 20, the move is
                        // cut to 10 and lands exactly on 400.
                        effectiveDx = swipeThreshold - totalDx;
                    } else if (totalDx + effectiveDx < -swipeThreshold && effectiveDx < 0) {
                        effectiveDx = -swipeThreshold - totalDx;
                    }

                    // Never cross back over the starting point
                    if (totalDx > 0 && totalDx + effectiveDx <= 0) {
                        // Example: totalDx 5 and effectiveDx -8 would reach -3, so the move is
                        // dropped and totalDx stays 5. From a totalDx of 0, moves in either
                        // direction pass.
                        effectiveDx = 0;
                    } else if (totalDx < 0 && totalDx + effectiveDx >= 0) {
                        effectiveDx = 0;
                    }

                    // Only mode 1 moves the view. totalDx still accumulates in the other modes.
                    if (mode != 0 && mode != -1) {
                        slideOffset += effectiveDx;
                        view.setTranslationX(slideOffset);
                    }
                    totalDx += effectiveDx;
                    totalDy += effectiveDy;
                    break;
                case MotionEvent.ACTION_UP:
                    tracking = false;
                    if (mode == 1) {
                        float ratio = 1f;
                        ObjectAnimator animator;

                        // Short of the threshold, the view animates back to slideTarget, taking
                        // time in proportion to the distance: totalDx 200 of 400 gives ratio 0.5
                        // and 150 ms. At the threshold, onDismiss is called at once and then the
                        // view fades over 300 ms.
                        if (Math.abs(totalDx) < swipeThreshold) {
                            ratio = Math.abs(totalDx) / (float)swipeThreshold;
                            animator = ObjectAnimator.ofFloat(view, "translationX", slideOffset, slideTarget);
                        } else {
                            animator = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
                            if (totalDx >= swipeThreshold) {
                                callback.onDismiss(SwipeCallback.RIGHT);
                            } else if (totalDx <= -swipeThreshold) {
                                callback.onDismiss(SwipeCallback.LEFT);
                            }
                        }
                        int duration = (int) (300 * ratio);
                        animator.setDuration(duration).start();
                    } else {
                        // Any gesture not in slide mode checks its total vertical travel from the
                        // press. More than 50 px in an allowed direction reports an up or down
                        // dismissal.
                        dy = (int) event.getRawY() - startY;
                        if (Math.abs(dy) > 50) {
                            if (isDirectionAllowed(dy > 0 ? SwipeCallback.DOWN : SwipeCallback.UP)) {
                                callback.onDismiss(dy > 0 ? SwipeCallback.DOWN : SwipeCallback.UP);
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled stream ends any slide: the view snaps back as with a second finger.
                    tracking = false;
                    if (mode == 1) {
                        view.setTranslationX(0);
                    }
                    mode = 0;
                    break;
            }
        }
        return false;
    }
    
    /**
     * True only when every bit of direction is set in the mask. For a single flag, that means the
     * flag is allowed.
     */
    public final boolean isDirectionAllowed(int direction) {
        return (allowedDirections & direction) == direction;
    }
}
