/*
 * Wraps a ProgressListener call as a Runnable so it can be posted to a Handler. Running it calls
 * only onStart, and it carries no result data of its own.
 */
package actions;

import listener.ProgressListener;

/**
 * Posted on the main thread when a move has processed its files: the listener's onStart reports
 * the success.
 */
public final class ProgressEvent implements Runnable {
    public final ProgressListener listener;
    public final int kind;

    public ProgressEvent(ProgressListener listener, int kind) {
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public void run() {
        listener.onStart();
    }
}
