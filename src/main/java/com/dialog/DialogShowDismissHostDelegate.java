/*
 * Keeps an ordered queue of postponed dialog steps in a public list that callers append to.
 * runPending drains the queue by running each step's runnable and then its dismissAction, and
 * either of the two may be null and is then skipped.
 */
package com.dialog;

import java.util.ArrayList;

/**
 * Holds work that shows or dismisses dialogs while its host activity is paused, when a fragment
 * transaction would be lost, and runs it once the host is in front again.
 */
public final class DialogShowDismissHostDelegate {

    /**
     * One postponed step: the work to run, and an optional one to run after it.
     */
    public static final class PendingAction {
        public Runnable runnable;
        public Runnable dismissAction;
    }

    public final ArrayList<PendingAction> pendingActions = new ArrayList<>();

    /**
     * Runs the queued actions in order and empties the queue; actions queued while running wait
     * for the next call.
     */
    public void runPending() {
        // Copying before clearing lets a running action add to pendingActions without a
        // ConcurrentModificationException in the loop below.
        ArrayList<PendingAction> actions = new ArrayList<>(pendingActions);
        pendingActions.clear();
        for (PendingAction action : actions) {
            if (action.runnable != null) {
                action.runnable.run();
            }
            if (action.dismissAction != null) {
                action.dismissAction.run();
            }
        }
    }
}
