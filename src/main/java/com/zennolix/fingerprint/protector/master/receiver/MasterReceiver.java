/*
 * Reacts to package install, package removal and user-present broadcasts. On a fresh install with
 * locking on, onboarding done and base permission granted, it records the package once per
 * process, adds it to the unused-app list, shows the new-app overlay, and starts the lock service.
 * A removal is only marked; a task 2 s later confirms it, and a re-add within that window clears
 * the mark, so a reinstall is not treated as a removal.
 */
package com.zennolix.fingerprint.protector.master.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;

import app.lock.misc.LockServiceController;
import app.lock.misc.PatternStyleHelper;

import com.zennolix.fingerprint.protector.master.base.LockApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.dialog.NewAppLockOverlay;

import oj.c_2;

import app.model.Token;

import app.config.AppConfig;
import app.config.AppLogger;
import app.config.Analytics;
import app.config.BackgroundExecutor;
import app.config.LockAppTask;
import app.config.PreferenceStore;
import app.config.UiUtils;

import model.AppInfo;

public class MasterReceiver extends BroadcastReceiver {
    /**
     * Maps a package to true while its removal waits for the delayed recheck; a later add of that
     * package clears the entry.
     */
    public static Map<String, Boolean> pendingRemovals = new HashMap<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        System.currentTimeMillis();
        boolean start = false;

        if (TextUtils.isEmpty(action)) {
            return;
        } else {
            AppLogger.reportError("MasterReceiver:" + action);
            if (TextUtils.equals(action, Intent.ACTION_PACKAGE_ADDED)) {
                if (!TextUtils.isEmpty(intent.getDataString())) {
                    // Drops the 8-character "package:" prefix, so "package:com.example.app"
                    // becomes "com.example.app".
                    String packageName = intent.getDataString().substring(8);
                    if (!TextUtils.isEmpty(packageName)) {
                        // Clears a pending removal first, so an add that replaces the app still
                        // cancels the delayed removal task.
                        if (pendingRemovals.containsKey(packageName) && pendingRemovals.get(packageName)) {
                            pendingRemovals.remove(packageName);
                        }
                        // Updates return here, so only fresh installs can show the prompt.
                        if (intent.getBooleanExtra("android.intent.extra.REPLACING", false)) {
                            return;
                        }

                        if (!AppConfig.getInstance(context).lockEnabled
                                || !AppConfig.getInstance(context).newUserModelDone) {
                            return;
                        }

                        PreferenceStore preferenceStore = PreferenceStore.getInstance();
                        boolean gotBasePermission = false;
                        try {
                            // A failure to read the preference is treated as not granted.
                            gotBasePermission = preferenceStore.getPrefs(context).getBoolean("is_got_base_permission", false);
                        } catch (Exception e) {
                            // treated as not granted
                        }
                        if (!gotBasePermission) {
                            return;
                        }

                        if (AppConfig.lastRunTimes == null) {
                            AppConfig.lastRunTimes = new HashMap<>();
                        }
                        // Each package is handled once per process unless onAppRemoved clears it
                        // after an uninstall.
                        if (AppConfig.lastRunTimes.containsKey(packageName)) {
                            return;
                        }

                        AppConfig.lastRunTimes.put(packageName, System.currentTimeMillis());
                        c_2.c().l(new Token());

                        if (!AppConfig.getInstance(context).lockEnabled) {
                            return;
                        }
                        // New-app locking is on when the preference has never been set.
                        if (PreferenceStore.getInstance().getBoolean2(context, "enable_lock_new_app", true)) {

                            // This is AppConfig's own list, changed in place; the duplicate check
                            // relies on AppInfo equality.
                            List<AppInfo> newApps = AppConfig.getInstance(context).unusedApps;
                            AppInfo newPkg = new AppInfo(packageName);
                            try {
                                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
                                // If the label cannot be loaded, the app is still added without
                                // one.
                                newPkg.label = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (!newApps.contains(newPkg)) {
                                newApps.add(newPkg);
                            }

                            // The overlay is created once, reused for later installs, and built on
                            // LockApplication.appContext, which onCreate must already have set.
                            if (PatternStyleHelper.getInstance2().config == null) {
                                PatternStyleHelper.getInstance2().config = new NewAppLockOverlay(LockApplication.appContext, new PopupCallback(this));
                            }
                            NewAppLockOverlay overlay = PatternStyleHelper.getInstance2().config;
                            overlay.newApps = newApps;
                            // Sends message 200 if the overlay is already attached and 100
                            // otherwise.
                            if (overlay.rootView.isAttachedToWindow()) {
                                overlay.handler.sendEmptyMessage(200);
                            } else {
                                overlay.handler.sendEmptyMessage(100);
                            }

                            Analytics.logSelectContent(overlay.getContext(), "locknew_show", "");
                        }
                        // Set even when new-app locking is off, so any install that gets this far
                        // starts the lock service.
                        start = true;
                    }
                } else {
                    return;
                }
            } else if (TextUtils.equals(action, Intent.ACTION_PACKAGE_REMOVED)) {
                if (!TextUtils.isEmpty(intent.getDataString())) {
                    Uri data = intent.getData();
                    if (data != null) {
                        String packageName = data.toString().substring(8);
                        if (TextUtils.isEmpty(packageName)) {
                            return;
                        }
                        // The mark must be set before the task runs, because the task acts only if
                        // the mark is still present.
                        pendingRemovals.put(packageName, true);
                        BackgroundExecutor.handler.postDelayed(new PackageRemovedTask(packageName, context), 2000);
                    }
                } else {
                    return;
                }
            } else if (TextUtils.equals(action, Intent.ACTION_USER_PRESENT)) {
                // Returns early when locking is off; otherwise start stays false, so this action
                // never starts the service.
                if (!AppConfig.getInstance(context).lockEnabled) {
                    return;
                }
            }
        }

        // Only the package-added path sets start, so only that path starts the service.
        if (context != null && start) {
            LockServiceController.getInstance().startServiceAsync(context.getApplicationContext(), false, "MasterReceiver");
        }
    }

    public class PopupCallback implements NewAppLockOverlay.Listener {
        public PopupCallback(MasterReceiver receiver) {
        }
    }


    public class PackageRemovedTask implements Runnable {
        public final String packageName;
        public final Context context;

        public PackageRemovedTask(String packageName, Context context) {
            this.packageName = packageName;
            this.context = context;
        }

        @Override
        public void run() {
            // Acts only if no add cleared the mark during the delay and the package is really
            // gone.
            if (pendingRemovals.containsKey(packageName) && pendingRemovals.get(packageName) && !UiUtils.isPackageInstalled(context, packageName)) {
                onAppRemoved(packageName);
                pendingRemovals.remove(packageName);
                AppConfig config = AppConfig.getInstance(LockApplication.appContext);
                Context appContext = LockApplication.appContext;
                AppInfo appInfo = new AppInfo(packageName);
                // Runs LockAppTask for the removed package on the storage executor, using the
                // application context.
                BackgroundExecutor.getStorageExecutor().execute(new LockAppTask(config, appInfo, appContext, true));
                c_2.c().l(new Token());
            }
        }
    }


    private void onAppRemoved(String packageName) {
        // Removing the entry lets a later reinstall of the package show the new-app prompt again.
        if (AppConfig.lastRunTimes != null && AppConfig.lastRunTimes.containsKey(packageName)) {
            AppConfig.lastRunTimes.remove(packageName);
        }
    }

}
