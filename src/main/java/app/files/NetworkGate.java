/*
 * Reports the network usable when one is available, except when DeviceInfo is enabled and a root
 * or su check succeeds.
 */
package app.files;

import android.content.Context;

import app.common.RootUtil;
import app.common.ViewUtils;

public class NetworkGate {
    public static boolean isNetworkUsable(Context context) {
        boolean isActive = ViewUtils.isNetworkAvailable(context);

        return isActive && !(DeviceInfo.isEnabled() && (RootUtil.isRooted() || RootUtil.hasSuAccess()));
    }
}
