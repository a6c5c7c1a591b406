/*
 * Callback contract for a full-screen ad: whether it was shown, and when it closed.
 */
package app.ads;

public interface AdResultListener {
    void onResult(boolean advertResult);

    void onClose();

}
