/*
 * Bridges one InMobiBanner's callbacks to the MediationListener the BannerAdapter holds at that
 * moment; each callback reads adapter.listener afresh and drops the event when it is null. A load
 * success passes the container rather than the banner itself, a failure becomes an AdError
 * carrying the SDK's status code and message, and a dismissal becomes onAdClosed.
 */
package ads.inmobi;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.listeners.BannerAdEventListener;

import ads.core.AdError;
import ads.core.AdInfo;
import ads.core.AdMediation.MediationListener;
import app.util.AppUtils;

/**
 * Forwards the InMobi banner's events to the adapter's listener; a loaded banner is handed on in
 * its sized container. Loads are tagged "IM"/"B" with the placement id.
 */
public final class BannerEventListener extends BannerAdEventListener {
    public final Context context;
    public final BannerAdapter adapter;
    public final Activity activity;
    public final FrameLayout container;

    public BannerEventListener(Context context, BannerAdapter adapter, Activity activity, FrameLayout container) {
        this.context = context;
        this.adapter = adapter;
        this.activity = activity;
        this.container = container;
    }

    @Override
    public void onAdLoadSucceeded(InMobiBanner ad, AdMetaInfo info) {
        AppUtils.getInstance().logMessage(context, adapter.tag + ":onAdLoadSucceeded");
        MediationListener listener = adapter.listener;
        if (listener != null) {
            // The activity, not the stored context, is passed as the context of the loaded event.
            listener.onAdLoaded(activity, container, new AdInfo("IM", "B", adapter.adId, null));
        }
    }

    @Override
    public void onAdLoadFailed(InMobiBanner ad, InMobiAdRequestStatus status) {
        // The same text is logged and used as the AdError message, so logs and listeners see the
        // identical failure.
        String message = adapter.tag + ":onAdLoadFailed, errorCode: " + status.getStatusCode() + " # " + status.getMessage();
        AppUtils.getInstance().logMessage(context, message);
        MediationListener listener = adapter.listener;
        if (listener != null) {
            listener.onError(context, new AdError(message));
        }
    }

    @Override
    public void onAdClicked(InMobiBanner ad) {
        AppUtils.getInstance().logMessage(context, adapter.tag + ":onAdClicked");
        MediationListener listener = adapter.listener;
        if (listener != null) {
            listener.onAdClicked(context, new AdInfo("IM", "B", adapter.adId, null));
        }
    }

    @Override
    public void onAdImpression(InMobiBanner ad) {
        // Impressions are forwarded without being logged.
        MediationListener listener = adapter.listener;
        if (listener != null) {
            listener.onAdImpression(context);
        }
    }

    @Override
    public void onAdDismissed(InMobiBanner ad) {
        // A dismissed banner is reported as closed with a fresh AdInfo of the same network, format
        // and unit.
        MediationListener listener = adapter.listener;
        if (listener != null) {
            listener.onAdClosed(context, new AdInfo("IM", "B", adapter.adId, null));
        }
    }
}
