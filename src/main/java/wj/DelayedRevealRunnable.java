/*
 * Ends a given animator if it is still started or running when this runs; a null animator is
 * ignored.
 */
package wj;

import android.animation.Animator;

import com.zennolix.fingerprint.protector.master.view.LockAppWindow;

/**
 * Runs a little after the reveal should have ended: a reveal that is still running (the window
 * was not drawn, so no frames came) is ended now, so the lock input always shows.
 */
public class DelayedRevealRunnable implements Runnable {
    public final LockAppWindow window;
    public final Animator animator;
    public final int type;

    public DelayedRevealRunnable(LockAppWindow window, Animator animator, int type) {
        this.window = window;
        this.animator = animator;
        this.type = type;
    }

    @Override
    public void run() {
        // end() jumps the animator to its final values and fires its end listeners, so the
        // reveal's end logic runs even when no frames were drawn.
        if (animator != null && (animator.isRunning() || animator.isStarted())) {
            animator.end();
        }
    }
}
