// Stand-in for com.inmobi.sdk.SdkInitializationListener, told when the InMobi SDK has started.
// The InMobi ad service is not rebuilt here; see InMobiSdk.
package com.inmobi.sdk;

public interface SdkInitializationListener {
    /** Null when the SDK started, else what went wrong. */
    void onInitializationComplete(Error error);
}
