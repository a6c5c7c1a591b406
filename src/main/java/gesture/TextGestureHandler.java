/*
 * Manages the text hint for the pattern gesture. setActive and refresh show an expanded hint in
 * text view 2 and post a fade message to the main looper 1500 ms later. When the fade fires, the
 * hint collapses with the current sticky and pressed values and the pattern component is cleared.
 * isActive, setActive and refresh do nothing until a listener has attached the handler.
 */
package gesture;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talvelor.gesture.core.GestureViewManager;
import com.talvelor.gesture.view.textview.GestureChangeTextView;

import pattern.PatternComponent;

public class TextGestureHandler extends BaseGestureHandler {

    private static final int MSG_SET_FADE = 2;

    /**
     * Passed as the filled argument when the hint is redrawn. show and refresh set it true, hide
     * sets it false, and setActive copies its argument.
     */
    public boolean pressed;
    /**
     * Passed as the forced argument. setActive sets it true; refresh and each collapse through
     * showHint set it false.
     */
    public boolean sticky;

    @SuppressLint("HandlerLeak")
    public final Handler timeoutHandler = new TimeoutHandler(Looper.getMainLooper());

    public TextGestureHandler() {
    }



    @Override
    public boolean isActive() {
        // Collapses early when a fade is pending. Unlike the timed fade, this path does not clear
        // the pattern component.
        if (attached && timeoutHandler.hasMessages(MSG_SET_FADE)) {
            timeoutHandler.removeMessages(MSG_SET_FADE);
            showHint(false, sticky, pressed);
            return true;
        }
        return false;
    }

    @Override
    public void setActive(boolean active) {
        if (!attached) {
            return;
        }

        // Shows a forced hint whose filled state follows the argument, and schedules the fade.
        pressed = active;
        sticky = true;
        this.showHint(true, true, active);
    }


    @Override
    public void show() {
        pressed = true;
        this.refreshViews(true);
    }

    @Override
    public void hide() {
        pressed = false;
        if (timeoutHandler.hasMessages(MSG_SET_FADE)) {
            timeoutHandler.removeMessages(MSG_SET_FADE);
        }
        this.refreshViews(false);
    }


    @Override
    public void refresh() {
        if (!attached) {
            return;
        }
        // Shows a non-forced, filled hint and clears sticky first, so the later fade redraws
        // without forcing.
        sticky = false;
        pressed = true;
        this.showHint(true, false, true);
    }



    public final void refreshViews(boolean filled) {
        final GestureViewManager.GestureState listener = this.listener;
        if (listener == null) {
            return;
        }

        GestureChangeTextView textView = listener.getTextView(1);
        GestureChangeTextView infoView = listener.getTextView(2);
        if (textView != null) {
            textView.updateHint(listener.isUnlockMode(), false, sticky, filled);
        }
        if (infoView != null) {
            infoView.updateHint(listener.isUnlockMode(), false, sticky, filled);
        }
    }

    /**
     * Expanding schedules a fade. Collapsing clears sticky after the view is updated, so this call
     * still uses the old value but later refreshViews calls pass false.
     */
    public void showHint(boolean expanded, boolean forced, boolean filled) {
        final GestureViewManager.GestureState listener = this.listener;
        if (listener != null) {
            GestureChangeTextView view = listener.getTextView(2);
            if (view != null) {
                view.updateHint(listener.isUnlockMode(), expanded, forced, filled);
            }
        }

        if (expanded) {
            // Each expand posts another fade without removing earlier ones; isActive, hide and
            // onDestroy remove all pending fades together.
            timeoutHandler.sendEmptyMessageDelayed(MSG_SET_FADE, 1500L);
        } else {
            sticky = false;
        }
    }




    @Override
    public void onDestroy() {
        // Drops every queued message, then clears attached, so isActive, setActive and refresh
        // ignore later calls.
        timeoutHandler.removeCallbacksAndMessages(null);
        attached = false;
    }

    @Override
    public void reset() {
        this.refreshViews(true);
    }

    public class TimeoutHandler extends Handler {

        public TimeoutHandler(Looper looper) {
            super(looper);
        }

        // On fade-out
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == MSG_SET_FADE) {
                // Collapses first and then clears the drawn pattern, so both happen in the same
                // fade step.
                TextGestureHandler.this.showHint(false, sticky, pressed);
                GestureViewManager.GestureState listener = TextGestureHandler.this.listener;
                if (listener != null) {
                    PatternComponent pattern = listener.getPatternComponent();
                    if (pattern != null) {
                        pattern.clear();
                    }
                }
            }
        }
    }


}
