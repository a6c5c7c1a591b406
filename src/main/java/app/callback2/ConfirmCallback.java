/*
 * Declares two callbacks: one for a confirmed choice, one for cancellation.
 */
package app.callback2;

public interface ConfirmCallback {
    void onConfirm();

    void onCancel();
}
