package ads.core;

/**
 * An adapter whose ad is a banner view.
 */
public abstract class BannerAdAdapterBase extends AdMediation {
}
