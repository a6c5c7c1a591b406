/*
 * Wraps the Samsung Pass fingerprint SDK for ActivityTypes. The constructor initialises
 * SamsungPass, asks it whether feature 0 is enabled and asks the SDK whether a finger is
 * registered. Starting and cancelling are both handed to runTask as Runnables. During
 * identification the SDK reports in two steps: onFinished stores a status code in the shared state
 * field, and onCompleted then maps that stored code to success, failure, silence or error. The
 * mapping therefore depends on onFinished arriving first.
 */
package app.fingerprint;

import android.content.Context;
import app.fingerprint.ActivityTypes;
import samsung.SamsungFingerprint;
import samsung.SamsungPass;
import samsung.SamsungUnsupportedException;

public class SamsungFingerprintHelper extends ActivityTypes {

    private SamsungFingerprint sdk;
    /**
     * Holds the last status from onFinished and is -1 until the first one arrives. It is not reset
     * between scans, so an error raised before any status carries -1 or the previous scan's code.
     */
    private int state = -1;

    public SamsungFingerprintHelper(Context context, ActivityTypes.Callback callback) {
        super(context, callback);
        try {
            SamsungPass pass = new SamsungPass();
            pass.initialize(this.context);
            this.sdk = new SamsungFingerprint(this.context);
            this.setSupported(pass.isFeatureEnabled(0));
            this.setEnrolled(this.sdk.hasRegisteredFinger());
        } catch (Throwable throwable) {
            this.handleException(throwable);
        }
    }

    @Override
    protected void cancelAuthentication() {
        this.runTask(new Runnable(){

            @Override
            public void run() {
                try {
                    // sdk stays null if construction failed, in which case cancelling does
                    // nothing.
                    if (SamsungFingerprintHelper.this.sdk != null) {
                        SamsungFingerprintHelper.this.sdk.cancelIdentify();
                    }
                } catch (Throwable throwable) {
                    SamsungFingerprintHelper.this.handleException(throwable);
                }
            }
        });
    }

    @Override
    protected void startAuthentication() {
        this.runTask(new Runnable(){

            @Override
            public void run() {
                try {
                    SamsungFingerprint samsungFingerprint;
                    samsungFingerprint = SamsungFingerprintHelper.this.sdk;
                    samsungFingerprint.startIdentify(new SamsungFingerprint.IdentifyListener(){

                        @Override
                        public void onCompleted() {
                            // Statuses 0 and 100 both count as success and are reported with tag
                            // 1, not with the status itself.
                            switch (SamsungFingerprintHelper.this.state) {
                                case 0: 
                                case 100: {
                                    SamsungFingerprintHelper.this.notifySucceeded(1);
                                    break;
                                }
                                default: {
                                    switch (SamsungFingerprintHelper.this.state) {
                                        case 7: 
                                        case 13: {
                                            // Statuses 4, 7, 9, 12, 13, 16 and 51 are all reported
                                            // as failures carrying the status; the separate case
                                            // groups behave identically.
                                            SamsungFingerprintHelper.this.notifyFailed(SamsungFingerprintHelper.this.state);
                                            break;
                                        }
                                        case 16: 
                                        case 51: {
                                            SamsungFingerprintHelper.this.notifyFailed(SamsungFingerprintHelper.this.state);
                                            break;
                                        }
                                        // Status 8 produces no callback at all.
                                        case 8: {
                                            break;
                                        }
                                        case 4: {
                                            SamsungFingerprintHelper.this.notifyFailed(SamsungFingerprintHelper.this.state);
                                            break;
                                        }
                                        case 12: 
                                        case 9: {
                                            SamsungFingerprintHelper.this.notifyFailed(SamsungFingerprintHelper.this.state);
                                            break;
                                        }
                                        default: {
                                            // Any other status becomes an error with the flag
                                            // false, including the initial -1 if onCompleted comes
                                            // before onFinished.
                                            SamsungFingerprintHelper.this.notifyError(SamsungFingerprintHelper.this.state, false);
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFinished(int n) {
                            SamsungFingerprintHelper.this.state = n;
                        }
                    });
                } catch (Throwable throwable) {
                    // Only a SamsungUnsupportedException of type 1 sets the error flag to true and
                    // skips handleException. Every other throwable, including one caused by a null
                    // sdk, is logged and reported with the flag false.
                    if (throwable instanceof SamsungUnsupportedException) {
                        if (((SamsungUnsupportedException)throwable).getType() == 1) {
                            SamsungFingerprintHelper.this.notifyError(SamsungFingerprintHelper.this.state, true);
                        } else {
                            SamsungFingerprintHelper.this.handleException(throwable);
                            SamsungFingerprintHelper.this.notifyError(SamsungFingerprintHelper.this.state, false);
                        }
                    } else {
                        SamsungFingerprintHelper.this.handleException(throwable);
                        SamsungFingerprintHelper.this.notifyError(SamsungFingerprintHelper.this.state, false);
                    }
                }
            }
        });
    }
}
