/*
 * For kind 11 only, shows the clean screen's result, unless the activity is closing or the
 * count-up animator is still running.
 */
package common;

import com.mireria.ui.activity.CleanTrashActivity;

/**
 * Work posted to the clean screen's handler. Kind 11: the clean task has reported its size; the
 * result is shown now unless the count-up animation still runs, whose end shows it instead.
 */
public final class DelayedRunnable implements Runnable {
    private final CleanTrashActivity activity;
    private final int kind;

    public DelayedRunnable(CleanTrashActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        // A finishing or destroyed activity is skipped, since its views are no longer shown.
        if (kind != 11 || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (activity.countAnimator == null || !activity.countAnimator.isRunning()) {
            activity.showResult(false);
        }
    }
}
