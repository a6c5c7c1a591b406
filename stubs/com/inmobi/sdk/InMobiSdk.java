// Stand-in for com.inmobi.sdk.InMobiSdk, the start of the InMobi ad SDK. The InMobi ad service is
// not rebuilt here: starting needs no server and always succeeds (told on the main thread); the
// ads themselves then answer "no ad" (see InMobiBanner, InMobiNative).
package com.inmobi.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public final class InMobiSdk {

    private InMobiSdk() {
    }

    /**
     * The account id and consent are ignored, so any account id succeeds.
     */
    public static void init(Context context, String account, JSONObject consent, SdkInitializationListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(null));
        }
    }
}
