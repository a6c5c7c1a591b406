/*
 * Drives the PIN unlock hint and number indicator. refresh expands the hint in text view 2, paints
 * the indicator in its highlight color and posts a reset message to the main looper 1500 ms later.
 * When that message fires, or when isActive runs while one is pending, the password component is
 * hidden and the hint collapses. show, hide and reset redraw both text views through refreshViews,
 * and hide and onDestroy drop pending resets.
 */
package gesture;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talvelor.gesture.core.GestureViewManager;
import com.talvelor.gesture.view.pincode.PinNumberIndicatorView;
import com.talvelor.gesture.view.textview.GestureChangeTextView;

import widget.GestureTextHolder;

public class PinGestureHandler extends BaseGestureHandler {

    /**
     * What code for the delayed reset; it is the only message this handler acts on.
     */
    private static final int MSG_RESET = 1024;

    public boolean active = false;

    /**
     * Bound to the main looper, so the delayed reset and its view changes run on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    public final Handler timeoutHandler = new PinTimeoutHandler(Looper.getMainLooper());


    @Override
    public boolean isActive() {
        // A pending reset is carried out at once and then cancelled, so the collapse happens now
        // instead of after the delay. The method returns true whenever it collapsed something.
        if (timeoutHandler.hasMessages(MSG_RESET)) {
            GestureViewManager.GestureState listener = this.listener;
            if (listener != null) {
                GestureTextHolder pwdComp = listener.getPasswordComponent();
                if (pwdComp != null) {
                    pwdComp.setVisible(false);
                }
            }
            this.showIndicator(false);

            timeoutHandler.removeMessages(MSG_RESET);
            return true;
        }
        if (active) {
            this.showIndicator(false);
            return true;
        }
        return false;
    }

    @Override
    public void show() {
        this.refreshViews(true);
    }

    @Override
    public void hide() {
        if (timeoutHandler.hasMessages(MSG_RESET)) {
            timeoutHandler.removeMessages(MSG_RESET);
        }
        this.refreshViews(false);
    }

    @Override
    public void reset() {
        this.refreshViews(true);
    }


    /**
     * Redraws text views 1 and 2 with a collapsed, non-forced hint. show and reset pass true for
     * filled, and hide passes false.
     */
    public final void refreshViews(boolean filled) {
        final GestureViewManager.GestureState listener = this.listener;
        if (listener == null) {
            return;
        }

        GestureChangeTextView textView = listener.getTextView(1);
        GestureChangeTextView infoView = listener.getTextView(2);
        if (textView != null) {
            textView.updateHint(listener.isUnlockMode(), false, false, filled);
        }
        if (infoView != null) {
            infoView.updateHint(listener.isUnlockMode(), false, false, filled);
        }
    }

    @Override
    public void refresh() {
        this.showIndicator(true);
    }


    /**
     * With false, clears active and collapses text view 2. With true, expands it, highlights the
     * indicator and schedules the reset.
     */
    public void showIndicator(boolean expanded) {
        if (!expanded) {
            active = false;
        }
        final GestureViewManager.GestureState listener = this.listener;
        if (listener != null) {
            GestureChangeTextView view = listener.getTextView(2);
            if (view != null) {
                view.updateHint(listener.isUnlockMode(), expanded, false, true);
            }

            if (expanded) {
                PinNumberIndicatorView indicatorView = listener.getIndicatorView();
                if (indicatorView != null) {
                    // Paint the indicator in its highlight color, if one is set
                    Paint paint = indicatorView.paint;
                    if (paint != null) {
                        int highlightColor = indicatorView.highlightColor;
                        // A highlight color of 0 is treated as unset, so the paint and highlighted
                        // flag stay as they are.
                        if (highlightColor != 0) {
                            indicatorView.highlighted = true;
                            paint.setColor(highlightColor);
                            indicatorView.invalidate();
                        }
                    }
                }
            }
        }
        if (expanded) {
            // Earlier pending resets are not removed here, and each refresh posts one more.
            // isActive, hide and onDestroy remove every pending reset at once.
            timeoutHandler.sendEmptyMessageDelayed(MSG_RESET, 1500L);
        }
    }


    @Override
    public void onDestroy() {
        // A null token removes every message and callback queued on this handler.
        timeoutHandler.removeCallbacksAndMessages(null);
        attached = false;
    }

    public class PinTimeoutHandler extends Handler {

        public PinTimeoutHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // Does the same steps as the pending branch of isActive: hide the password component,
            // then collapse.
            if (message.what == MSG_RESET) {
                GestureViewManager.GestureState listener = PinGestureHandler.this.listener;
                if (listener != null) {
                    GestureTextHolder pwdComp = listener.getPasswordComponent();
                    if (pwdComp != null) {
                        pwdComp.setVisible(false);
                    }
                }
                PinGestureHandler.this.showIndicator(false);
            }
        }
    }


}
