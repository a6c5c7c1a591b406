/*
 * Opens the system settings page for one special permission and polls until that permission holds.
 * The "aola:permission" extra selects a factory from checkers, and onCreate builds the matching
 * PermissionChecker. The first onResume calls grant(), which sets the granted flag, opens settings
 * and, for every key except enable_notification, launches the guide dialog. run() then checks
 * every 100 ms and, once checkGranted() is true, starts this activity again with the same extra.
 * The caller's request code only reaches startActivityForResult; no result is set in this code.
 */
package com.cyvolia.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.view.View;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import res.LayoutIds;
import res.ViewIds;
import util.IntentHelper;

public class BVPermissionRequestAutoCloseActivity extends androidx.appcompat.app.c_2 implements Runnable {
    /**
     * Maps a permission key to a factory for its checker. The map is read-only after the
     * constructor. "manage_all_file" is present only on API 30+ and "exact_alarm" only on API 31+,
     * so requesting them on older devices reaches the exception in onCreate.
     */
    public final Map<String, androidx.core.util.i_2<PermissionChecker>> checkers;
    /**
     * Set in onCreate, which throws rather than leaving it null. onResume and run() rely on that.
     */
    public PermissionChecker currentChecker;
    /**
     * Main-looper handler that drives the 100 ms poll. Its queue is cleared in onDestroy.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public String permissionName;

    /**
     * Each factory creates its checker only when onCreate asks for it. The inner checkers are
     * bound to this instance, while the static ManageStorageChecker receives it as an argument.
     */
    public BVPermissionRequestAutoCloseActivity() {
        HashMap map = new HashMap();
        map.put("usage_stats", new androidx.core.util.i_2() {
            @Override
            public final Object get() {
                return new BVPermissionRequestAutoCloseActivity.UsageStatsChecker();
            }
        });
        map.put("float_window", new androidx.core.util.i_2() {
            @Override
            public final Object get() {
                return new BVPermissionRequestAutoCloseActivity.OverlayChecker();
            }
        });
        if (Build.VERSION.SDK_INT >= 30) {
            map.put("manage_all_file", new androidx.core.util.i_2() {
                @Override
                public Object get() {
                    return new ManageStorageChecker(BVPermissionRequestAutoCloseActivity.this);
                }
            });
        }
        map.put("enable_notification", new androidx.core.util.i_2() {
            @Override
            public final Object get() {
                return new BVPermissionRequestAutoCloseActivity.NotificationChecker();
            }
        });
        if (Build.VERSION.SDK_INT >= 31) {
            map.put("exact_alarm", new androidx.core.util.i_2() {
                @Override
                public final Object get() {
                    return new BVPermissionRequestAutoCloseActivity.ExactAlarmChecker();
                }
            });
        }
        this.checkers = Collections.unmodifiableMap(map);
    }

    /**
     * The permission key travels as the "aola:permission" extra, which onCreate reads back.
     */
    public static void startPermissionRequest(Activity activity, String permission, int requestCode) {
        Intent intent = new Intent(activity, BVPermissionRequestAutoCloseActivity.class);
        intent.putExtra("aola:permission", permission);
        startActivityForResultSafely(activity, intent, requestCode);
    }

    /**
     * A null intent is ignored. Exceptions thrown by startActivityForResult still reach the
     * caller.
     */
    public static void startActivityForResultSafely(Activity activity, Intent intent, int requestCode) {
        if (intent == null) {
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Same null rule as startActivityForResultSafely, without a request code.
     */
    public static void startActivitySafely(Activity activity, Intent intent) {
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LayoutIds.permissionRequestLayout);
        findViewById(ViewIds.closeButton).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                BVPermissionRequestAutoCloseActivity.this.finish();
            }
        });
        this.permissionName = getIntent().getStringExtra("aola:permission");
        // An unknown or null key gives a null supplier. For example, "exact_alarm" on API 30
        // throws "permission[exact_alarm] is not support".
        androidx.core.util.i_2<PermissionChecker> supplier = this.checkers.get(this.permissionName);
        if (supplier == null) {
            throw new RuntimeException(String.format("permission[%s] is not support", this.permissionName));
        }
        this.currentChecker = supplier.get();
    }

    @Override
    public final void onDestroy() {
        // Passing null removes every pending callback, so run() cannot fire after destruction.
        this.handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override // android.app.Activity
    public final void onResume() {
        super.onResume();
        // granted only records that grant() already ran, not the permission state. Any resume
        // after the first, such as returning from settings without granting, finishes the
        // activity.
        if (this.currentChecker.granted) {
            finish();
            return;
        }
        // If grant() throws, for example when no activity handles a settings intent, the activity
        // finishes. granted is already true because each grant() calls super.grant() first.
        try {
            this.currentChecker.grant();
            // The poll starts 100 ms later and keeps running while this activity is paused behind
            // settings.
            this.handler.postDelayed(this, 100L);
        } catch (Exception unused) {
            finish();
        }
    }

    // Polls until the permission is granted, then brings this activity back to the front.
    @Override // java.lang.Runnable
    public final void run() {
        // A successful check does not repost, so polling stops. A failed check reposts below,
        // repeating every 100 ms until granted or destroyed.
        if (this.currentChecker.checkGranted()) {
            String permission = this.permissionName;
            Intent intent = new Intent(this, BVPermissionRequestAutoCloseActivity.class);
            intent.putExtra("aola:permission", permission);
            startActivitySafely(this, intent);
            return;
        }
        this.handler.postDelayed(this, 100L);
    }

    /**
     * Subclasses call super.grant() before opening settings, so the flag is set even if that start
     * throws.
     */
    public static abstract class PermissionChecker {
        public boolean granted;

        public PermissionChecker() {
            this.granted = false;
        }

        public abstract boolean checkGranted();

        public void grant() {
            this.granted = true;
        }
    }

    public final class OverlayChecker extends PermissionChecker {
        public final AppOpsManager appOps;

        public OverlayChecker() {
            super();
            this.appOps = (AppOpsManager) BVPermissionRequestAutoCloseActivity.this.getSystemService("appops");
        }

        @Override // com.cyvolia.activity.BVPermissionRequestAutoCloseActivity.PermissionChecker
        public final boolean checkGranted() {
            int mode;
            if (Build.VERSION.SDK_INT >= 29) {
                // From API 29 the unsafe name replaces checkOpNoThrow. Both NoThrow variants
                // return an error mode instead of throwing.
                mode = this.appOps.unsafeCheckOpNoThrow("android:system_alert_window", Process.myUid(), BVPermissionRequestAutoCloseActivity.this.getPackageName());
            } else {
                mode = this.appOps.checkOpNoThrow("android:system_alert_window", Process.myUid(), BVPermissionRequestAutoCloseActivity.this.getPackageName());
            }
            // 0 is AppOpsManager.MODE_ALLOWED. The default mode and every other mode count as not
            // granted.
            return mode == 0;
        }

        @Override // com.cyvolia.activity.BVPermissionRequestAutoCloseActivity.PermissionChecker
        public final void grant() {
            super.grant();
            BVPermissionRequestAutoCloseActivity activity = BVPermissionRequestAutoCloseActivity.this;
            // No try here; a failed start goes to onResume's catch and skips the guide launch.
            startSafely(activity, new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + activity.getPackageName())));
            if (Build.VERSION.SDK_INT >= 30) {
                // API 30+ sends WhatSay 3 (permission message, placeholder fallback), while older
                // versions send 4 (unsupported message).
                BVCommonGuideDialogActivity.launchWithDelay(3, activity);
            } else {
                BVCommonGuideDialogActivity.launchWithDelay(4, activity);
            }
        }

        public void startSafely(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            context.startActivity(intent);
        }
    }

    public final class UsageStatsChecker extends PermissionChecker {
        public final AppOpsManager appOps;

        public UsageStatsChecker() {
            super();
            this.appOps = (AppOpsManager) BVPermissionRequestAutoCloseActivity.this.getSystemService("appops");
        }

        @Override // com.cyvolia.activity.BVPermissionRequestAutoCloseActivity.PermissionChecker
        public final boolean checkGranted() {
            int mode;
            if (Build.VERSION.SDK_INT >= 29) {
                // Unlike OverlayChecker, these variants can throw SecurityException instead of
                // returning an error mode.
                mode = this.appOps.unsafeCheckOp("android:get_usage_stats", Process.myUid(), BVPermissionRequestAutoCloseActivity.this.getPackageName());
            } else {
                mode = this.appOps.checkOp("android:get_usage_stats", Process.myUid(), BVPermissionRequestAutoCloseActivity.this.getPackageName());
            }
            return mode == 0;
        }

        @Override // com.cyvolia.activity.BVPermissionRequestAutoCloseActivity.PermissionChecker
        public final void grant() {
            super.grant();
            BVPermissionRequestAutoCloseActivity activity = BVPermissionRequestAutoCloseActivity.this;
            // Tries the explicit Settings component first, if IntentHelper.canResolve accepts it.
            // Otherwise it uses the same action and URI with no component. If any exception is
            // thrown in this block, it retries with the bare action and no URI.
            try {
                Uri uri = Uri.parse("package:" + activity.getPackageName());
                Intent intent = new Intent("android.settings.USAGE_ACCESS_SETTINGS", uri);
                intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$AppUsageAccessSettingsActivity"));
                if (IntentHelper.canResolve(activity.getApplicationContext(), intent)) {
                    startSafely(activity, intent);
                } else {
                    startSafely(activity, new Intent("android.settings.USAGE_ACCESS_SETTINGS", uri));
                }
            } catch (Exception unused) {
                startSafely(activity, new Intent("android.settings.USAGE_ACCESS_SETTINGS"));
            }
            // The opposite split from OverlayChecker: API 29+ sends WhatSay 4 and older versions
            // send 3.
            if (Build.VERSION.SDK_INT >= 29) {
                BVCommonGuideDialogActivity.launchWithDelay(4, activity);
            } else {
                BVCommonGuideDialogActivity.launchWithDelay(3, activity);
            }
        }

        public void startSafely(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            context.startActivity(intent);
        }
    }

    /**
     * Static, so it needs the activity passed in. It is only registered on API 30+, where
     * Environment.isExternalStorageManager exists.
     */
    public static final class ManageStorageChecker extends PermissionChecker {
        BVPermissionRequestAutoCloseActivity activity;

        public ManageStorageChecker(BVPermissionRequestAutoCloseActivity activity) {
            super();
            this.activity = activity;
        }

        @Override // com.cyvolia.activity.BVPermissionRequestAutoCloseActivity.PermissionChecker
        public final boolean checkGranted() {
            return Environment.isExternalStorageManager();
        }

        @Override // com.cyvolia.activity.BVPermissionRequestAutoCloseActivity.PermissionChecker
        public final void grant() {
            super.grant();
            Uri uri = Uri.parse("package:" + this.activity.getPackageName());
            Intent intent = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION", uri);
            intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$AppManageExternalStorageActivity"));
            // If the explicit component cannot be resolved, the fallback drops the component and
            // adds the DEFAULT category. There is no catch, so errors reach onResume.
            if (IntentHelper.canResolve(this.activity.getApplicationContext(), intent)) {
                startSafely(this.activity, intent);
            } else {
                Intent intent2 = new Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION", uri);
                intent2.addCategory("android.intent.category.DEFAULT");
                startSafely(this.activity, intent2);
            }
            // Sends WhatSay 4 on every version.
            BVCommonGuideDialogActivity.launchWithDelay(4, this.activity);
        }

        public static void startSafely(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            context.startActivity(intent);
        }
    }

    public final class NotificationChecker extends PermissionChecker {
        public NotificationChecker() {
            super();
        }

        @Override // com.cyvolia.activity.BVPermissionRequestAutoCloseActivity.PermissionChecker
        public final boolean checkGranted() {
            // areNotificationsEnabled reports the app-wide notification setting.
            return ((NotificationManager) BVPermissionRequestAutoCloseActivity.this.getApplicationContext().getSystemService("notification")).areNotificationsEnabled();
        }

        @Override // com.cyvolia.activity.BVPermissionRequestAutoCloseActivity.PermissionChecker
        public final void grant() {
            super.grant();
            // On API 26+ it opens the app's notification page with EXTRA_APP_PACKAGE, falling back
            // to the app details page if that start throws. Older versions go straight to app
            // details. This checker never launches the guide dialog.
            if (Build.VERSION.SDK_INT >= 26) {
                BVPermissionRequestAutoCloseActivity activity = BVPermissionRequestAutoCloseActivity.this;
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                    intent.putExtra("android.provider.extra.APP_PACKAGE", activity.getPackageName());
                    startSafely(activity, intent);
                } catch (Exception unused) {
                    Intent intent = new Intent();
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                    startSafely(activity, intent);
                }
                return;
            }
            BVPermissionRequestAutoCloseActivity activity2 = BVPermissionRequestAutoCloseActivity.this;
            Intent intent2 = new Intent();
            intent2.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent2.setData(Uri.fromParts("package", activity2.getPackageName(), null));
            startSafely(activity2, intent2);
        }

        public void startSafely(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            context.startActivity(intent);
        }
    }

    public final class ExactAlarmChecker extends PermissionChecker {
        public ExactAlarmChecker() {
            super();
        }

        @Override // com.cyvolia.activity.BVPermissionRequestAutoCloseActivity.PermissionChecker
        public final boolean checkGranted() {
            // canScheduleExactAlarms needs API 31, which matches the guard on the "exact_alarm"
            // entry.
            return ((AlarmManager) BVPermissionRequestAutoCloseActivity.this.getSystemService("alarm")).canScheduleExactAlarms();
        }

        @Override // com.cyvolia.activity.BVPermissionRequestAutoCloseActivity.PermissionChecker
        public final void grant() {
            super.grant();
            BVPermissionRequestAutoCloseActivity activity = BVPermissionRequestAutoCloseActivity.this;
            // The settings start is not caught, so a failure skips the guide launch and finishes
            // through onResume.
            startSafely(activity, new Intent("android.settings.REQUEST_SCHEDULE_EXACT_ALARM", Uri.parse("package:" + activity.getPackageName())));
            BVCommonGuideDialogActivity.launchWithDelay(4, activity);
        }

        public void startSafely(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            context.startActivity(intent);
        }
    }
}
