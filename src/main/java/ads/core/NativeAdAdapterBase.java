package ads.core;

/**
 * An adapter whose ad is a native ad built into the app's own layout.
 */
public abstract class NativeAdAdapterBase extends AdMediation {
}
