/*
 * Failure side of a remote config fetch. It reports an unsuccessful initialization to the
 * callback, if one was given, and then clears the fetching flag on the manager that started the
 * fetch.
 */
package app.remoteconfig;

import app.ui.links.PromoterListener;
import tasks.FailureListener;

public class FetchFailureListener implements FailureListener {

    public final RemoteConfigManager manager;
    public final RemoteConfigManager.FetchCallback callback;

    public FetchFailureListener(RemoteConfigManager manager, RemoteConfigManager.FetchCallback callback){
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onFailure(Exception e) {
        RemoteConfigManager.FetchCallback fetchCallback = callback;
        if(fetchCallback != null){
            ((PromoterListener) fetchCallback).onDataInitialized(false);
        }
        // lastFetchTime is not touched here, so a failed fetch does not start the 12-hour wait.
        manager.fetching = false;
    }
}
