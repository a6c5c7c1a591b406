/*
 * Posted runnable that calls onStart on the listener when action is nonzero and onFinish when it
 * is zero; MoveRunnable posts it with 1.
 */
package app.privatefolder;

import listener.ProgressListener;

public final class CallbackNotifier implements Runnable {
    public final int action;
    public final ProgressListener callback;

    public CallbackNotifier(ProgressListener callback, int action) {
        this.action = action;
        this.callback = callback;
    }

    @Override
    public final void run() {
        if (action != 0) {
            callback.onStart();
        } else
            callback.onFinish();
    }
}
