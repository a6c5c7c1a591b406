// Stand-in for androidx.core.os.CancellationSignal: a cancel flag with a listener, joined to a
// framework CancellationSignal for framework calls. Short name beside the full one: a = cancel.
package androidx.core.os;

public final class CancellationSignal {
    public interface OnCancelListener {
        void onCancel();
    }

    private boolean canceled;
    private OnCancelListener listener;
    private android.os.CancellationSignal framework;

    public boolean isCanceled() {
        synchronized (this) {
            return canceled;
        }
    }

    public void cancel() {
        OnCancelListener toCall;
        android.os.CancellationSignal frameworkSignal;
        synchronized (this) {
            if (canceled) {
                return;
            }
            canceled = true;
            toCall = listener;
            frameworkSignal = framework;
        }
        if (toCall != null) {
            toCall.onCancel();
        }
        if (frameworkSignal != null) {
            frameworkSignal.cancel();
        }
    }

    public void a() {
        cancel();
    }

    /**
     * Never waits for a cancel in progress, and calls the listener again if the same one is set
     * after cancel; the real method does neither.
     */
    public void setOnCancelListener(OnCancelListener listener) {
        boolean callNow;
        synchronized (this) {
            this.listener = listener;
            callNow = canceled && listener != null;
        }
        if (callNow) {
            listener.onCancel();
        }
    }

    public Object getCancellationSignalObject() {
        synchronized (this) {
            if (framework == null) {
                framework = new android.os.CancellationSignal();
                if (canceled) {
                    framework.cancel();
                }
            }
            return framework;
        }
    }
}
