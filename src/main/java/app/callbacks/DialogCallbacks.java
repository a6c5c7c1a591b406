/*
 * A holder class with a private constructor, so it is never instantiated; its only use is the
 * nested Listener interface.
 */
package app.callbacks;

/**
 * Callbacks of the browser host's confirmation dialogs.
 */
public final class DialogCallbacks {

    private DialogCallbacks() {
    }

    /** Told which way a dialog was closed. */
    public interface Listener {

        /** confirmed is true for the positive button, false for cancel or dismiss. */
        void onResult(boolean confirmed);
    }
}
