/*
 * Immutable record of a loaded ad that adapters build in their callbacks and pass to listeners.
 */
package ads.core;

/**
 * What was loaded: the network ("IM"), the format ("B", "NB", "NC", ...), the ad unit id and an
 * optional extra from the network.
 */
public class AdInfo {
    public final String network;
    public final String format;
    public final String adUnitId;
    public final Object extra;

    public AdInfo(String network, String format, String adUnitId, Object extra) {
        this.network = network;
        this.format = format;
        this.adUnitId = adUnitId;
        this.extra = extra;
    }

    @Override
    public String toString() {
        // The extra is left out, so a banner from unit 42 prints as "IM/B/42".
        return network + "/" + format + "/" + adUnitId;
    }
}
