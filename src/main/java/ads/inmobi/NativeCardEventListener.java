/*
 * Turns InMobi native callbacks into core events for a NativeCardAdapter. On load it inflates the
 * adapter's layout, fills it from the ad and passes the finished view on; failures, clicks and
 * impressions are forwarded as they come. Each callback reads adapter.listener when it runs and
 * drops the event when it is null.
 */
package ads.inmobi;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiNative;
import com.inmobi.ads.listeners.NativeAdEventListener;
import com.zennolix.fingerprint.protector.master.R;

import ads.core.AdError;
import ads.core.AdInfo;
import ads.core.AdMediation.MediationListener;
import app.util.AppUtils;
import imaging.ImageLoader;

/**
 * Builds the native card from the adapter's layout once the InMobi ad has loaded (title,
 * description, call to action, icon) and hands it to the adapter's listener. Loads are tagged
 * "IM"/"NC" with the placement id.
 */
public final class NativeCardEventListener extends NativeAdEventListener {
    public final Context context;
    public final NativeCardAdapter adapter;
    public final Activity activity;

    public NativeCardEventListener(Context context, NativeCardAdapter adapter, Activity activity) {
        this.context = context;
        this.adapter = adapter;
        this.activity = activity;
    }

    @Override
    public void onAdLoadSucceeded(InMobiNative ad, AdMetaInfo info) {
        AppUtils.getInstance().logMessage(context, adapter.tag + ":onAdLoadSucceeded");
        // Read before the view is built; if it is null, the card is still built but nothing is
        // reported.
        MediationListener listener = adapter.listener;
        View view = null;
        try {
            // No parent is given, so the layout root's layout params are not applied; the
            // listener's receiver attaches the view.
            ViewGroup container = (ViewGroup) LayoutInflater.from(activity).inflate(adapter.layoutId, null);
            ((TextView) container.findViewById(R.id.ad_title_textview)).setText(ad.getAdTitle());
            ((TextView) container.findViewById(R.id.ad_describe_textview)).setText(ad.getAdDescription());
            Button actionButton = container.findViewById(R.id.ad_action_button);
            actionButton.setText(ad.getAdCtaText());
            // One handler serves both the button and the whole card, so a tap on either reports
            // the click and opens the landing page.
            View.OnClickListener clickListener = v -> ad.reportAdClickAndOpenLandingPage();
            actionButton.setOnClickListener(clickListener);
            container.setOnClickListener(clickListener);
            ImageView iconView = container.findViewById(R.id.ad_icon_imageview);
            // The icon arrives later through NativeImageCallback; the card is handed on without
            // waiting for it.
            ImageLoader.load(activity, ad.getAdIconUrl(), new NativeImageCallback(adapter, iconView), true);
            view = container;
        } catch (Throwable t) {
            AppUtils.getInstance().logException(context, t);
        }
        if (listener == null) {
            return;
        }
        if (view != null) {
            // The activity, not the stored context, is given as the context of the loaded event.
            listener.onAdLoaded(activity, view, new AdInfo("IM", "NC", adapter.adId, null));
        } else {
            listener.onError(context, new AdError(adapter.tag + ":onAdLoadFailed view == null"));
        }
    }

    @Override
    public void onAdLoadFailed(InMobiNative ad, InMobiAdRequestStatus status) {
        String message = adapter.tag + ":onAdLoadFailed, errorCode: " + status.getStatusCode() + " # " + status.getMessage();
        AppUtils.getInstance().logMessage(context, message);
        MediationListener listener = adapter.listener;
        if (listener != null) {
            listener.onError(context, new AdError(message));
        }
    }

    @Override
    public void onAdClicked(InMobiNative ad) {
        MediationListener listener = adapter.listener;
        if (listener != null) {
            listener.onAdClicked(context, new AdInfo("IM", "NC", adapter.adId, null));
        }
    }

    @Override
    public void onAdImpressed(InMobiNative ad) {
        MediationListener listener = adapter.listener;
        if (listener != null) {
            listener.onAdImpression(context);
        }
    }
}
