package com.zennolix.fingerprint.protector.master.service;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.google.common.util.concurrent.MoreExecutors;
import com.zennolix.fingerprint.protector.master.activity.LockAppActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.ExecutorService;

import app.config.AppConfig;
import app.config.BackgroundExecutor;
import app.config.LockAppTask;
import app.config.PreferenceStore;
import listener.PatternListener;
import model.AppInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lock engine: the service watches which app comes to the front and locks the chosen ones. */
@RunWith(RobolectricTestRunner.class)
// The service reads the clock that the looper control moves.
@Config(instrumentedPackages = "com.zennolix.fingerprint.protector.master.service")
public class LockServiceTest {
    static final String CHAT = "com.example.chat";
    static final String LAUNCHER = "com.example.launcher";
    Application app;
    ExecutorService pool;
    LockService service;
    LockService.ForegroundAppChecker checker;

    @Before
    public void setUp() {
        AppConfig.instance = null;
        PreferenceStore.instance = null;
        // Background work runs at once, in order, so each step's result can be checked.
        pool = BackgroundExecutor.executor;
        BackgroundExecutor.executor = MoreExecutors.newDirectExecutorService();
        app = RuntimeEnvironment.getApplication();
        PackageInfo chat = new PackageInfo();
        chat.packageName = CHAT;
        shadowOf(app.getPackageManager()).installPackage(chat);
        PatternListener.savePassword(app, PatternListener.TYPE_PIN, "2580");
        AppInfo info = new AppInfo(CHAT);
        info.label = "Chat";
        info.locked = true;
        new LockAppTask(AppConfig.getInstance(app), info, app, false).run();

        service = Robolectric.buildService(LockService.class).create().startCommand(0, 1).get();
        settle();
        // The service polls on its own timer; the test runs that check itself, step by step.
        service.stopTimer();
        checker = new LockService.ForegroundAppChecker(service);
    }

    @After
    public void tearDown() {
        service.stopTimer();
        BackgroundExecutor.executor = pool;
        AppConfig.instance = null;
        PreferenceStore.instance = null;
    }

    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** An app comes to the front, as the usage events tell, and the service's check runs. */
    void toFront(String pkg) {
        settle();
        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        ShadowUsageStatsManager shadowUsage = shadowOf(usage);
        shadowUsage.addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(pkg)
                .setClass(pkg + ".Main").setTimeStamp(ShadowSystem.currentTimeMillis())
                .setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
        checker.run();
        settle();
    }

    boolean locked() {
        return service.lockView != null && service.lockView.isAttachedToWindow();
    }

    void typePin(String pin) {
        for (char digit : pin.toCharArray()) {
            for (int i = 0; i < service.lockView.keyboardView.getChildCount(); i++) {
                TextView key = (TextView) service.lockView.keyboardView.getChildAt(i);
                if (key.getText().toString().equals(String.valueOf(digit))) {
                    key.performClick();
                }
            }
        }
        settle();
    }

    @Test
    public void locksTheChosenAppByEachRelockMode() {
        assertNotNull("no foreground notification", shadowOf(service).getLastForegroundNotification());
        toFront(LAUNCHER);
        assertFalse(locked());
        // Every entry (mode 0): the overlay covers the app; leaving it hides the overlay.
        toFront(CHAT);
        assertTrue("the locked app came to the front unlocked", locked());
        toFront(LAUNCHER);
        assertFalse(locked());
        toFront(CHAT);
        typePin("2580");
        assertFalse("the right PIN left the lock up", locked());
        toFront(LAUNCHER);
        toFront(CHAT);
        assertTrue("mode 0 did not lock again on entry", locked());

        // Once per screen unlock (mode -1): back in without a lock until the screen is unlocked.
        AppConfig.getInstance(app).setLockMode(app, -1);
        typePin("2580");
        toFront(LAUNCHER);
        toFront(CHAT);
        assertFalse(locked());
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        settle();
        service.stopTimer();
        checker.run();
        settle();
        assertTrue("the screen unlock did not bring the lock back", locked());

        // After N seconds (mode 20): in again freely within 20 s, locked after.
        AppConfig.getInstance(app).setLockMode(app, 20);
        typePin("2580");
        toFront(LAUNCHER);
        toFront(CHAT);
        assertFalse(locked());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        checker.run();
        settle();
        assertTrue("the grace time did not end", locked());
    }

    @Test
    public void appsTheConfigNamesAreLockedByTheLockActivity() {
        AppConfig.getInstance(app).trackedPackages = Collections.singletonList(CHAT);
        toFront(CHAT);
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertNotNull(lock);
        assertEquals(LockAppActivity.class.getName(), lock.getComponent().getClassName());
        assertEquals(CHAT, ((AppInfo) lock.getSerializableExtra("intent_app_info")).packageName);
        assertFalse(locked());
    }
}
