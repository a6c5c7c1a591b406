/*
 * Presents the fingerprint backends to the screens. init must run first: it builds the framework
 * backend and, in compat mode when that backend is not usable, a Samsung backend or else a Meizu
 * one as backup. Every later query and startIdentify go through current, which prefers the primary
 * backend and falls back to the backup. Backend errors pass through a single sink to whichever
 * error listener is set when they occur.
 */
package app.fingerprint;

import android.content.Context;

/**
 * The fingerprint reader as the screens use it: it picks the first usable backend (the framework
 * one, or in compat mode a Samsung or Meizu one) and runs identifications on it.
 */
public class FingerprintSession {
    public final Context context;
    public boolean compatMode;
    public ActivityTypes.ErrorListener errorListener;
    public ActivityTypes primary;
    public ActivityTypes backup;

    public FingerprintSession(Context context) {
        // The application context is kept, so the session does not hold on to an activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setCompatMode(boolean compatMode) {
        this.compatMode = compatMode;
    }

    public void setErrorListener(ActivityTypes.ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void init() {
        // The sink reads errorListener on each error, so a listener set after init still receives
        // errors.
        ActivityTypes.Callback sink = new ActivityTypes.Callback() {
            @Override
            public void onError(Throwable e) {
                if (errorListener != null) {
                    errorListener.onError(e);
                }
            }
        };
        primary = new AndroidXFingerprintHelper(context, sink, true);
        // The compat backends are probed only when the framework one cannot be used, and Meizu is
        // tried only when Samsung reports no hardware.
        if (compatMode && !primary.isUsable()) {
            ActivityTypes samsung = new SamsungFingerprintHelper(context, sink);
            if (samsung.isSupported()) {
                backup = samsung;
            } else {
                ActivityTypes meizu = new MeizuFingerprintHelper(context, sink);
                if (meizu.isSupported()) {
                    backup = meizu;
                }
            }
        }
    }

    public ActivityTypes current() {
        if (primary != null && primary.isUsable()) {
            return primary;
        }
        if (backup != null && backup.isUsable()) {
            return backup;
        }
        // Also null before init, since both backends are still null then.
        return null;
    }

    public boolean isHardwareDetected() {
        return (primary != null && primary.isSupported()) || (backup != null && backup.isSupported());
    }

    /**
     * True only when some backend has both the hardware and enrolled fingers.
     */
    public boolean hasEnrolledFingerprints() {
        return current() != null;
    }

    public void startIdentify(int maxAttempts, ActivityTypes.ActivityTypeInfo listener) {
        ActivityTypes backend = current();
        if (backend != null) {
            backend.startIdentify(maxAttempts, listener);
        } else if (listener != null) {
            // With no usable backend, the listener gets the same onFailed(-1, false) that a
            // backend gives when it is not usable.
            listener.onFailed(-1, false);
        }
    }

    /**
     * Both backends are cancelled, since the session does not record which one started the
     * identification.
     */
    public void cancel() {
        if (primary != null) {
            primary.cancelIdentify();
        }
        if (backup != null) {
            backup.cancelIdentify();
        }
    }

    /**
     * After release, init must run again before current can return a backend.
     */
    public void release() {
        cancel();
        primary = null;
        backup = null;
    }
}
