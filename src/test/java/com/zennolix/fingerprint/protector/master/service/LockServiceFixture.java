/*
 * Test base that starts the lock service with CHAT locked and the PIN "2580" set, then takes the
 * service's timer away so that each foreground check runs only when a test calls it. Background
 * work is swapped for a direct executor so it finishes inside the call that queued it, and the
 * original executor is put back afterwards. Helpers install apps in the shadow package manager,
 * post MOVE_TO_FOREGROUND usage events and run the checker, report whether the lock overlay is
 * showing, and press the overlay's digit keys.
 */
package com.zennolix.fingerprint.protector.master.service;

import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.TextView;

import com.google.common.util.concurrent.MoreExecutors;
import com.zennolix.fingerprint.protector.master.base.LockApplication;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.time.Duration;
import java.util.concurrent.ExecutorService;

import app.config.AppConfig;
import app.config.BackgroundExecutor;
import app.config.LockAppTask;
import app.config.PreferenceStore;
import listener.PatternListener;
import model.AppInfo;

import static org.robolectric.Shadows.shadowOf;

/**
 * The running lock service with one app chosen for locking and a PIN set; subclasses bring apps to
 * the front and type on the lock. Subclasses instrument the service package, so it reads the clock
 * the looper control moves.
 */
public abstract class LockServiceFixture {
    /**
     * The app locked in every test; LAUNCHER is an app that is never locked, used for leaving it.
     */
    public static final String CHAT = "com.example.chat";
    public static final String LAUNCHER = "com.example.launcher";
    public Application app;
    /**
     * The executor that was in place before the test, restored in stopService.
     */
    ExecutorService pool;
    public LockService service;
    /**
     * Built around the service, and run by hand in toFront.
     */
    public LockService.ForegroundAppChecker checker;

    @Before
    public void startService() {
        // Cleared so that the locked app and PIN below are written to, and read from, fresh
        // instances.
        AppConfig.instance = null;
        PreferenceStore.instance = null;
        // Background work runs at once, in order, so each step's result can be checked.
        pool = BackgroundExecutor.executor;
        // With a direct executor, work submitted to the pool has finished when submit returns.
        BackgroundExecutor.executor = MoreExecutors.newDirectExecutorService();
        app = RuntimeEnvironment.getApplication();
        // Kept from the first test's Application otherwise (one process, many tests).
        LockApplication.appContext = app;
        // CHAT must be installed before it is locked, so its entry resolves on the device.
        installApp(CHAT, "Chat");
        PatternListener.savePassword(app, PatternListener.TYPE_PIN, "2580");
        AppInfo info = new AppInfo(CHAT);
        info.label = "Chat";
        info.locked = true;
        // Run synchronously, this saves CHAT as locked before the service starts.
        new LockAppTask(AppConfig.getInstance(app), info, app, false).run();
        // Arguments are flags 0 and start id 1.
        service = Robolectric.buildService(LockService.class).create().startCommand(0, 1).get();
        settle();
        // The service polls on its own timer; the test runs that check itself, step by step.
        service.stopTimer();
        checker = new LockService.ForegroundAppChecker(service);
    }

    @After
    public void stopService() {
        // Stops the timer again, in case a test restarted it, before the executor is restored.
        service.stopTimer();
        BackgroundExecutor.executor = pool;
        AppConfig.instance = null;
        PreferenceStore.instance = null;
    }

    /** An installed app with a launcher entry and an icon, as the device lists it. */
    public void installApp(String pkg, String label) {
        // Registers the package with its label, a MAIN/LAUNCHER activity named pkg + ".Main", and
        // a blue icon, so the app appears in launcher queries and has an icon to show.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
        pm.setApplicationIcon(pkg, new ColorDrawable(Color.BLUE));
    }

    /**
     * One second per settle, so each toFront moves the clock by 2 s.
     */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** An app comes to the front, as the usage events tell, and the service's check runs. */
    public void toFront(String pkg) {
        // Lets earlier work finish before the event is added.
        settle();
        // The event is stamped with the shadow clock's current time, which the instrumented
        // service also reads, and points at the activity registered by installApp.
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addEvent(
                ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(pkg).setClass(pkg + ".Main")
                        .setTimeStamp(ShadowSystem.currentTimeMillis())
                        .setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
        // One manual run of the foreground check reads the new event.
        checker.run();
        settle();
    }

    public boolean locked() {
        // lockView stays null until a lock has been built, so null means not locked; attached
        // means it is showing.
        return service.lockView != null && service.lockView.isAttachedToWindow();
    }

    /** Presses the lock window's keys that show the PIN's digits. */
    public void typePin(String pin) {
        // For each digit, every child of keyboardView is scanned and each one whose text equals
        // the digit is clicked; each child must be a TextView or the cast throws.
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
}
