/*
 * Success side of a remote config fetch. It stores the shared completion time, reports a
 * successful initialization to the callback, if one was given, and clears the starting manager's
 * fetching flag.
 */
package app.remoteconfig;

import android.util.Log;

import app.ui.links.PromoterListener;
import tasks.SuccessListener;

public class FetchSuccessListener implements SuccessListener<Boolean> {

    public final RemoteConfigManager manager;
    public final RemoteConfigManager.FetchCallback callback;

    public FetchSuccessListener(RemoteConfigManager manager, RemoteConfigManager.FetchCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Boolean aBoolean) {
        Log.e("ad_log", aBoolean + "  x ");
        // This static time is what the RemoteConfigManager constructor compares against, so the
        // next fetch waits 12 hours from this moment.
        RemoteConfigManager.lastFetchTime = System.currentTimeMillis();
        RemoteConfigManager.FetchCallback fetchCallback = callback;
        // The callback gets true whatever aBoolean holds; the value is only logged.
        if (fetchCallback != null) {
            ((PromoterListener) fetchCallback).onDataInitialized(true);
        }
        manager.fetching = false;
    }
}
