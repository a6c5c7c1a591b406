/*
 * Session that connects the PIN pad and pattern view to the lock window: dispatch checks the value
 * with PatternListener.matches and either unlocks or reports a failure. It counts as running only
 * while the window is visible, is always ready, and ignores state, mode and size updates.
 */
package wj;

import com.zennolix.fingerprint.protector.master.R;
import com.zennolix.fingerprint.protector.master.view.LockAppWindow;

import app.gesture.GestureSession;
import listener.PatternListener;
import lock.LockMode;

/**
 * The gesture callback of the lock overlay window: checks each finished pattern or PIN against
 * the saved password and reports success or a failure to the window.
 */
public class GestureCallback implements GestureSession {
    public final LockAppWindow window;

    public GestureCallback(LockAppWindow window) {
        this.window = window;
    }

    @Override
    public boolean isRunning() {
        return window.isWindowVisible();
    }

    @Override
    public String getName() {
        return window.getClass().getSimpleName();
    }

    @Override
    public void dispatch(int type, String value, LockMode mode) {
        if (PatternListener.matches(window.context, type, value)) {
            LockAppWindow.onUnlockSuccess(window);
            return;
        }
        // Only the pattern view gets its wrong state shown and cleared here; the PIN pad clears
        // itself through its own delayed task.
        if (type == PatternListener.TYPE_PATTERN && window.patternView != null) {
            window.patternView.showWrongAndClear();
        }
        // Pattern failures and PIN failures get different strings; the same tip is passed to
        // onUnlockFailed and then to clearTipDelayed.
        String tip = window.context.getString(type == PatternListener.TYPE_PATTERN
                ? R.string.unlock_fail_pattern_and_figure : R.string.pins_not_match);
        LockAppWindow.onUnlockFailed(window, tip, true);
        LockAppWindow.clearTipDelayed(window, tip);
    }

    @Override
    public void setState(int type) {
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public void setMode(int mode) {
    }

    @Override
    public void setSize(int type, int state) {
    }
}
