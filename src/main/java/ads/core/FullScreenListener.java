package ads.core;

import android.content.Context;

/**
 * Told of the life of a full-screen ad.
 */
public interface FullScreenListener extends AdListener {
    void onAdLoaded(Context context, LoadedAd loadedAd);

    void onAdShown(Context context, LoadedAd loadedAd);

    void onAdClosed(Context context);
}
