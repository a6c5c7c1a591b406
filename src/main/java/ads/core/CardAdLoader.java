package ads.core;

/**
 * Loads a native card ad (the exit card) the way BannerAdLoader loads a banner.
 */
public class CardAdLoader extends BannerAdLoader {
}
