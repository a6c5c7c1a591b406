// Stand-in for androidx.customview's ViewDragHelper under its short name, handing on to
// androidx.customview.widget.ViewDragHelper: m() creates one for a parent and callback, J() decides
// whether to take a touch stream, B() processes it, I() settles the captured view at a position, k()
// continues settling. Its callback c_3: m() tryCaptureView, d() getViewHorizontalDragRange, a()
// clampViewPositionHorizontal, k() onViewPositionChanged, l() onViewReleased.
package f0;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.customview.widget.ViewDragHelper;

public final class c_2 {

    private final ViewDragHelper helper;

    private c_2(ViewDragHelper helper) {
        this.helper = helper;
    }

    public static c_2 m(ViewGroup parent, final c_3 callback) {
        return new c_2(ViewDragHelper.create(parent, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return callback.m(child, pointerId);
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return callback.d(child);
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                return callback.a(child, left, dx);
            }

            @Override
            public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
                callback.k(changedView, left, top, dx, dy);
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                callback.l(releasedChild, xvel, yvel);
            }
        }));
    }

    /** continueSettling: true while the view is still moving. */
    public boolean k(boolean deferCallbacks) {
        return helper.continueSettling(deferCallbacks);
    }

    /** shouldInterceptTouchEvent. */
    public boolean J(MotionEvent event) {
        return helper.shouldInterceptTouchEvent(event);
    }

    /** processTouchEvent. */
    public void B(MotionEvent event) {
        helper.processTouchEvent(event);
    }

    /** settleCapturedViewAt. */
    public boolean I(int finalLeft, int finalTop) {
        return helper.settleCapturedViewAt(finalLeft, finalTop);
    }

    /** Stand-in for ViewDragHelper.Callback under its short name. */
    public abstract static class c_3 {

        /** tryCaptureView. */
        public abstract boolean m(View child, int pointerId);

        /** getViewHorizontalDragRange. */
        public int d(View child) {
            return 0;
        }

        /** clampViewPositionHorizontal. */
        public int a(View child, int left, int dx) {
            return 0;
        }

        /** onViewPositionChanged. */
        public void k(View changedView, int left, int top, int dx, int dy) {
        }

        /** onViewReleased. */
        public void l(View releasedChild, float xvel, float yvel) {
        }
    }
}
