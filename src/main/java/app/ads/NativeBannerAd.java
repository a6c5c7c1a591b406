/*
 * Manages one native banner per subclass with a two-slot scheme: currentAd and adView for what is
 * displayed, loadingAd and cachedView for a pending or loaded-but-unshown result. reload gates
 * requests on canShow, an existing cache, a request in flight and banner_load_interval. The
 * listener stores a loaded view and posts an IntHolder carrying the ad type on the default event
 * bus, so screens can call showAd. showAd swaps the cached view in, destroys the replaced loader
 * and can tint the ad background. release destroys both loaders and clears all state.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zennolix.fingerprint.protector.master.R;

import java.util.ArrayList;

import ads.core.AdError;
import ads.core.AdInfo;
import ads.core.AdItem;
import ads.core.NativeAdListener;
import ads.core.BannerAdLoader;
import ads.core.AdRequestList;
import app.config.AppLogger;
import app.config.ConfigReader;
import app.model.IntHolder;
import app.util.AppUtils;
import org.greenrobot.eventbus.EventBus;

public abstract class NativeBannerAd {
    public BannerAdLoader currentAd;
    public View adView;
    public BannerAdLoader loadingAd;
    public View cachedView;
    /**
     * Reset to 0 on failure, on release and when showAd finds nothing to show; each case lets the
     * next reload run without waiting.
     */
    public long lastLoadTime;

    public abstract ArrayList<AdItem> buildAdList(Activity activity);

    public abstract boolean canShow(Activity activity, int i);

    public abstract String getAdTag(int i);

    public boolean showAd(Activity activity, int i, ViewGroup viewGroup, int bgColor) {
        if(activity==null || viewGroup==null){
            return false;
        }
        if (!canShow(activity, i)) {
            if (viewGroup.getChildCount() > 0) {
                viewGroup.removeAllViews();
            }
            return false;
        }
        View cv = cachedView ;
        if (cv == null && adView == null) {
            // Nothing is loaded yet, so the throttle is cleared and the next reload starts a
            // request immediately.
            lastLoadTime = 0;
            return false;
        }
        if (cv != null) {
            try {
                adView = cv;
                cachedView = null;
                // The loader is swapped only when a pending one exists; the previous currentAd is
                // destroyed first.
                if (loadingAd != null) {
                    if (currentAd != null) {
                        currentAd.destroy(activity);
                    }
                    currentAd = loadingAd;
                    loadingAd = null;
                }
            }catch (Exception exception){
                exception.printStackTrace();
            }
        }
        if (adView != null) {
            AppLogger.logAd("AdLog", String.format("%s, start destroyAdView", getAdTag(i)));
            // Removes adView from its old parent, which Android requires before adding it to
            // viewGroup.
            destroyAdView();
            viewGroup.removeAllViews();
            viewGroup.addView(adView);
            if(adView.findViewById(R.id.ad_native_layout)!=null ){
                // -1 keeps the layout's own background; any other value is applied to the
                // ad_native_layout view when the ad layout contains one.
                if(bgColor!= -1){
                    adView.findViewById(R.id.ad_native_layout).setBackgroundColor(bgColor);
                }
            }
            AppLogger.logAd("AdLog", String.format("%s, showAd success", getAdTag(i)));
            return true;
        }
        return false;
    }

    public void destroyAdView() {
        if (adView != null) {
            ViewGroup vg = (ViewGroup) adView.getParent();
            if (vg != null) {
                AppLogger.logAd("AdLog", String.format("%s, destroyAdView", "NativeBannerAd"));
                vg.removeAllViews();
            }
        }
    }

    public void release(Activity activity) {
        if (currentAd != null) {
            currentAd.destroy(activity);
            currentAd = null;
        }
        if (loadingAd != null) {
            loadingAd.destroy(activity);
            loadingAd = null;
        }
        adView = null;
        cachedView = null;
        lastLoadTime = 0;
    }

    public synchronized void reload(Activity activity, int i, Releasable releasable) {
        if (activity != null) {

            if (canShow(activity, i)) {
                if (cachedView != null) {
                    AppLogger.logAd("AdLog", String.format("%s, reload return, has cache", getAdTag(i)));
                } else if (loadingAd != null) {
                    AppLogger.logAd("AdLog", String.format("%s, reload return, is loading", getAdTag(i)));
                } else if (System.currentTimeMillis() - lastLoadTime < ((long) ConfigReader.getInt(activity, "banner_load_interval", 30000))) {
                    AppLogger.logAd("AdLog", String.format("%s, reload return, not time:"+AppUtils.formatDateMinutes(lastLoadTime), getAdTag(i)));
                } else {
                    AdRequestList adRequest = new AdRequestList(new NativeBannerLoadListener(i, releasable));
                    adRequest.addAll(buildAdList(activity));
                    loadingAd = new BannerAdLoader();
                    loadingAd.load(activity, adRequest, true);
                    lastLoadTime = System.currentTimeMillis();
                    AppLogger.logAd("AdLog", String.format("%s, reload:%s", getAdTag(i), AppUtils.formatDateMinutes(lastLoadTime)));
                }
            }
        }
    }

    public class NativeBannerLoadListener implements NativeAdListener {
        public final int adType;
        public final Releasable callback;

        public NativeBannerLoadListener(int i, Releasable valueReleaser) {
            this.adType = i;
            this.callback = valueReleaser;
        }

        @Override
        public void onAdLoaded(Context context, View view, AdInfo adInfo) {
            if (view != null) {
                AppLogger.logAd("AdLog", String.format("%s, reload success", getAdTag(adType)));
                cachedView = view;
                // Rather than a direct callback, listeners on the event bus learn that a banner of
                // this type is ready.
                EventBus.getDefault().post(new IntHolder(adType));
            }
        }

        @Override
        public void onAdFailed(AdError adError) {
            // Failure clears the throttle and the in-flight loader so the next reload retries at
            // once; no event or callback is sent.
            lastLoadTime = 0;
            loadingAd = null;
            if (adError != null) {
                AppLogger.logAd("AdLog", String.format("%s, onAdLoadFailed:%s", getAdTag(adType), adError));
            }
        }

        @Override
        public void onAdClosed(Context context, AdInfo adInfo) {
            // The Releasable given to reload is run when the ad is closed.
            if (callback != null) {
                callback.release();
            }
        }
    }

}
