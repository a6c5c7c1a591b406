/*
 * Manages one interstitial ad at a time. load builds an AdRequestList, wraps it in an AdHolder and
 * starts the first request. LoadCallback stamps lastLoadTime on success and drops the holder on
 * failure or close. show applies a 2-second throttle and checks premium status, canShow and
 * readiness before passing ShowCallback to the mediation. The timestamps drive expiry: isAdReady
 * destroys a loaded ad older than ad_full_expired_time, and load discards a request pending longer
 * than ad_request_expired_time. Subclasses decide eligibility in canShow and record shows in
 * onShown.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

import ads.core.AdError;
import ads.core.LoadedAd;

import ads.core.AdListener;
import ads.core.FullScreenListener;

import ads.core.AdRequestList;

import app.ads.loader.AdLoader;
import app.config.AppConfig;
import app.config.AppLogger;
import app.config.ConfigReader;
import app.config.UserInfo;
import app.holder.TripleHolder;
import app.runnables.BooleanHolder;
import app.util.AppUtils;

import ads.core.AdHolder;

import ads.core.AdMediation;
import ads.core.MediationAd;

import memory.MemoryChecker;

import model.NamedValue;

public abstract class BaseFullAds {
    /**
     * Listener for the current show. show sets it; destroy and load failure clear it.
     */
    public AdResultListener listener;
    /**
     * Holds the in-flight or loaded ad; null means nothing has been requested or everything was
     * destroyed.
     */
    public AdHolder adHolder;
    /**
     * Time of the last successful load. A finished show attempt sets it back to 0, which turns off
     * the age check in isAdReady.
     */
    public long lastLoadTime;
    /**
     * show drops calls that arrive within 2000 ms of the last accepted one.
     */
    public long lastShowTime;
    /**
     * Time of the last load attempt. Compared with ad_request_expired_time, it lets load abandon a
     * request that never finished.
     */
    public long lastRequestTime;
    /**
     * Set after a successful show, so the next load destroys the shown ad and requests a fresh
     * one.
     */
    public boolean isShowing = false;

    public interface DoneCallback {
        void onDone();
    }

    /**
     * An inner class, so it can update the outer lastLoadTime and isShowing. The activity is held
     * weakly; if it has been collected, onShown receives null.
     */
    public class ShowCallback implements MediationAd.ShowListener {

        public final AdResultListener listener;

        public final WeakReference ref;

        public ShowCallback(AdResultListener listener, WeakReference ref) {
            this.listener = listener;
            this.ref = ref;
        }

        @Override
        public void onShowResult(boolean result) {
            if (result) {
                if (listener != null) {
                    listener.onResult(true);
                }
                onShown((Context) ref.get(), System.currentTimeMillis());
                isShowing = true;
                AppLogger.logAd("AdLog", "BaseFullAds, showSuccess:" + AppUtils.formatDateMinutes(System.currentTimeMillis()));
            } else {
                if (listener != null) {
                    listener.onResult(false);
                }
                AppLogger.logAd("AdLog", "BaseFullAds, showFail");
            }

            // Reset on both success and failure, so a shown ad is never aged again by isAdReady.
            lastLoadTime = 0;
        }
    }

    /**
     * Forwards mediation load events. finishCallback runs once the load succeeds or fails, but not
     * on close.
     */
    public class LoadCallback implements FullScreenListener {

        public final DoneCallback finishCallback;

        public final Activity activity;

        public LoadCallback(Activity activity, DoneCallback finishCallback) {
            this.activity = activity;
            this.finishCallback = finishCallback;
        }

        @Override
        public void onAdLoaded(Context activity, LoadedAd loadedAd) {
            lastLoadTime = System.currentTimeMillis();
            AppLogger.logAd("AdLog", "BaseFullAds, onAdLoad:" + AppUtils.formatDateMinutes(lastLoadTime));
            if (finishCallback != null) {
                finishCallback.onDone();
            }
        }

        @Override
        public void onAdShown(Context activity, LoadedAd loadedAd) {
        }

        @Override
        public void onAdClosed(Context activity) {
            AppLogger.logAd("AdLog", "SplashFullAd, onAdClosed");
            // The listener is copied first because destroy nulls the outer field; onClose still
            // reaches the listener that was active when the ad closed.
            AdResultListener closeListener = listener;
            destroy(this.activity);
            if (closeListener != null) {
                closeListener.onClose();
            }
        }


        /**
         * Dropping the holder on failure makes the next load start a new request instead of
         * returning early on adHolder != null.
         */
        @Override
        public void onLoadFailed(AdError adError) {
            if (adError != null) {
                AppLogger.logAd("AdLog", "BaseFullAds, onAdLoadFailed:" + adError);
            }

            destroy(this.activity);
            listener = null;
            if (finishCallback != null) {
                finishCallback.onDone();
            }
        }

    }


    /**
     * Ready means the mediation reports ready and the ad is not older than ad_full_expired_time
     * (default 1,800,000 ms) when lastLoadTime is set. An expired ad is destroyed as a side
     * effect: loaded at T and checked at T + 1,800,001 ms, it returns false and clears adHolder.
     */
    public boolean isAdReady(Activity activity) {
        if (adHolder != null && adHolder.mediation != null && adHolder.mediation.isReady()) {
            final int expiredTime = ConfigReader.getInt(activity, "ad_full_expired_time", 1800000);
            if (lastLoadTime > 0 && ((System.currentTimeMillis() - lastLoadTime) > expiredTime)) {
                destroy(activity);
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }


    public abstract boolean canShow(Context context);

    /**
     * After a show, it always destroys the old ad and requests again. Otherwise it returns early
     * for a ready ad or for a pending request younger than ad_request_expired_time, since adHolder
     * is non-null. A pending request older than that is destroyed and replaced.
     */
    public void load(Activity activity, DoneCallback finishCallback) {
        if (!canShow(activity)) {
            return;
        }

        boolean hasAd = false;
        if (isShowing) {
            destroy(activity);
            isShowing = false;
        } else {
            if (isAdReady(activity)) {
                hasAd = true;
            } else if (lastRequestTime > 0 && System.currentTimeMillis() - lastRequestTime > ConfigReader.getInt(activity, "ad_request_expired_time", 1800000)) {
                destroy(activity);
            } else {
                hasAd = adHolder != null;
            }
        }
        if (hasAd) {
            AppLogger.logAd("AdLog", "BaseFullAds, loadFullAd, hasAd return");
            return;
        }


        final AdRequestList requestList = new AdRequestList(new LoadCallback(activity, finishCallback));
        AppConfig.getInstance(activity).shouldShowHomeAd(activity);
        String adId = AdUtils.getTestAdId(activity, 2);
        String country = AppUtils.getCountryCode(activity);

        // every region falls through to the same ads
        switch (country) {
            case "IR":
                break;
            case "US":
                break;
            case "YE":
                break;
            case "DE":
                break;
            default:
                break;
        }


        // These values go to AdLoader together with the debug test id from slot 2 to fill the
        // request list.
        NamedValue contentPair = new NamedValue("I_Start02", 1);
        BooleanHolder isFull = new BooleanHolder(true);
        TripleHolder fanManager = new TripleHolder(activity, "YOUR_ADMOB_FULL_AD_UNIT_ID");

        requestList.addAll(AdLoader.loadInterstitialAds(activity, adId, contentPair, isFull, fanManager));

        // The new holder is stored before loading starts, so isAdReady and destroy act on it while
        // the request is in flight.
        AdHolder holder = new AdHolder();
        this.adHolder = holder;
        holder.activity = activity;
        Context applicationContext = activity.getApplicationContext();
        holder.enabled = true;
        holder.tag = "";
        AdListener adListener = requestList.adListener;
        // A missing listener, or one that is not a FullScreenListener, throws
        // IllegalArgumentException out of load.
        if (adListener == null) {
            throw new IllegalArgumentException("InterstitialAD:requestList.getADListener() == null, please check.");
        }
        if (!(adListener instanceof FullScreenListener)) {
            throw new IllegalArgumentException("InterstitialAD:requestList.getADListener() type error, please check.");
        }
        holder.index = 0;
        holder.listener = (FullScreenListener) adListener;
        holder.requestList = requestList;
        // On low RAM no request starts. The failure goes through the same listener, so
        // LoadCallback.onLoadFailed destroys this holder and calls finishCallback.
        if (MemoryChecker.getInstance().isRamLow(applicationContext)) {
            AdError error = new AdError("Free RAM Low, can't load ads.");
            AdListener holderListener = holder.listener;
            if (holderListener != null) {
                holderListener.onLoadFailed(error);
            }
            holder.listener = null;
            holder.activity = null;
        } else {
            holder.loadRequest(holder.nextRequest());
        }

        // Stamped on the low-RAM path as well, so every load that gets this far restarts the
        // request-expiry timer.
        lastRequestTime = System.currentTimeMillis();
        AppLogger.logAd("AdLog", "BaseFullAds, loadFullAd:" + AppUtils.formatDateMinutes(lastRequestTime));
    }

    /**
     * Destroys the mediation ad if there is one, detaches the holder, and clears both adHolder and
     * listener. With nothing loaded, it only clears listener.
     */
    public void destroy(Activity activity) {
        AppLogger.logAd("AdLog", "BaseFullAds destroy");
        AdHolder holder = this.adHolder;
        if (holder != null) {
            AdMediation mediation = holder.mediation;
            if (mediation != null) {
                mediation.destroy(activity);
            }
            holder.listener = null;
            holder.activity = null;
            this.adHolder = null;
        }
       this.listener = null;
    }

    /**
     * Calls within 2000 ms of the last accepted one return silently: with lastShowTime T, a call
     * at T+1500 is dropped. A clock that went backwards (now <= lastShowTime) is accepted.
     * lastShowTime is updated before the premium and canShow checks, so rejected calls also
     * restart the throttle.
     */
    public void show(Activity activity, AdResultListener listener) {
        WeakReference ref = new WeakReference(activity);
        if (System.currentTimeMillis() <= lastShowTime || System.currentTimeMillis() - lastShowTime >= 2000) {
            lastShowTime = System.currentTimeMillis();
        } else {
            return;
        }
        if (ref.get() == null) {
            AppLogger.logAd("AdLog", "BaseFullAds, disableShow: vip");
            return;
        }
        if (UserInfo.getInstance((Context) ref.get()).isPremium()) {
            AppLogger.logAd("AdLog", "BaseFullAds, disableShow: vip");
            return;
        }
        if (!canShow((Context) ref.get())) {
            AppLogger.logAd("AdLog", "BaseFullAds, disableShow: time");
            return;
        }

        // The listener is stored before the readiness check. If the ad is not ready, no result is
        // delivered and the listener stays until the next destroy.
        this.listener = listener;
        try {
            if (isAdReady((Activity) ref.get())) {
                AdHolder holder = this.adHolder;
                Activity showActivity = (Activity) ref.get();
                ShowCallback callback = new ShowCallback(listener, ref);
                MediationAd mediation = holder.mediation;
                if (mediation != null && mediation.isReady()) {
                    mediation.loadingEnabled = false;
                    mediation.loadingTimeout = 3000;
                    mediation.show(showActivity, callback);
                } else {
                    // If isAdReady passed but the mediation is missing or not ready, failure is
                    // reported through ShowCallback. That notifies the listener and resets
                    // lastLoadTime.
                    callback.onShowResult(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Receives the context from the weak reference, which may be null, and the time of each
     * successful show.
     */
    public abstract void onShown(Context context, long showTime);
}
