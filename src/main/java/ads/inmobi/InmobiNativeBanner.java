/*
 * Loads an InMobi native ad for one AdItem. load reads the account, layouts and unit id from the
 * item and starts the SDK through ArrayOpsImpl.initSdk. Only in that callback does it create and
 * load the InMobiNative with an InmobiNativeBannerListener bound to this adapter. Every failure,
 * whether bad params, a failed start or an exception, goes to the listener's onError, and destroy
 * drops the native ad and the stored listener.
 */
package ads.inmobi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.inmobi.ads.InMobiNative;
import com.zennolix.fingerprint.protector.master.R;

import ads.core.AdError;
import ads.core.AdItem;
import ads.core.AdMediation.MediationListener;
import ads.core.NativeAdAdapterBase;
import app.ads.loader.StringHelper;
import app.util.AppUtils;
import messages.ExceptionMessageBuilder;

/**
 * Loads an InMobi native ad shown as a banner: InmobiNativeBannerListener fills layoutId with the
 * ad and wraps it in rootLayoutId. Like the other InMobi adapters it starts the SDK first.
 */
public final class InmobiNativeBanner extends NativeAdAdapterBase {
    public final String tag = "InmobiNativeBanner";
    public MediationListener adListener;
    public InMobiNative nativeAd;
    public String accountId = "";
    public String adUnitId = "";
    public int layoutId = R.layout.ad_native_card;
    public int rootLayoutId = R.layout.ad_home_page;

    @Override
    public void load(Activity activity, AdItem item, MediationListener listener) {
        Context appContext = activity.getApplicationContext();
        this.adListener = listener;
        if (item == null || item.adConfig == null || listener == null) {
            if (listener != null) {
                listener.onError(appContext, new AdError(StringHelper.appendTwo(new StringBuilder(), tag, ":Please check params is right.")));
            }
            return;
        }
        try {
            Bundle params = item.getParams();
            accountId = params.getString("account_id", "");
            // layout_id and root_layout_id are optional; missing keys keep the current field
            // values.
            layoutId = params.getInt("layout_id", layoutId);
            rootLayoutId = params.getInt("root_layout_id", rootLayoutId);
            if (TextUtils.isEmpty(accountId)) {
                listener.onError(appContext, new AdError(tag + ": accountId is empty"));
                return;
            }
            // Must be numeric because it is parsed as a long below; a non-numeric or empty id
            // throws NumberFormatException, which the inner catch turns into onError.
            adUnitId = item.getAdUnitId();
            // The callback may run later, so it has its own try; the outer catch covers only the
            // synchronous part.
            ArrayOpsImpl.initSdk(activity, accountId, new InitListener() {
                @Override
                public void onInit(boolean success) {
                    if (!success) {
                        listener.onError(appContext, new AdError(tag + ": init failed"));
                        return;
                    }
                    try {
                        // InmobiNativeBanner.this is needed because plain this here is the
                        // anonymous InitListener.
                        nativeAd = new InMobiNative(appContext, Long.parseLong(adUnitId), new InmobiNativeBannerListener(appContext, InmobiNativeBanner.this, activity));
                        nativeAd.load();
                    } catch (Throwable e) {
                        AppUtils.getInstance().logException(appContext, e);
                        listener.onError(appContext, new AdError(ExceptionMessageBuilder.build(new StringBuilder(), tag, ":loadAd exception ", e, '}')));
                    }
                }
            });
        } catch (Throwable e) {
            AppUtils.getInstance().logException(appContext, e);
            listener.onError(appContext, new AdError(ExceptionMessageBuilder.build(new StringBuilder(), tag, ":loadAd exception ", e, '}')));
        }
    }

    @Override
    public void destroy(Activity activity) {
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        adListener = null;
    }

    @Override
    public String describe() {
        // Example: unit id "1234567890123" is described as "InmobiNativeBanner@...67890123".
        return tag + '@' + formatId(adUnitId);
    }
}
