/*
 * Process-wide map from string keys to Bundles, created lazily by getInstance and filled through
 * Entry.commit. get drops an entry once its expired_time, in whole seconds of elapsed realtime,
 * has passed. It also removes an entry marked throwaway after handing it out once.
 */
package app.view;

import android.os.Bundle;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

public class BundleCache {
    public static BundleCache instance;
    public final Map<String, Bundle> bundles;

    public BundleCache() {
        bundles = new HashMap<>();
    }

    public static BundleCache getInstance() {
        if (instance == null) {
            instance = new BundleCache();
        }
        return instance;
    }

    public Bundle get(String str) {
        Bundle bundle = bundles.get(str);
        if (bundle == null) {
            return null;
        }
        boolean throwaway = bundle.getBoolean("throwaway", false);
        // The comparison is strict: with expired_time 1060, a read at 1060 seconds still returns
        // the bundle, and a read at 1061 removes it and returns null.
        if (bundle.containsKey("expired_time") && bundle.getLong("expired_time") < SystemClock.elapsedRealtime() / 1000) {
            remove(str);
            return null;
        }
        if (throwaway) {
            remove(str);
        }
        return bundle;
    }

    public static Entry newEntry() {
        return new Entry();
    }

    public void put(String str, Bundle bundle) {
        bundles.put(str, bundle);
    }

    public void remove(String str) {
        bundles.remove(str);
    }

    public static class Entry {
        public String key;
        public final Bundle extras = new Bundle();

        /**
         * Empty extras delete the key rather than storing an empty Bundle.
         */
        public void commit() {
            if (extras.isEmpty()) {
                BundleCache.getInstance().remove(key);
            } else {
                BundleCache.getInstance().put(key, extras);
            }
        }

        /**
         * Example: at 1000 seconds elapsed, expiresIn(60) stores 1060. This value makes extras
         * non-empty, so commit stores the entry.
         */
        public Entry expiresIn(int i) {
            withLong("expired_time", (SystemClock.elapsedRealtime() / 1000) + i);
            return this;
        }

        public Entry withKey(String str) {
            this.key = str;
            return this;
        }

        public Entry withString(String str, String str2) {
            extras.putString(str, str2);
            return this;
        }

        public Entry withLong(String str, long j) {
            extras.putLong(str, j);
            return this;
        }

        public Entry withInt(String str, int i2) {
            extras.putInt(str, i2);
            return this;
        }
    }
}
