/*
 * Loads an InMobi native ad for a mediation layer. load reads the account id, an optional layout
 * id and an optional cover width from the request's configuration Bundle, takes the placement id,
 * and then starts SDK initialization. Once init succeeds, NativeInitCallback creates and loads the
 * InMobiNative, with its events going to a NativeCardEventListener built with this adapter. Errors
 * are reported through the MediationListener, except a missing listener, which is thrown as
 * IllegalArgumentException.
 */
package ads.inmobi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.zennolix.fingerprint.protector.master.R;
import com.inmobi.ads.InMobiNative;

import ads.core.AdError;
import ads.core.AdItem;
import app.ads.loader.StringHelper;
import app.lock.misc.ActivityTracker;
import app.util.AppUtils;
import app.util.LogUtil;
import ads.core.AdMediation.MediationListener;
import ads.core.NativeAdAdapterBase;
import messages.ExceptionMessageBuilder;

public final class NativeCardAdapter extends NativeAdAdapterBase {
    public final String tag = "InmobiNativeCard";
    public MediationListener listener;
    public InMobiNative nativeAd;
    public String accountId = "";
    public String adId = "";
    /**
     * Default card layout, replaced by the layout_id entry of the configuration Bundle when that
     * key is present.
     */
    public int layoutId = R.layout.ad_native_card;
    /**
     * Width in pixels; it starts at the screen width and is replaced by cover_width when that key
     * is present.
     */
    public float coverWidth;
    public ActivityTracker adConfig;

    public NativeCardAdapter() {
    }

    @Override
    public void load(Activity context, AdItem request, MediationListener listener) {
        Context appContext = context.getApplicationContext();

        LogUtil.log(new StringBuilder(), tag, ":load", AppUtils.getInstance(), appContext);
        // A null listener also fails this check, since every error path in this method reports
        // through it.
        if (appContext != null && request.adConfig != null && listener != null) {
            this.listener = listener;

            try {
                this.coverWidth = appContext.getResources().getDisplayMetrics().widthPixels;
                ActivityTracker config = request.adConfig;
                this.adConfig = config;
                Bundle params = (Bundle) config.activities;
                String account = params.getString("account_id", "");
                this.accountId = account;
                this.layoutId = params.getInt("layout_id", R.layout.ad_native_card);
                // getFloat falls back to the screen width read above, so these two assignments
                // must stay in this order; for example, a 1080-pixel-wide screen with no
                // cover_width gives 1080.0.
                this.coverWidth = params.getFloat("cover_width", coverWidth);
                // The layout id and cover width are already stored even when this account check
                // fails.
                if (TextUtils.isEmpty(this.accountId)) {
                    listener.onError(appContext, new AdError(new StringBuilder().append(tag).append(": accountId is empty").toString()));
                    AppUtils.getInstance().logMessage(appContext, new StringBuilder().append(tag).append(":accountId is empty").toString());
                    return;
                }

                ActivityTracker adConfig = this.adConfig;
                String id = (String) adConfig.store;
                this.adId = id;

                ArrayOpsImpl.initSdk(context, this.accountId, new NativeInitCallback(this, context, listener, appContext));
                return;
            } catch (Throwable e) {
                AppUtils.getInstance().logException(appContext, e);
                listener.onError(appContext, new AdError(ExceptionMessageBuilder.build(new StringBuilder(), this.tag, ":loadAd exception ", e, '}')));
                return;
            }
        }

        // Reached when appContext, adConfig or listener is missing; with no listener there is
        // nothing to notify, so the problem is thrown instead.
        if (listener == null) {
            throw new IllegalArgumentException(StringHelper.appendTwo(new StringBuilder(), this.tag, ":Please check MediationListener is right."));
        }

        listener.onError(appContext, new AdError(StringHelper.appendTwo(new StringBuilder(), this.tag, ":Please check params is right.")));
    }

    public static final class NativeInitCallback implements InitListener {
        public final NativeCardAdapter adapter;
        public final Activity activity;
        public final MediationListener listener;
        public final Context context;

        public NativeInitCallback(NativeCardAdapter adapter, Activity activity, MediationListener listener, Context context) {
            this.adapter = adapter;
            this.activity = activity;
            this.listener = listener;
            this.context = context;
        }

        @Override
        public void onInit(boolean success) {
            // Both paths inside this branch return, so the init-failed report below runs only when
            // success is false.
            if (success) {
                String placement = adapter.adId;
                Context appContext = activity.getApplicationContext();
                try {
                    // The native ad is built with the application context, so it holds no
                    // reference to the activity.
                    Context sdkContext = appContext.getApplicationContext();
                    // A non-numeric or null placement id throws NumberFormatException here, which
                    // the catch below reports.
                    long placementId = Long.parseLong(placement);
                    NativeCardEventListener eventListener = new NativeCardEventListener(appContext, adapter, activity);
                    (adapter.nativeAd = new InMobiNative(sdkContext, placementId, eventListener)).load();
                    return;
                } catch (Throwable e) {
                    AppUtils.getInstance().logException(appContext, e);
                    MediationListener adListener = adapter.listener;
                    if (adListener != null) {
                        String message = ExceptionMessageBuilder.build(new StringBuilder(), adapter.tag, ":loadAd exception ", e, '}');
                        adListener.onError(appContext, new AdError(message));
                    }
                    return;
                }
            }
            listener.onError(context, new AdError(StringHelper.appendTwo(new StringBuilder(), adapter.tag, ": init failed")));
            LogUtil.log(new StringBuilder(), adapter.tag, ": init failed", AppUtils.getInstance(), context);
        }
    }

    @Override
    public void destroy(Activity context) {
        InMobiNative ad = this.nativeAd;
        if (ad != null) {
            ad.destroy();
        }

        // Clearing the field makes a second destroy call do nothing.
        this.nativeAd = null;
    }

    @Override
    public String describe() {
        return new StringBuilder().append(tag).append('@').append(formatId(adId)).toString();
    }
}
