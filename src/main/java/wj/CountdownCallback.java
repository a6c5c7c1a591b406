/*
 * Relays countdown ticks to the lock window: a positive whole-second remainder updates the shown
 * count, and reaching zero, whether at a tick or at finish, calls setIdentifying(false).
 */
package wj;

import com.zennolix.fingerprint.protector.master.view.LockAppWindow;

import app.config.CountdownManager;

/**
 * The lock window's view of the input lockout after too many failures: each tick shows the
 * seconds left, the end gives the input back.
 */
public class CountdownCallback implements CountdownManager.TickListener {
    public final LockAppWindow window;

    public CountdownCallback(LockAppWindow window) {
        this.window = window;
    }

    @Override
    public void onTick2(long millisUntilFinished) {
        // Integer division truncates, so a tick at 999 ms gives 0 and ends the lockout at that
        // tick instead of showing 0.
        int seconds = (int) (millisUntilFinished / 1000);
        if (seconds > 0) {
            window.updateCountdown(seconds);
        } else {
            window.setIdentifying(false);
        }
    }

    @Override
    public void onFinish2() {
        window.setIdentifying(false);
    }
}
