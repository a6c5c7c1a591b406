/*
 * Robolectric tests of BVPermissionRequestAutoCloseActivity and BVCommonGuideDialogActivity. For
 * each special permission, runRequest builds the request screen from its intent, checks it opened
 * the given settings action, and stops it as if settings covered it. It then lets 500 ms pass for
 * the optional guide. When a grant is given, it checks that polling starts nothing until the
 * shadow state changes. Each run ends with the screen's own intent coming back with the same
 * permission extra, and the restarted screen finishing itself. Started intents are taken off the
 * application shadow's queue in order, so each step consumes exactly the one it expects.
 */
package com.cyvolia.activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.widget.TextView;

import com.zennolix.fingerprint.protector.master.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

import permission.core.PermissionSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The special permissions: settings opened, polled until granted, then back and closed. */
@RunWith(RobolectricTestRunner.class)
public class PermissionRequestAutoCloseTest {
    /**
     * This is the same app-op string as AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE.
     */
    static final String ALL_FILES = "android:manage_external_storage";
    final Application app = RuntimeEnvironment.getApplication();

    static void idle(long ms) {
        // idleFor moves the looper's clock forward by ms and runs the tasks that fall due, so
        // delayed posts such as polls and the guide launch run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs one permission from the request screen's start to its close; grant makes it allowed. */
    void runRequest(Intent request, String settingsAction, Integer guide, Runnable grant) {
        // The caller's own start of this screen is still listed: drop it.
        while (shadowOf(app).getNextStartedActivity() != null) { }
        // The empty loop before this empties the queue: each call removes one intent and the loop
        // stops at null.
        ActivityController<BVPermissionRequestAutoCloseActivity> screen =
                Robolectric.buildActivity(BVPermissionRequestAutoCloseActivity.class, request).setup();
        assertEquals(settingsAction, shadowOf(app).getNextStartedActivity().getAction());
        // Pausing and stopping stand in for the settings screen covering the request screen.
        screen.pause().stop();
        idle(500);
        Intent hint = shadowOf(app).getNextStartedActivity();
        // A null guide means no hint may be started in those 500 ms.
        if (guide == null) {
            assertNull(hint);
        } else {
            assertEquals(BVCommonGuideDialogActivity.class.getName(), hint.getComponent().getClassName());
            // The guide number is compared with the "WhatSay" extra; -1 is the default when the
            // extra is missing.
            assertEquals((int) guide, hint.getIntExtra("WhatSay", -1));
        }
        Intent back = shadowOf(app).getNextStartedActivity();
        if (grant != null) {
            // Not yet allowed: the poll keeps waiting until it is.
            assertNull(back);
            // With a grant, nothing has come back after the first 500 ms, and 300 ms more still
            // start nothing. After the grant, 100 ms is enough for a poll to see it. Without a
            // grant, the return must already have been started during the 500 ms.
            idle(300);
            assertNull(shadowOf(app).getNextStartedActivity());
            grant.run();
            idle(100);
            back = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(BVPermissionRequestAutoCloseActivity.class.getName(), back.getComponent().getClassName());
        // The returning intent targets the same activity and carries the same permission extra as
        // the request.
        assertEquals(request.getStringExtra("aola:permission"), back.getStringExtra("aola:permission"));
        // Restarting and resuming stand in for the return, on which the screen finishes itself.
        screen.restart().resume();
        assertTrue(screen.get().isFinishing());
        screen.destroy();
    }

    static Intent request(Activity from, String permission) {
        // The request is started for result with code 3, so its intent is read from the host's
        // for-result queue.
        BVPermissionRequestAutoCloseActivity.startPermissionRequest(from, permission, 3);
        return shadowOf(from).getNextStartedActivityForResult().intent;
    }

    @Test
    public void eachPermissionOpensSettingsPollsAndComesBack() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AppOpsManager ops = app.getSystemService(AppOpsManager.class);
        int uid = Process.myUid();
        String pkg = app.getPackageName();

        // Usage access as the lock's permission check asks it. Its check (AppOpsManager.unsafeCheckOp)
        // isn't modelled here and answers allowed: the screen comes back at the first poll.
        PermissionSettings.openUsageAccessSettings(host, 3, true);
        // This run has no grant: the unmodelled check already answers allowed.
        Intent usage = shadowOf(host).getNextStartedActivityForResult().intent;
        runRequest(usage, "android.settings.USAGE_ACCESS_SETTINGS", 4, null);

        // The mode is set to ignored first, so polling keeps waiting until the grant sets it to
        // allowed.
        ops.setMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, uid, pkg, AppOpsManager.MODE_IGNORED);
        runRequest(request(host, "float_window"), "android.settings.action.MANAGE_OVERLAY_PERMISSION", 3,
                () -> ops.setMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, uid, pkg, AppOpsManager.MODE_ALLOWED));

        // All-files access is checked on the first storage volume, for the app's own uid.
        ShadowEnvironment.addExternalDir("storage");
        // The op is set for the application's uid, the one this check uses, which may differ from
        // Process.myUid.
        int appUid = app.getApplicationInfo().uid;
        ops.setMode(ALL_FILES, appUid, pkg, AppOpsManager.MODE_IGNORED);
        PermissionSettings.openAllFilesAccessSettings(host, 1433, true);
        runRequest(shadowOf(host).getNextStartedActivityForResult().intent,
                "android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION", 4,
                () -> ops.setMode(ALL_FILES, appUid, pkg, AppOpsManager.MODE_ALLOWED));

        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Notifications start disabled, so only the grant lets the poll bring the screen back.
        shadowOf(notifications).setNotificationsEnabled(false);
        runRequest(request(host, "enable_notification"), "android.settings.APP_NOTIFICATION_SETTINGS", null,
                () -> shadowOf(notifications).setNotificationsEnabled(true));

        // This is a static shadow setting, and the grant turns it back on.
        ShadowAlarmManager.setCanScheduleExactAlarms(false);
        runRequest(request(host, "exact_alarm"), "android.settings.REQUEST_SCHEDULE_EXACT_ALARM", 4,
                () -> ShadowAlarmManager.setCanScheduleExactAlarms(true));
    }

    @Test
    public void hintShowsItsTextAndClosesOnItsButton() {
        BVCommonGuideDialogActivity.launchWithDelay(4, app);
        // 500 ms of looper time lets the delayed launch start the guide.
        idle(500);
        Intent intent = shadowOf(app).getNextStartedActivity();
        BVCommonGuideDialogActivity hint = Robolectric.buildActivity(BVCommonGuideDialogActivity.class, intent).setup().get();
        TextView message = hint.findViewById(R.id.guide_message);
        // For guide 4, the message shown is the unsupportedMessage string.
        assertEquals(app.getString(R.string.unsupportedMessage), message.getText().toString());
        assertFalse(hint.isFinishing());
        // Until its primary button is clicked, the guide stays open.
        hint.findViewById(R.id.guide_primary_button).performClick();
        assertTrue(hint.isFinishing());
    }
}
