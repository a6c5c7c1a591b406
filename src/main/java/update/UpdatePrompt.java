package update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.zennolix.fingerprint.protector.master.R;

import app.config.AppLogger;
import app.remoteconfig.RemoteConfig;

/**
 * Asks the user to update to a newer version named by the stored update info. "Update" opens the
 * store page and records the version as handled ("update_version"), so it is not offered again;
 * "Later" and cancelling set "update_later_count" to 1, so HomeActivity skips the prompt on the
 * next five starts and offers it again on the sixth.
 */
public class UpdatePrompt {

    public AlertDialog dialog;

    /**
     * @param hasAd whether an ad may show beside the prompt; the prompt itself shows none.
     */
    public void show(final Activity activity, final String marketUrl, String title, String info, final int updateVersion, boolean hasAd) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                        .setTitle(TextUtils.isEmpty(title) ? activity.getString(R.string.updateTitle) : title)
                        .setMessage(info)
                        .setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                RemoteConfig.getPrefs(activity).edit().putInt("update_version", updateVersion).apply();
                                openMarket(activity, marketUrl);
                            }
                        })
                        .setNegativeButton(R.string.update_later, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface d, int which) {
                                RemoteConfig.setUpdateLaterCount(activity, 1);
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface d) {
                                RemoteConfig.setUpdateLaterCount(activity, 1);
                            }
                        });
                dialog = builder.create();
                dialog.show();
                AppLogger.logToFile("UpdatePrompt, show:" + updateVersion);
            }
        });
    }

    public static void openMarket(Activity activity, String marketUrl) {
        String url = TextUtils.isEmpty(marketUrl) ? "market://details?id=" + activity.getPackageName() : marketUrl;
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            AppLogger.logToFile("UpdatePrompt, no app for " + url);
        }
    }
}
