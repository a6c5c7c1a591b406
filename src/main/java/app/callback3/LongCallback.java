/*
 * Declares a callback that receives one primitive long value.
 */
package app.callback3;

public interface LongCallback {
    void onValue(long value);
}
