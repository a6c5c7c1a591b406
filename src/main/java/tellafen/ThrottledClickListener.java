/*
 * Base click listener for gesture text views. It drops clicks that arrive within 10 ms of the
 * previous one. For an enabled holder it gives haptic feedback and then routes the clicked text
 * either as a handler message or straight to GestureTextHolder.showText. The class casts itself to
 * GestureTextHolder.TextClickListener, so only that subclass works here.
 */
package tellafen;

import android.os.Message;
import android.os.SystemClock;
import android.view.HapticFeedbackConstants;
import android.view.View;
import android.widget.TextView;

import com.talvelor.gesture.core.GestureViewManager;

import widget.GestureTextHolder;

public abstract class ThrottledClickListener implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Uptime of the last accepted click; uptimeMillis is monotonic, so wall-clock changes cannot
     * defeat the throttle.
     */
    public long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long now = SystemClock.uptimeMillis();
        // 10ms 内的重复点击直接忽略
        if (now - lastClickTime < 10)
            return;
        lastClickTime = now;

        // Throws ClassCastException if this listener is any other subclass.
        GestureTextHolder.TextClickListener _this = (GestureTextHolder.TextClickListener) this;
        if (_this.holder.isEnabled()) {
            if (_this.holder.session != null && ((GestureViewManager) _this.holder.session).isVibrationEnabled() && v != null) {
                try {
                    // Both flags make the feedback play even when the view or system setting turns
                    // it off, so the session's vibration setting alone decides.
                    v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                            HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            // v must be a TextView here.
            String text = ((TextView) v).getText().toString();
            // When the session reports handler 2 active, the text is queued as a message tagged
            // with the holder's pendingWhat. Otherwise it is shown at once, unless a message with
            // that what is still queued, in which case the click shows nothing.
            if (_this.holder.session != null && ((GestureViewManager) _this.holder.session).isHandlerActive(2)) {
                Message msg = Message.obtain();
                msg.obj = text;
                msg.what = _this.holder.pendingWhat;
                _this.holder.handler.sendMessage(msg);
            } else if (!_this.holder.handler.hasMessages(_this.holder.pendingWhat)) {
                GestureTextHolder.showText(_this.holder, text);
            }
        }
    }
}
