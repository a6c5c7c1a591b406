/*
 * Each finished gesture reaches dispatch, which checks the input with PatternListener.matches. A
 * match calls LockAppActivity.onVerifySuccess. A miss clears a wrong pattern from the pattern
 * view, shows an error tip through onPasswordError and schedules that tip's removal. isRunning
 * blocks every step once the activity is finishing or destroyed. The state, mode and size setters
 * do nothing.
 */
package callback;

import com.zennolix.fingerprint.protector.master.R;
import com.zennolix.fingerprint.protector.master.activity.LockAppActivity;

import app.gesture.GestureSession;
import listener.PatternListener;
import lock.LockMode;

/**
 * The gesture callback of the lock screen activity: checks each finished pattern or PIN against
 * the saved password and reports success or a failure to the activity.
 */
public class LockCallback implements GestureSession {
    public final LockAppActivity activity;

    public LockCallback(LockAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean isRunning() {
        // Both dispatch and isReady test this, so input that arrives after the screen starts
        // closing is dropped.
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    @Override
    public String getName() {
        // The name is empty until the activity has an appInfo.
        return activity.appInfo == null ? "" : activity.appInfo.packageName;
    }

    @Override
    public void dispatch(int type, String value, LockMode mode) {
        if (!isRunning()) {
            return;
        }
        // A match returns at once, so no error tip is shown.
        if (PatternListener.matches(activity, type, value)) {
            LockAppActivity.onVerifySuccess(activity);
            return;
        }
        // Only pattern input gets the wrong-and-clear display. PIN input leaves the view alone,
        // and so does a screen with no pattern view.
        if (type == PatternListener.TYPE_PATTERN && activity.patternView != null) {
            activity.patternView.showWrongAndClear();
        }
        // The tip depends on the type: the pattern tip for TYPE_PATTERN, and the PIN mismatch tip
        // for every other type.
        String tip = activity.getString(type == PatternListener.TYPE_PATTERN
                ? R.string.unlock_fail_pattern_and_figure : R.string.pins_not_match);
        LockAppActivity.onPasswordError(activity, tip, true);
        // The same tip text goes to both the error call and the delayed clear.
        LockAppActivity.clearErrorTipDelayed(activity, tip);
    }

    /**
     * State, mode and size changes have no effect on this callback.
     */
    @Override
    public void setState(int type) {
    }

    /** No input while the screen is gone or locked out after too many failures. */
    @Override
    public boolean isReady() {
        return isRunning() && !activity.isLimitUse;
    }

    @Override
    public void setMode(int mode) {
    }

    @Override
    public void setSize(int type, int state) {
    }
}
