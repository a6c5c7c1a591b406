/*
 * Classifies connectivity as 0 for offline, 1 for unmetered and 2 for metered. getNetworkType
 * reads the active network's capabilities and calls getLegacyNetworkType, which relies on the
 * deprecated NetworkInfo queries, only when no ConnectivityManager is returned.
 */
package filestore;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

public class NetworkUtil {
    /**
     * Fallback network helper based on {@link NetworkInfo}
     *
     * @param context NonNull
     * @return int of 0 = offline, 1 = wifi, 2 = mobile
     */
    @SuppressWarnings("deprecation")
    public static int getLegacyNetworkType(Context context) {
        ConnectivityManager cMgr = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cMgr != null) {
            NetworkInfo info1 = cMgr.getActiveNetworkInfo();
            if (info1 != null && info1.isAvailable()) {
                // An available active network is reported as 2 only when the mobile network is
                // connected; any other active network yields 1.
                NetworkInfo info2 = cMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (info2 != null && info2.isConnected()) {
                    return 2;
                } else {
                    return 1;
                }
            }
        }
        return 0;
    }

    /**
     * Function to detect current active network type
     *
     * @return int of 0 = offline, 1 = unmetered (wifi), 2 = metered (mobile)
     */
    public static int getNetworkType(Context mContext) {
        int state;
        ConnectivityManager manager = mContext.getSystemService(ConnectivityManager.class);
        if (manager != null) {
            Network activeNet = manager.getActiveNetwork();
            // No active network, or no capabilities for it, both count as offline.
            if (activeNet != null) {
                NetworkCapabilities netInfo = manager.getNetworkCapabilities(activeNet);
                if (netInfo != null) {
                    // Metering alone decides the result, whatever the transport: any network
                    // lacking NOT_METERED yields 2.
                    state = netInfo.hasCapability(
                            NetworkCapabilities.NET_CAPABILITY_NOT_METERED) ?
                            1 : 2;
                } else {
                    state = 0;
                }
            } else {
                state = 0;
            }
        } else {
            // A null manager falls back to the NetworkInfo path.
            state = getLegacyNetworkType(mContext);
        }

        return state;
    }
}
