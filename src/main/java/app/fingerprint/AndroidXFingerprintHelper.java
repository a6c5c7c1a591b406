/*
 * Adapts the FingerprintCompat API to the ActivityTypes callback scheme. The constructor records
 * whether hardware is detected and whether fingerprints are enrolled. startAuthentication opens a
 * scan tied to a fresh CancellationSignal, and cancelAuthentication signals that same object. Scan
 * outcomes are forwarded through notifySucceeded, notifyFailed and notifyError, each tagged with
 * 0, and any throwable is passed to handleException instead of escaping.
 */
package app.fingerprint;

import android.content.Context;
import androidx.core.os.CancellationSignal;
import app.fingerprint.ActivityTypes;
import fingerprintcompat.FingerprintCompat;

public class AndroidXFingerprintHelper extends ActivityTypes {
    private CancellationSignal cancellationSignal;
    private FingerprintCompat fingerprintCompat;

    public AndroidXFingerprintHelper(Context context, ActivityTypes.Callback callback, boolean secExceptionEnabled) {
        super(context, callback);
        try {
            // If FingerprintCompat.from or either query throws, supported and enrolled keep
            // whatever the base class set, and the error goes to handleException.
            this.fingerprintCompat = FingerprintCompat.from(this.context);
            this.setSupported(this.fingerprintCompat.isHardwareDetected());
            this.setEnrolled(this.fingerprintCompat.hasEnrolledFingerprints());
        } catch (Throwable error) {
            this.handleException(error);
        }
    }

    @Override
    protected void cancelAuthentication() {
        try {
            // The signal is null until the first startAuthentication call, so cancelling before
            // any scan does nothing.
            if (this.cancellationSignal != null) {
                this.cancellationSignal.a();
            }
        } catch (Throwable error) {
            this.handleException(error);
        }
    }

    @Override
    protected void startAuthentication() {
        try {
            // A new signal is made for each scan, so cancelAuthentication only reaches the most
            // recent one.
            this.cancellationSignal = new CancellationSignal();
            this.fingerprintCompat.authenticate(null, 0, this.cancellationSignal, new FingerprintCompat.AuthCallback(){

                @Override
                public void onError(int n, CharSequence charSequence) {
                    super.onError(n, charSequence);
                    // Codes 5 and 10 end the scan with no notification; any other code is
                    // reported, with the second argument true only for 7 or 9.
                    if (n == 5 || n == 10) {
                        return;
                    }
                    AndroidXFingerprintHelper.this.notifyError(0, n == 7 || n == 9);
                }

                @Override
                public void onFailed() {
                    super.onFailed();
                    AndroidXFingerprintHelper.this.notifyFailed(0);
                }

                @Override
                public void onSucceeded(FingerprintCompat.AuthResult authResult) {
                    super.onSucceeded(authResult);
                    AndroidXFingerprintHelper.this.notifySucceeded(0);
                }
            }, null);
        } catch (Throwable throwable) {
            // A failure to start is still reported as an error, with the flag false, so the caller
            // always gets an outcome.
            this.handleException(throwable);
            this.notifyError(0, false);
        }
    }

    @Override
    protected boolean supportsCrypto() {
        return false;
    }
}
