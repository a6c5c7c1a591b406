// Stand-in for androidx.core.hardware.fingerprint.FingerprintManagerCompat, under the short name the
// code imports: hands on to the framework FingerprintManager (API 23+), so the device (or
// Robolectric's shadow of it) answers.
package fingerprintcompat;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Handler;

import androidx.core.os.CancellationSignal;

@SuppressWarnings("deprecation")
public final class FingerprintCompat {
    private final Context context;

    public static final class CryptoObject {
    }

    public static final class AuthResult {
        private final CryptoObject cryptoObject;

        public AuthResult(CryptoObject cryptoObject) {
            this.cryptoObject = cryptoObject;
        }

        public CryptoObject getCryptoObject() {
            return cryptoObject;
        }
    }

    public abstract static class AuthCallback {
        public void onError(int errMsgId, CharSequence errString) {
        }

        public void onHelp(int helpMsgId, CharSequence helpString) {
        }

        public void onSucceeded(AuthResult result) {
        }

        public void onFailed() {
        }
    }

    private FingerprintCompat(Context context) {
        this.context = context;
    }

    public static FingerprintCompat from(Context context) {
        return new FingerprintCompat(context);
    }

    private FingerprintManager manager() {
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)) {
            return null;
        }
        return context.getSystemService(FingerprintManager.class);
    }

    public boolean isHardwareDetected() {
        FingerprintManager fm = manager();
        return fm != null && fm.isHardwareDetected();
    }

    public boolean hasEnrolledFingerprints() {
        FingerprintManager fm = manager();
        return fm != null && fm.hasEnrolledFingerprints();
    }

    public void authenticate(CryptoObject crypto, int flags, CancellationSignal cancel,
                             final AuthCallback callback, Handler handler) {
        FingerprintManager fm = manager();
        if (fm == null) {
            return;
        }
        android.os.CancellationSignal signal = cancel == null ? null
                : (android.os.CancellationSignal) cancel.getCancellationSignalObject();
        // The crypto argument is ignored here and null always goes to the framework, unlike
        // FingerprintManagerCompat, which hands on the wrapped crypto object.
        fm.authenticate(null, signal, flags, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                callback.onError(errorCode, errString);
            }

            @Override
            public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                callback.onHelp(helpCode, helpString);
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                // The result always carries a null crypto object here, whereas
                // FingerprintManagerCompat wraps the one from the framework's result.
                callback.onSucceeded(new AuthResult(null));
            }

            @Override
            public void onAuthenticationFailed() {
                callback.onFailed();
            }
        }, handler);
    }
}
