// Stand-in for gesture-views' com.alexvasilkov.gestures.views.GestureFrameLayout (its AAR's controller is
// called here by short member names the AAR lacks): a FrameLayout whose content can be zoomed with a
// pinch or a double tap and moved by dragging while zoomed.
package com.alexvasilkov.gestures.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.alexvasilkov.gestures.GestureController;

public class GestureFrameLayout extends FrameLayout {

    private final GestureController controller;

    public GestureFrameLayout(Context context) {
        this(context, null);
    }

    public GestureFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        controller = new GestureController(context, state -> {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Scales each child about its own center through view properties, while the
                // library draws its children through a matrix and maps touch events through that
                // matrix.
                child.setScaleX(state.h());
                child.setScaleY(state.h());
                child.setTranslationX(state.getX());
                child.setTranslationY(state.getY());
            }
        });
    }

    public GestureController getController() {
        return controller;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Takes over multi-touch, and drags while zoomed; single taps still reach the content.
        return event.getPointerCount() > 1 || (controller.y().h() > 1f && event.getActionMasked() == MotionEvent.ACTION_MOVE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        controller.onTouch(event);
        return true;
    }
}
