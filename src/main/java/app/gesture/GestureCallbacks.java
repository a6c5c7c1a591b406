/*
 * Declares gesture callbacks: running and ready checks, name, state, mode, size, and dispatch with
 * a lock mode.
 */
package app.gesture;

import lock.LockMode;

public interface GestureCallbacks {
    boolean isRunning();

    String getName();

    void dispatch(int i, String str, LockMode lockMode);

    void setState(int i);

    boolean isReady();

    void setMode(int i);

    void setSize(int i, int i2);
}
