/*
 * Tells taps from drags on a layout item: a short, nearly still touch becomes a click, while a
 * move past the touch slop hands the gesture to the view set through setParentView. The forwarding
 * flag is shared by dispatchTouchEvent and onTouchEvent. Once it is set, the rest of the gesture
 * is refused until the next ACTION_DOWN clears it. If no parent view is set, a drag is dropped
 * rather than passed on.
 */
package gallery.hidepictures.photovault.lockgallery.p136ss.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.LinkedHashMap;

import util3.IntrinsicsKt;

public final class InstantItemSwitch extends RelativeLayout {
    /**
     * Set at ACTION_DOWN together with downX and downY; ACTION_UP and ACTION_MOVE measure against
     * these three values.
     */
    public long downTime;
    public float downX;
    public float downY;
    /**
     * True from the first move past touchSlop until the next ACTION_DOWN.
     */
    public boolean forwarding;
    public ViewGroup parentView;
    public float touchSlop;

    public InstantItemSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        IntrinsicsKt.checkNotNullParameter(context, "context");
        IntrinsicsKt.checkNotNullParameter(attrs, "attrs");
        new LinkedHashMap<>();
        // Eight density-independent pixels in screen pixels; at density 2.75 this is 22 px.
        this.touchSlop = 8 * context.getResources().getDisplayMetrics().density;
    }

    public final ViewGroup getParentView() {
        return parentView;
    }

    public final void setParentView(ViewGroup viewGroup) {
        this.parentView = viewGroup;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        IntrinsicsKt.checkNotNullParameter(ev, "ev");
        // While the gesture is handed to the parent, ignore events until a new one starts
        if (forwarding) {
            // A fresh gesture clears the flag, so this view handles it again.
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                forwarding = false;
            } else {
                // Returning false refuses the remaining events of the forwarded gesture.
                return false;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        IntrinsicsKt.checkNotNullParameter(motionEvent, "event");
        if (forwarding) {
            return false;
        }

        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = motionEvent.getX();
                downY = motionEvent.getY();
                downTime = System.currentTimeMillis();
                break;

            case MotionEvent.ACTION_UP:
                float dx = downX - motionEvent.getX();
                float dy = downY - motionEvent.getY();
                // A click needs under 100 raw pixels of travel on each axis and a lift within 150
                // ms; 40 px of drift lifted at 120 ms clicks, the same drift at 200 ms does not.
                if (Math.abs(dx) < 100 && Math.abs(dy) < 100 && (System.currentTimeMillis() - downTime) < 150) {
                    performClick();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (forwarding) {
                    return false;
                }

                float dx2 = downX - motionEvent.getX();
                float dy2 = downY - motionEvent.getY();
                // Travel beyond the slop on either axis counts as a drag.
                if (Math.abs(dx2) > touchSlop || Math.abs(dy2) > touchSlop) {
                    if (!forwarding) {
                        // Turn the event into a down event for the parent
                        motionEvent.setAction(MotionEvent.ACTION_DOWN);
                        // x is set from the raw screen coordinate, while y keeps the view-local
                        // value.
                        motionEvent.setLocation(motionEvent.getRawX(), motionEvent.getY());
                        if (parentView != null) {
                            parentView.dispatchTouchEvent(motionEvent);
                        }
                    }

                    // Hand the event to the parent
                    forwarding = true;
                    if (parentView != null) {
                        parentView.dispatchTouchEvent(motionEvent);
                    }
                    // Not consuming the move; later events of this gesture are stopped in
                    // dispatchTouchEvent.
                    return false;
                }
                break;
        }

        // Consuming ACTION_DOWN keeps this view as the gesture's target, so it receives the later
        // moves and the lift.
        return true;
    }
}
