/*
 * Base of the fingerprint backends. A subclass probes its hardware, records the result with
 * setSupported and setEnrolled, and implements starting and cancelling the platform
 * authentication. startIdentify resets the attempt count and starts the backend. The backend then
 * reports each outcome through notifySucceeded, notifyFailed or notifyError. These update the
 * shared state of the single identification in progress (identifyListener, failedCount,
 * identifying) and deliver the result to the listener on the main thread.
 */
package app.fingerprint;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Base of the fingerprint backends (framework, Samsung, Meizu). A backend probes its hardware in
 * its constructor (setSupported, setEnrolled) and runs one identification at a time; the results
 * it reports through notifySucceeded, notifyFailed and notifyError reach the ActivityTypeInfo of
 * the current identification.
 */
public abstract class ActivityTypes {

    /** Receives what a backend throws while probing or identifying. */
    public interface Callback {
        void onError(Throwable e);
    }

    /** The error sink a FingerprintSession is given. */
    public interface ErrorListener extends Callback {
    }

    /** The listener of one identification. */
    public interface ActivityTypeInfo {
        /** A finger matched; type names the backend (0 framework, 1 Samsung, 2 Meizu). */
        void onSucceed(int type);

        /** A finger did not match; remaining tries are left before onFailed. */
        void onNotMatch(int remaining, int type);

        /** Identification ended: fromUser when the tries ran out, else the backend failed. */
        void onFailed(int reason, boolean fromUser);

        /** The backend refused to start because the device is locked out. */
        void onStartFailedByDeviceLocked();
    }

    public final Context context;
    public final Callback callback;
    /**
     * Main-thread handler that runTask posts to when a result arrives on another thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean supported;
    public boolean enrolled;
    public ActivityTypeInfo identifyListener;
    /**
     * Replaced by every startIdentify; the value 5 applies only before the first call.
     */
    public int maxAttempts = 5;
    /**
     * Mismatches since the last startIdentify.
     */
    public int failedCount;
    /**
     * True from a successful start until a success, an error or a cancel; it makes cancelIdentify
     * call cancelAuthentication only for an authentication that was started.
     */
    public boolean identifying;

    public ActivityTypes(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    protected abstract void startAuthentication();

    protected abstract void cancelAuthentication();

    protected boolean supportsCrypto() {
        return true;
    }

    public void setSupported(boolean supported) {
        this.supported = supported;
    }

    public void setEnrolled(boolean enrolled) {
        this.enrolled = enrolled;
    }

    public boolean isSupported() {
        return supported;
    }

    public boolean isEnrolled() {
        return enrolled;
    }

    public boolean isUsable() {
        return supported && enrolled;
    }

    public void handleException(Throwable e) {
        if (callback != null && e != null) {
            callback.onError(e);
        }
    }

    /**
     * On the main thread the task runs at once, inside the caller; on any other thread it is
     * posted and runs later.
     */
    public final void runTask(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            handler.post(task);
        }
    }

    /** Starts identifying; a backend that is not usable ends at once with onFailed. */
    public void startIdentify(int maxAttempts, ActivityTypeInfo listener) {
        // Zero or negative tries become one, so the first mismatch already ends with onFailed.
        this.maxAttempts = maxAttempts <= 0 ? 1 : maxAttempts;
        this.identifyListener = listener;
        this.failedCount = 0;
        if (!isUsable()) {
            // The listener is already stored, so notifyError can reach it: it gets onFailed(-1,
            // false), not the device-locked callback.
            notifyError(-1, false);
            return;
        }
        identifying = true;
        startAuthentication();
    }

    public void cancelIdentify() {
        identifyListener = null;
        if (identifying) {
            identifying = false;
            cancelAuthentication();
        }
    }

    public void notifySucceeded(final int type) {
        // The listener is read before cancelIdentify clears it.
        final ActivityTypeInfo listener = identifyListener;
        // Cleared first, so cancelIdentify does not call cancelAuthentication on an authentication
        // that has already succeeded.
        identifying = false;
        cancelIdentify();
        if (listener != null) {
            runTask(new Runnable() {
                @Override
                public void run() {
                    listener.onSucceed(type);
                }
            });
        }
    }

    public void notifyFailed(final int type) {
        final ActivityTypeInfo listener = identifyListener;
        failedCount++;
        // With maxAttempts 3, the first mismatch gives remaining 2 and onNotMatch(2, type). The
        // third gives 0, which cancels the authentication and calls onFailed(type, true).
        final int remaining = maxAttempts - failedCount;
        if (remaining <= 0) {
            cancelIdentify();
        }
        if (listener == null) {
            // After a cancel, a mismatch is still counted but no one is told.
            return;
        }
        runTask(new Runnable() {
            @Override
            public void run() {
                if (remaining > 0) {
                    listener.onNotMatch(remaining, type);
                } else {
                    listener.onFailed(type, true);
                }
            }
        });
    }

    public void notifyError(final int type, final boolean deviceLocked) {
        final ActivityTypeInfo listener = identifyListener;
        // Unlike notifySucceeded, identifying is still set here, so a running authentication is
        // cancelled as well.
        cancelIdentify();
        if (listener == null) {
            return;
        }
        runTask(new Runnable() {
            @Override
            public void run() {
                if (deviceLocked) {
                    listener.onStartFailedByDeviceLocked();
                } else {
                    listener.onFailed(type, false);
                }
            }
        });
    }
}
