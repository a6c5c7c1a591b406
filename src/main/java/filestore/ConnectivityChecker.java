/*
 * Reports whether the device is online by asking NetworkUtil for the active network type through
 * the stored application context.
 */
package filestore;

import android.content.Context;

public class ConnectivityChecker implements OnlineChecker {
    public final Context appContext;

    public ConnectivityChecker(Context context){
        appContext = context.getApplicationContext();
    }

    @Override
    public boolean isOnline() {
        // 0 means no usable network
        return NetworkUtil.getNetworkType(appContext) != 0;
    }
}
