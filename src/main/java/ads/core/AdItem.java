/*
 * Holds one entry of a request list, which BannerAdLoader reads in order and whose unit id and
 * params AdMediation.create and the adapters read.
 */
package ads.core;

import android.os.Bundle;

import app.lock.misc.ActivityTracker;

/**
 * One ad source to try: its type, the key it is ordered by (a tier such as "h", "m", "r", or a
 * full order string such as "admob-n-..."), and its config, whose store is the ad unit id and
 * whose activities is a Bundle of extras ("adh_id", "ads_id", "layout_id", "account_id", ...).
 */
public class AdItem {
    public final AdType type;
    public final String key;
    public final ActivityTracker adConfig;

    public AdItem(AdType type, String key, ActivityTracker adConfig) {
        this.type = type;
        this.key = key;
        this.adConfig = adConfig;
    }

    public String getAdUnitId() {
        // A missing config or store gives "", so callers never get null.
        return adConfig != null && adConfig.store != null ? adConfig.store.toString() : "";
    }

    public Bundle getParams() {
        // When activities is not a Bundle, a fresh empty Bundle comes back, so writes to it are
        // not kept.
        return adConfig != null && adConfig.activities instanceof Bundle ? (Bundle) adConfig.activities : new Bundle();
    }

    @Override
    public String toString() {
        return type + ":" + key;
    }
}
