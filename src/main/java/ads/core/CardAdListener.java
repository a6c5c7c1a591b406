package ads.core;

/**
 * Told of the life of a native card ad (the exit card).
 */
public interface CardAdListener extends NativeAdListener {
}
