package ads.core;

import android.content.Context;
import android.view.View;

/**
 * Told of the life of an ad that loads into a view (banner, native banner, native card).
 */
public interface NativeAdListener extends AdListener {
    void onAdLoaded(Context context, View view, AdInfo adInfo);

    void onAdFailed(AdError adError);

    void onAdClosed(Context context, AdInfo adInfo);

    @Override
    default void onLoadFailed(AdError adError) {
        onAdFailed(adError);
    }
}
