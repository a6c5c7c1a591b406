// Stand-in for com.inmobi.ads.InMobiNative, an InMobi native ad. The InMobi ad service is not
// rebuilt here: each load answers "no ad" through the listener's onAdLoadFailed (on the main
// thread), as a failed load does, and the ad has no content.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inmobi.ads.listeners.NativeAdEventListener;

public class InMobiNative {

    public final Context context;
    private NativeAdEventListener listener;
    private boolean destroyed;

    /**
     * The placement id is ignored, so every placement gets the same no-fill answer.
     */
    public InMobiNative(Context context, long placementId, NativeAdEventListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            NativeAdEventListener current = listener;
            if (!destroyed && current != null) {
                current.onAdLoadFailed(this, InMobiAdRequestStatus.noFill());
            }
        });
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    /** No ad is ever loaded, so there is no landing page to open. */
    public void reportAdClickAndOpenLandingPage() {
    }

    /** No ad is ever loaded, so the ad has no title. */
    public String getAdTitle() {
        return null;
    }

    public String getAdDescription() {
        return null;
    }

    public String getAdCtaText() {
        return null;
    }

    public String getAdIconUrl() {
        return null;
    }
}
