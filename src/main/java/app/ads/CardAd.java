/*
 * Holds one card-style ad per subclass as two loader/view pairs: currentAd with adView for what is
 * on screen, and loadingAd with cachedView for a request in flight or a result not yet shown.
 * reload starts a request only when the subclass reports the ad enabled, nothing is cached,
 * nothing is loading and the configured interval has passed. The nested listener then fills
 * cachedView or, on failure, clears loadingAd and the throttle. showAd promotes cachedView into
 * adView, retires the old loader and attaches the view to the caller's container. Subclasses
 * supply the request list, log tag and enable check.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import ads.core.AdError;
import ads.core.AdInfo;
import ads.core.AdItem;
import ads.core.CardAdListener;
import ads.core.CardAdLoader;
import ads.core.AdRequestList;
import app.config.AppLogger;
import app.config.ConfigReader;

public abstract class CardAd {
    public CardAdLoader currentAd;
    public View adView;
    /**
     * Set when reload starts a request. It stays set after a successful load until showAd promotes
     * it to currentAd, and is cleared on failure, so while it is non-null reload skips.
     */
    public CardAdLoader loadingAd;
    public View cachedView;
    /**
     * Start time of the last request, compared with banner_load_interval in reload; 0 lets the
     * next reload through at once.
     */
    public long lastLoadTime;

    public interface CardAdCallback {
        void onAdFailed();

        void onAdLoaded();
    }

    public abstract ArrayList<AdItem> buildAdList(Activity activity);

    public abstract String getAdTag(int i);

    public abstract boolean isEnabled(Activity activity, int i);

    public boolean showAd(Activity activity, int adType, ViewGroup container) {
        if(activity==null || container==null){
            return false;
        }
        // When disabled, the container is emptied so an ad shown earlier does not stay visible.
        if (!isEnabled(activity, adType)) {
            if (container.getChildCount() > 0) {
                container.removeAllViews();
            }
            return false;
        } else if (!hasAd()) {
            return false;
        } else {
            try {
                View cv = cachedView;
                if (cv != null) {
                    adView = cv;
                    cachedView = null;
                    // The old loader's mediation is destroyed and its callback and listener
                    // detached before loadingAd takes its place as currentAd.
                    if (loadingAd != null) {
                        CardAdLoader cardAdLoader = currentAd;
                        if (cardAdLoader != null) {
                            if (cardAdLoader.adMediation != null) {
                                cardAdLoader.adMediation.destroy(activity);
                            }
                            cardAdLoader.callback = null;
                            cardAdLoader.adListener = null;
                        }
                        currentAd = loadingAd;
                        loadingAd = null;
                    }
                }
                if (adView != null) {
                    // Detaches adView from whatever parent holds it, since Android refuses to add
                    // a view that already has a parent; this lets the same view be shown again in
                    // a new container.
                    destroyAdView();
                    container.removeAllViews();
                    container.addView(adView);
                    AppLogger.logAd("AdLog", String.format("%s, showAd success", getAdTag(adType)));
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    public void destroyAdView() {
        ViewGroup vg = null;
        if (adView != null) {
            vg = (ViewGroup) adView.getParent();
        }
        if (vg != null) {
            // Clears every child of the parent, not just adView.
            vg.removeAllViews();
        }
    }

    public boolean hasAd() {
        return cachedView != null || adView != null;
    }

    public synchronized void reload(Activity activity, int adType, CardAdCallback adCallback) {
        if (activity != null) {
            if (isEnabled(activity, adType)) {
                if (cachedView != null) {
                    AppLogger.logAd("AdLog", String.format("%s, reload return, has cache", getAdTag(adType)));
                } else if (loadingAd != null) {
                    AppLogger.logAd("AdLog", String.format("%s, reload return, is loading", getAdTag(adType)));
                } else if (System.currentTimeMillis() - lastLoadTime < ((long) ConfigReader.getInt(activity, "banner_load_interval", 30000))) {
                    AppLogger.logAd("AdLog", String.format("%s, reload return, not time", getAdTag(adType)));
                } else {
                    AdRequestList adRequest = new AdRequestList(new CardAdLoadListener(adType, adCallback));
                    adRequest.addAll(buildAdList(activity));
                    loadingAd = new CardAdLoader();
                    loadingAd.load(activity, adRequest, true);
                    lastLoadTime = System.currentTimeMillis();
                    AppLogger.logAd("AdLog", String.format("%s, reload", getAdTag(adType)));
                }
            }
        }
    }

    public class CardAdLoadListener implements CardAdListener {
        public final int adType;
        public final CardAdCallback callback;

        public CardAdLoadListener(int adType, CardAdCallback callback) {
            this.adType = adType;
            this.callback = callback;
        }

        @Override
        public void onAdLoaded(Context context, View adView, AdInfo adInfo) {
            // A null view changes nothing and the callback is not called.
            if (adView != null) {
                AppLogger.logAd("AdLog", String.format("%s, reload success", getAdTag(adType)));
                cachedView = adView;
                if (callback != null) {
                    callback.onAdLoaded();
                }
            }
        }

        @Override
        public void onAdFailed(AdError adError) {
            lastLoadTime = 0;
            if (callback != null) {
                callback.onAdFailed();
            }
            loadingAd = null;
            if (adError != null) {
                AppLogger.logAd("AdLog", String.format("%s, onAdLoadFailed:%s", getAdTag(adType), adError));
            }
        }

        @Override
        public void onAdClosed(Context context, AdInfo adInfo) {

        }
    }
}
