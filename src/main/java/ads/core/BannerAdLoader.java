/*
 * Walks a request's items one at a time. loadNext creates the item's adapter and starts its load,
 * and that load's ItemListener either passes a loaded view to the NativeAdListener or, on error,
 * destroys the adapter and resumes loadNext. callback marks the current ItemListener, so events
 * from an earlier or destroyed adapter are ignored. Call load first; destroy ends the load.
 */
package ads.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.config.AppLogger;

/**
 * Loads the first ad of a request's items that comes: each item is handed to its adapter in list
 * order, and an error moves on to the next. The request's NativeAdListener gets the loaded view,
 * or one failure (on the main thread) once every item has failed.
 */
public class BannerAdLoader {
    public AdMediation adMediation;
    public AdMediation.MediationListener callback;
    public NativeAdListener adListener;
    public AdRequestList request;
    public Activity activity;
    /**
     * Position of the next item to try; it is advanced before the adapter loads, so an error
     * reported from inside load moves on instead of retrying.
     */
    public int index;
    public boolean tryAll;

    public void load(Activity activity, AdRequestList request, boolean tryAll) {
        this.activity = activity;
        this.request = request;
        this.tryAll = tryAll;
        this.index = 0;
        // A request whose listener is not a NativeAdListener still loads, but nothing is reported.
        this.adListener = request != null && request.adListener instanceof NativeAdListener ? (NativeAdListener) request.adListener : null;
        loadNext(null);
    }

    public void loadNext(AdError lastError) {
        AdError error = lastError;
        while (request != null && index < request.size()) {
            AdItem item = request.get(index++);
            AdMediation mediation = AdMediation.create(item);
            if (mediation == null) {
                // Kept only as the error to report if no later item starts; a request whose only
                // item lacks an account_id fails with this message.
                error = new AdError(item + ": no adapter for this ad source");
                continue;
            }
            ItemListener listener = new ItemListener(mediation);
            // Set before load because an adapter may report synchronously, and ItemListener
            // ignores events unless callback is itself.
            adMediation = mediation;
            callback = listener;
            try {
                mediation.load(activity, item, listener);
            } catch (Throwable t) {
                listener.onError(activity, new AdError(mediation.describe() + ": " + t));
            }
            return;
        }
        // An empty or null request reports "no ad source".
        fail(error != null ? error : new AdError("no ad source"));
    }

    public void fail(final AdError error) {
        final NativeAdListener listener = adListener;
        if (listener == null) {
            return;
        }
        // Always posted, so the failure arrives on the main thread after the current call returns,
        // even when it began inside load.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A loader destroyed meanwhile reports nothing.
                if (adListener == listener) {
                    listener.onAdFailed(error);
                }
            }
        });
    }

    public void destroy(Activity activity) {
        if (adMediation != null) {
            adMediation.destroy(activity);
            adMediation = null;
        }
        callback = null;
        adListener = null;
    }

    public class ItemListener implements AdMediation.MediationListener {
        public final AdMediation mediation;

        public ItemListener(AdMediation mediation) {
            this.mediation = mediation;
        }

        @Override
        public void onError(Context context, AdError adError) {
            if (callback != this) {
                return;
            }
            AppLogger.logAd("AdLog", "BannerAdLoader, " + mediation.describe() + " failed: " + adError);
            mediation.destroy(activity);
            adMediation = null;
            callback = null;
            // With tryAll false, the first failing item ends the whole load.
            if (tryAll) {
                loadNext(adError);
            } else {
                fail(adError);
            }
        }

        @Override
        public void onAdLoaded(Context context, View view, AdInfo adInfo) {
            if (callback != this) {
                return;
            }
            if (adListener != null) {
                adListener.onAdLoaded(context, view, adInfo);
            }
        }

        @Override
        public void onAdClosed(Context context, AdInfo adInfo) {
            if (callback == this && adListener != null) {
                adListener.onAdClosed(context, adInfo);
            }
        }
    }
}
