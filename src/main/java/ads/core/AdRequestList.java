/*
 * Items are added after construction with the ArrayList methods; only the listener is fixed when
 * the list is built.
 */
package ads.core;

import java.util.ArrayList;

/**
 * The AdItems of one load, tried in list order, and the listener told of the result.
 */
public class AdRequestList extends ArrayList<AdItem> {
    public final AdListener adListener;

    public AdRequestList(AdListener adListener) {
        this.adListener = adListener;
    }
}
