package ads.core;

/**
 * A full-screen ad that has loaded and waits to be shown.
 */
public class LoadedAd {
    public final MediationAd mediation;
    public final AdInfo adInfo;

    public LoadedAd(MediationAd mediation, AdInfo adInfo) {
        this.mediation = mediation;
        this.adInfo = adInfo;
    }
}
