/*
 * Single-method callback that receives an error as a plain string.
 */
package billing;

public interface ErrorCallback {
    void onError(String error);
}
