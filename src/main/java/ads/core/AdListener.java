/*
 * Base failure callback that NativeAdListener and FullScreenListener build on.
 */
package ads.core;

/**
 * Told of the result of a load.
 */
public interface AdListener {
    void onLoadFailed(AdError adError);
}
