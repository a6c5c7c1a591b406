/*
 * Loads an InMobi banner ad for a mediation layer in two stages. load reads the account id from
 * the request's configuration Bundle and the placement id from its store field, then starts SDK
 * initialization with a BannerInitCallback. When initialization succeeds, the callback builds an
 * InMobiBanner sized to the screen, wraps it in a FrameLayout and starts the ad request. Failures
 * at each stage go to the MediationListener through onError. The adapter's fields carry state
 * between the two stages, so load must run before the callback fires, and destroy releases the
 * banner afterwards.
 */
package ads.inmobi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.inmobi.ads.InMobiBanner;

import ads.core.AdError;
import ads.core.AdItem;
import app.ads.loader.StringHelper;
import app.lock.misc.ActivityTracker;
import app.util.AppUtils;
import app.util.LogUtil;
import ads.core.AdMediation.MediationListener;
import ads.core.BannerAdAdapterBase;
import messages.ExceptionMessageBuilder;

public final class BannerAdapter extends BannerAdAdapterBase {
    public final String tag = "InmobiBanner";
    /**
     * Kept from load so the init callback can report exceptions raised while building the banner.
     */
    public MediationListener listener;
    /**
     * Created only after SDK initialization succeeds; it stays null if init fails or load stops
     * early, which destroy checks for.
     */
    public InMobiBanner bannerView;
    public String accountId = "";
    /**
     * Placement id as text; onInit parses it to a long, so a non-numeric or null value ends in the
     * exception branch there.
     */
    public String adId = "";
    public ActivityTracker adConfig;

    public BannerAdapter() {
    }

    @Override
    public void load(Activity context, AdItem request, MediationListener listener) {
        Context appContext = context.getApplicationContext();
        LogUtil.log(new StringBuilder(), this.tag, ":load", AppUtils.getInstance(), appContext);
        // A missing application context or ad configuration skips the SDK entirely and falls
        // through to the generic params error at the end.
        if (appContext != null && request.adConfig != null) {
            this.listener = listener;

            try {
                ActivityTracker adConfig = request.adConfig;
                this.adConfig = adConfig;
                // If the configuration's activities field is not a Bundle, this throws
                // ClassCastException, and the catch below turns it into an onError call.
                Bundle params = (Bundle) adConfig.activities;
                String account = params.getString("account_id", "");
                this.accountId = account;
                // An empty or missing account_id is reported and load ends before init starts, so
                // adId keeps its previous value.
                if (TextUtils.isEmpty(this.accountId)) {
                    listener.onError(appContext, new AdError(new StringBuilder().append(this.tag).append(": accountId is empty").toString()));
                    AppUtils.getInstance().logMessage(appContext, new StringBuilder().append(this.tag).append(":accountId is empty").toString());
                    return;
                }

                ActivityTracker adConfig2 = this.adConfig;
                String id = (String) adConfig2.store;
                this.adId = id;

                // The initialization result arrives later through BannerInitCallback.onInit; load
                // itself returns nothing to the caller.
                ArrayOpsImpl.initSdk(context, this.accountId, new BannerInitCallback(this, context, listener, appContext));
                return;
            } catch (Throwable e) {
                AppUtils.getInstance().logException(appContext, e);
                listener.onError(appContext, new AdError(ExceptionMessageBuilder.build(new StringBuilder(), this.tag, ":loadAd exception ", e, '}')));
                return;
            }
        }

        listener.onError(appContext, new AdError(StringHelper.appendTwo(new StringBuilder(), this.tag, ":Please check params is right.")));
    }

    /**
     * Carries the adapter, activity and listener from load across the asynchronous SDK
     * initialization.
     */
    public static final class BannerInitCallback implements InitListener {
        public final BannerAdapter adapter;
        public final Activity activity;
        public final MediationListener listener;
        public final Context context;

        public BannerInitCallback(BannerAdapter adapter, Activity activity, MediationListener listener, Context context) {
            this.adapter = adapter;
            this.activity = activity;
            this.listener = listener;
            this.context = context;
        }

        @Override
        public void onInit(boolean success) {
            if (success) {
                String placement = adapter.adId;
                Context appContext = activity.getApplicationContext();
                try {
                    adapter.bannerView = new InMobiBanner(appContext, Long.parseLong(placement));
                    // Large screens and above get the leaderboard size, others the standard banner size
                    boolean largeScreen = (activity.getResources().getConfiguration().screenLayout & 0xf) >= 3;
                    // Sizes are in dp, scaled by screen density and rounded to whole pixels; at
                    // density 2.0 a large screen gives 1456 by 180 pixels and a smaller one 640 by
                    // 100.
                    int width = Math.round((largeScreen ? 728 : 320) * activity.getResources().getDisplayMetrics().density);
                    int height = Math.round((largeScreen ? 90 : 50) * activity.getResources().getDisplayMetrics().density);
                    FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(width, height);
                    FrameLayout container = new FrameLayout(appContext);
                    container.setLayoutParams(containerParams);
                    RelativeLayout bannerLayout = adapter.bannerView;
                    if (bannerLayout != null) {
                        // The banner gets the same pixel size as its container, so it fills it
                        // exactly.
                        bannerLayout.setLayoutParams(new LinearLayout.LayoutParams(width, height));
                    }
                    container.addView(adapter.bannerView);
                    InMobiBanner banner = adapter.bannerView;
                    if (banner != null) {
                        // The event listener receives the container that holds the banner and is
                        // attached before load is called, so it is in place for the load's events.
                        banner.setListener(new BannerEventListener(appContext, adapter, activity, container));
                    }
                    InMobiBanner bannerToLoad = adapter.bannerView;
                    if (bannerToLoad != null) {
                        bannerToLoad.load();
                    }
                    return;
                } catch (Throwable e) {
                    // Uses the listener stored by load, which is the same object this callback
                    // also holds.
                    MediationListener adListener = adapter.listener;

                    if (adListener != null) {
                        adListener.onError(appContext, new AdError("InmobiBanner:loadAd exception: " + e.getMessage()));
                    }

                    AppUtils.getInstance().logException(appContext, e);
                    return;
                }
            } else {
                // Init failure is both reported to the listener and logged with the same text.
                listener.onError(context, new AdError(StringHelper.appendTwo(new StringBuilder(), adapter.tag, ": init failed")));
                LogUtil.log(new StringBuilder(), adapter.tag, ": init failed", AppUtils.getInstance(), context);
            }
        }
    }

    @Override
    public void destroy(Activity context) {
        InMobiBanner bannerView = this.bannerView;
        if (bannerView != null) {
            bannerView.destroy();
        }
    }

    @Override
    public String describe() {
        // Identifies the adapter as its tag, an at sign, and the placement id passed through
        // formatId.
        return new StringBuilder().append(this.tag).append('@').append(formatId(this.adId)).toString();
    }
}
