// Stand-in for com.inmobi.ads.InMobiBanner, an InMobi banner view. The InMobi ad service is not
// rebuilt here: the view stays empty, and each load answers "no ad" through the listener's
// onAdLoadFailed (on the main thread), as a failed load does, so the screen goes on without it.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.inmobi.ads.listeners.BannerAdEventListener;

public class InMobiBanner extends RelativeLayout {

    private BannerAdEventListener listener;
    private boolean destroyed;

    /**
     * The placement id is ignored, so every placement gets the same no-fill answer.
     */
    public InMobiBanner(Context context, long placementId) {
        super(context);
    }

    public InMobiBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            BannerAdEventListener current = listener;
            if (!destroyed && current != null) {
                current.onAdLoadFailed(this, InMobiAdRequestStatus.noFill());
            }
        });
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        removeAllViews();
    }
}
