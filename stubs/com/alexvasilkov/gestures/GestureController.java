// Stand-in for gesture-views' com.alexvasilkov.gestures.GestureController: turns pinch and drag gestures
// into the view's State and applies it to the view's content. Short names as the code calls them: y()
// getState, b0() resetState.
package com.alexvasilkov.gestures;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class GestureController {

    /** Applies a state to the content shown. */
    public interface StateTarget {
        void apply(State state);
    }

    private static final float MAX_ZOOM = 4f;

    private final State state = new State();
    private final StateTarget target;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector dragDetector;

    public GestureController(Context context, StateTarget target) {
        this.target = target;
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Zooms without moving toward the pinch focus, unlike the library, which keeps the
                // point under the fingers in place.
                state.zoom = Math.max(1f, Math.min(MAX_ZOOM, state.zoom * detector.getScaleFactor()));
                if (state.zoom == 1f) {
                    state.x = 0f;
                    state.y = 0f;
                }
                target.apply(state);
                return true;
            }
        });
        dragDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (state.zoom > 1f) {
                    state.x -= distanceX;
                    state.y -= distanceY;
                    target.apply(state);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles about the center here, while the library zooms in toward the tapped
                // point.
                state.zoom = state.zoom > 1f ? 1f : 2f;
                state.x = 0f;
                state.y = 0f;
                target.apply(state);
                return true;
            }
        });
    }

    /** getState. */
    public State y() {
        return state;
    }

    /** resetState: back to no zoom and no shift. */
    public void b0() {
        state.zoom = 1f;
        state.x = 0f;
        state.y = 0f;
        target.apply(state);
    }

    public boolean onTouch(MotionEvent event) {
        boolean handled = scaleDetector.onTouchEvent(event);
        handled |= dragDetector.onTouchEvent(event);
        return handled;
    }
}
