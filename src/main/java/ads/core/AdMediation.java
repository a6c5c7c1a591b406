/*
 * Base of the per-item ad adapters: create picks an adapter for an AdItem, the caller calls load
 * with a MediationListener, the adapter reports back through that listener, and destroy releases
 * it. create returns a new adapter on every call, and BannerAdLoader makes one for each item it
 * tries.
 */
package ads.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import ads.inmobi.BannerAdapter;
import ads.inmobi.InmobiNativeBanner;
import ads.inmobi.NativeCardAdapter;

/**
 * One ad network adapter: loads the ad of one AdItem and reports through a MediationListener.
 */
public abstract class AdMediation {

    /**
     * Held while an adapter's views are updated from a network callback.
     */
    public final Object lock = new Object();

    /**
     * The methods other than onError and onAdLoaded default to doing nothing, so a listener
     * overrides only the events it uses.
     */
    public interface MediationListener {
        void onError(Context context, AdError adError);

        /**
         * The view is null for a full-screen ad, which is shown later.
         */
        void onAdLoaded(Context context, View view, AdInfo adInfo);

        default void onAdClicked(Context context, AdInfo adInfo) {
        }

        default void onAdImpression(Context context) {
        }

        default void onAdClosed(Context context, AdInfo adInfo) {
        }
    }

    public abstract void load(Activity activity, AdItem item, MediationListener listener);

    public abstract void destroy(Activity activity);

    public abstract String describe();

    /**
     * An id for logs: long ids keep only their last 8 characters.
     */
    public String formatId(String id) {
        if (id == null) {
            return "";
        }
        // Example: "1234567890123" gives "...67890123"; an id of 8 characters or fewer is returned
        // whole.
        return id.length() > 8 ? "..." + id.substring(id.length() - 8) : id;
    }

    @Override
    public String toString() {
        return describe();
    }

    /**
     * The adapter for an item, or null when the app has none for it. The app carries only the
     * InMobi adapters, which need an "account_id" in the item's params: banners, native banners
     * and native cards (the native items with a cover).
     */
    public static AdMediation create(AdItem item) {
        if (item == null || item.type == null) {
            return null;
        }
        Bundle params = item.getParams();
        // An item without an account_id gets no adapter, and BannerAdLoader then records an error
        // and tries the next item.
        if (TextUtils.isEmpty(params.getString("account_id", ""))) {
            return null;
        }
        switch (item.type) {
            case BANNER:
            case BASIC:
                return new BannerAdapter();
            case NATIVE:
                return new InmobiNativeBanner();
            case NATIVE_VIDEO:
                return new NativeCardAdapter();
            // Reached for the full-screen types, which none of these adapters load.
            default:
                return null;
        }
    }
}
