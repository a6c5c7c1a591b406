/*
 * Drives the Meizu fingerprint SDK through the ActivityTypes lifecycle. Support is decided by the
 * device manufacturer string, and enrollment by whether the SDK lists any fingerprint ids.
 * startAuthentication identifies against all of those ids and reports outcomes tagged with 2.
 * Cancellation calls abort on the same manager field.
 */
package app.fingerprint;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import app.fingerprint.ActivityTypes;
import meizu.MeizuFingerprint;

public class MeizuFingerprintHelper extends ActivityTypes {

    private MeizuFingerprint manager;

    public MeizuFingerprintHelper(Context context, ActivityTypes.Callback callback) {
        super(context, callback);
        try {
            this.manager = MeizuFingerprint.getInstance();
            // getInstance can yield null here; then support and enrollment are left untouched and
            // later abort calls are skipped.
            if (this.manager != null) {
                this.setSupported(this.isMeizu(Build.MANUFACTURER));
                int[] fingerIds = this.manager.getFingerprintIds();
                this.setEnrolled(fingerIds != null && fingerIds.length > 0);
            }
        } catch (Throwable throwable) {
            this.handleException(throwable);
        }
        // Aborting at the end of construction stops any identify session already running before
        // this helper starts its own.
        this.cancelAuth();
    }

    private void cancelAuth() {
        try {
            if (this.manager != null) {
                this.manager.abort();
            }
        } catch (Throwable throwable) {
            this.handleException(throwable);
        }
    }

    @Override
    protected void cancelAuthentication() {
        this.cancelAuth();
    }

    @Override
    protected void startAuthentication() {
        try {
            // The manager is fetched again for each scan; if it is null, the resulting exception
            // is caught below and reported as an error tagged 2.
            this.manager = MeizuFingerprint.getInstance();
            this.manager.startIdentify(new MeizuFingerprint.IdentifyListener(){

                @Override
                public void onIdentified(int n, boolean bl) {
                    MeizuFingerprintHelper.this.notifySucceeded(2);
                }

                @Override
                public void onNoMatch() {
                    MeizuFingerprintHelper.this.notifyFailed(2);
                }
            }, this.manager.getFingerprintIds());
        } catch (Throwable throwable) {
            this.handleException(throwable);
            this.notifyError(2, false);
        }
    }

    private boolean isMeizu(String manufacturer) {
        // This is a case-insensitive substring test, so "meizu" and "Meizu Technology" both match;
        // null or empty returns false.
        return !TextUtils.isEmpty(manufacturer) && manufacturer.toUpperCase().contains("MEIZU");
    }
}
