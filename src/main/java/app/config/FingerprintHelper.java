/*
 * Decides whether fingerprint authentication can be offered. createAuthenticator builds and
 * initializes a FingerprintSession in compat mode. isFingerprintAvailable then requires, in order,
 * the USE_FINGERPRINT permission, detected hardware, at least one enrolled fingerprint and a
 * secure keyguard, and it stops at the first check that fails.
 */
package app.config;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import app.fingerprint.ActivityTypes;
import app.fingerprint.FingerprintSession;

public class FingerprintHelper {

    public static boolean checkResult(FingerprintSession authenticator) {
        try {
            // Any Throwable from the hardware query counts as no hardware.
            return authenticator.isHardwareDetected();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isFingerprintEnabled(Context context,
                                               FingerprintSession authenticator) {
        boolean finger = checkResult(authenticator);
        // In debug mode with hardware present, the debugNoFingerprint setting can force the result
        // to false; without hardware the result stays false whatever the settings.
        if (finger && AppConfig.getInstance(context).debugMode) {
            return !AppConfig.getInstance(
                    context).debugNoFingerprint;
        } else {
            return finger;
        }
    }

    public static FingerprintSession createAuthenticator(Context context) {
        FingerprintSession authenticator = new FingerprintSession(context);
        authenticator.setCompatMode(true);
        authenticator.setErrorListener(new ActivityTypes.ErrorListener() {
            @Override
            public void onError(Throwable e) {
                // Session errors are only logged at info level and are not rethrown.
                Log.i("s", e.toString());
            }
        });
        authenticator.init();
        return authenticator;
    }

    public static boolean isFingerprintAvailable(Context context, FingerprintSession authenticator) {
        KeyguardManager keyguardManager =
                (KeyguardManager) context.getApplicationContext()
                        .getSystemService(Context.KEYGUARD_SERVICE);
        return ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.USE_FINGERPRINT
        ) == PackageManager.PERMISSION_GRANTED &&
                FingerprintHelper.isFingerprintEnabled(context, authenticator) &&
                FingerprintHelper.hasFingerprintsEnrolled(authenticator) &&
                keyguardManager.isKeyguardSecure();
    }

    public static boolean hasFingerprintsEnrolled(FingerprintSession authenticator) {
        // Not wrapped in a try block, so a failure from the session reaches the caller.
        return authenticator.hasEnrolledFingerprints();
    }

}
