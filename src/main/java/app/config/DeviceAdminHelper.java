/*
 * Checks and requests device-administrator status for DeviceManagerReceiver. isAdminActive asks
 * DevicePolicyManager whether that receiver is an active admin. requestAdmin opens the system
 * screen where the user grants it, and the outcome comes back to the calling activity. Both
 * methods catch any Throwable and only print its stack trace.
 */
package app.config;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.zennolix.common.receiver.DeviceManagerReceiver;
import com.zennolix.fingerprint.protector.master.R;

public class DeviceAdminHelper {

    public static final DeviceAdminHelper
            INSTANCE = new DeviceAdminHelper();

    public static DeviceAdminHelper instance;

    public static DeviceAdminHelper sharedInstance;

    public static DeviceAdminHelper getInstance() {

        synchronized (DeviceAdminHelper.class) {
            synchronized (DeviceAdminHelper.class) {
                if (instance == null) {
                    instance =
                            new DeviceAdminHelper();
                }
                return instance;
            }
        }
    }

    public boolean isAdminActive(Context context) {
        try {
            DevicePolicyManager manager =
                    (DevicePolicyManager)
                            context.getSystemService(Context.DEVICE_POLICY_SERVICE);
            // A missing DevicePolicyManager or any failure during the check counts as not active.
            return manager != null &&
                    manager.isAdminActive(new ComponentName(context, DeviceManagerReceiver.class));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    public void requestAdmin(Activity activity, int code) {
        try {
            AppConfig store = AppConfig
                    .getInstance(activity);
            // The AppConfig broadcast is sent before the admin screen is launched, and a failure
            // here skips the launch because both share one try block.
            store.sendSkipSettingsBroadcast(activity);
            Intent i = new Intent(
                    DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
            i.putExtra(
                    DevicePolicyManager.EXTRA_DEVICE_ADMIN,
                    new ComponentName(activity,
                            com.zennolix.common.receiver.DeviceManagerReceiver.class));
            // The explanation shown on the system screen is the uninstall-protection tip string
            // formatted with the app name.
            i.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                    activity.getString(R.string.uninstall_protection_enable_tip,
                            activity.getString(com.inmobi.ads.R.string.app_name)));
            // The user's choice returns through the activity's onActivityResult with this request
            // code.
            activity.startActivityForResult(i, code);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
