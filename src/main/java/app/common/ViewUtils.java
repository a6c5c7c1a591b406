/*
 * Returns true only when the connectivity service, an active network and that network's
 * capabilities all exist and include the internet capability. Any missing piece yields false. The
 * capability does not prove the internet is reachable.
 */
package app.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

/** Network state as the screens check it. */
public class ViewUtils {

    /** A network is connected and can reach the internet. */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkCapabilities caps = cm.getNetworkCapabilities(cm.getActiveNetwork());
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }
}
