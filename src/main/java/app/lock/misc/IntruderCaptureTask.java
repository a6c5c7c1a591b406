/*
 * Reloads intruder records from AppLockDatabase into the shared IntruderPhotoManager, attaches
 * each record's app icon and counts records whose checked flag is false. It runs only when a
 * listener is present and an unchecked record exists. In that case it either signals
 * HomeActivity's handler at once or parks the record in pendingRecord while a rate dialog or
 * intruder check is pending.
 */
package app.lock.misc;

import android.content.Context;
import android.text.TextUtils;

import com.zennolix.fingerprint.protector.master.activity.HomeActivity;

import app.config.AppConfig;

import model.AppInfo;
import model.IntruderRecord;

import java.util.List;

import database.AppLockDatabase;

public class IntruderCaptureTask implements Runnable {

    public final HomeActivity activity;
    public final IntruderPhotoManager manager;
    public final Context context;
    public final IntruderPhotoManager.Listener listener;

    public IntruderCaptureTask(HomeActivity activity, IntruderPhotoManager manager, Context context, IntruderPhotoManager.Listener listener) {
        this.activity = activity;
        this.manager = manager;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        // 获取入侵记录并更新列表
        try {
            AppLockDatabase.getInstance().ensureSchema(context);

            // 获取入侵所有记录
            manager.records = AppLockDatabase.getInstance().getIntruderRecords(context);
            List<AppInfo> appInfoList = AppConfig.getInstance(context).launchableApps;
            // Reset before the loop so counts from an earlier run do not accumulate.
            manager.firstUnchecked = null;
            manager.uncheckedCount = 0;
            for (IntruderRecord intruderRecord : manager.records) {
                for (AppInfo appInfo : appInfoList) {
                    // The first launchable app with the same package name wins; records for apps
                    // not in launchableApps keep whatever icon they already had.
                    if (TextUtils.equals(intruderRecord.packageName, appInfo.packageName)) {
                        intruderRecord.icon = appInfo.getIconInfo();
                        break;
                    }
                }

                if (!intruderRecord.checked) {
                    manager.uncheckedCount++;
                    if (manager.firstUnchecked == null) {
                        // Only the first unchecked record in the order getIntruderRecords returns
                        // is kept, e.g. records A (checked), B, C (both unchecked) give
                        // uncheckedCount 2 and firstUnchecked B.
                        manager.firstUnchecked = intruderRecord;
                    }
                }
            }

            if (
                    listener != null
                            && IntruderPhotoManager.getInstance().firstUnchecked != null) {

                if (!activity.pendingRateDialog && !activity.pendingIntruderCheck) {
                    activity.handler.sendEmptyMessage(18);
                } else {
                    activity.pendingRecord = IntruderPhotoManager.getInstance().firstUnchecked;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
