/*
 * Keeps a cursor into requestList, the MediationAd currently loading and the last error.
 * loadRequest does nothing unless enabled is true, and a chain starts with
 * loadRequest(nextRequest()). Each adapter gets its own HolderListener, and callbacks from an
 * adapter that is no longer the current mediation are ignored, so a stale ad can neither advance
 * the chain nor reach the listener.
 */
package ads.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Loads a full-screen ad: the request's items are tried in order (nextRequest, loadRequest) until
 * one loads; the listener gets the loaded ad, or one failure once none is left.
 */
public class AdHolder {
    public MediationAd mediation;
    public Activity activity;
    public boolean enabled;
    public String tag;
    public int index;
    public FullScreenListener listener;
    public AdRequestList requestList;
    public AdError lastError;

    public AdItem nextRequest() {
        if (requestList == null || index >= requestList.size()) {
            return null;
        }
        // The cursor is post-incremented, so each item is handed out once; null is returned at the
        // end of the list or when no list is set.
        return requestList.get(index++);
    }

    public void loadRequest(AdItem item) {
        if (!enabled) {
            return;
        }
        // An item whose source has no MediationAd adapter is skipped and its error recorded. The
        // first adapter found starts loading and returns, and the chain resumes from its onError.
        while (item != null) {
            AdMediation adapter = AdMediation.create(item);
            if (adapter instanceof MediationAd) {
                MediationAd ad = (MediationAd) adapter;
                mediation = ad;
                ad.load(activity, item, new HolderListener(ad));
                return;
            }
            lastError = new AdError(item + ": no adapter for this ad source");
            item = nextRequest();
        }
        // Reached only when no item is left. The listener is captured now and the failure is
        // posted to the main thread, where it is delivered only if the same listener is still set;
        // a listener replaced in the meantime never sees the old failure.
        final FullScreenListener current = listener;
        // With no error recorded, as when the list was empty from the start, a generic "no ad
        // source" error is reported.
        final AdError error = lastError != null ? lastError : new AdError("no ad source");
        if (current != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (listener == current) {
                        current.onLoadFailed(error);
                    }
                }
            });
        }
    }

    public class HolderListener implements AdMediation.MediationListener {
        public final MediationAd ad;
        public LoadedAd loadedAd;

        public HolderListener(MediationAd ad) {
            this.ad = ad;
        }

        @Override
        public void onError(Context context, AdError adError) {
            // A late error from an adapter that has already been replaced must not start the next
            // item a second time.
            if (mediation != ad) {
                return;
            }
            // The failed adapter is destroyed and cleared before the next item is tried, and its
            // error is kept in case it turns out to be the last.
            ad.destroy(activity);
            mediation = null;
            lastError = adError;
            loadRequest(nextRequest());
        }

        @Override
        public void onAdLoaded(Context context, View view, AdInfo adInfo) {
            if (mediation != ad) {
                return;
            }
            // Kept so the later impression callback can hand the listener this same LoadedAd.
            loadedAd = new LoadedAd(ad, adInfo);
            if (listener != null) {
                listener.onAdLoaded(context, loadedAd);
            }
        }

        @Override
        public void onAdImpression(Context context) {
            if (mediation == ad && listener != null) {
                listener.onAdShown(context, loadedAd);
            }
        }

        @Override
        public void onAdClosed(Context context, AdInfo adInfo) {
            if (mediation == ad && listener != null) {
                listener.onAdClosed(context);
            }
        }
    }
}
