/*
 * Exercises the lock service's engine through the fixture. The relock modes are covered: every
 * entry (0), once per screen unlock (-1) and a grace time in seconds (20). Tracked packages are
 * locked by LockAppActivity instead of the overlay, a settings pass granted by the app itself is
 * used up after one entry, and a jump from one locked app straight to another still locks. Each
 * step brings an app to the front with toFront, then reads locked() or the started activities.
 */
package com.zennolix.fingerprint.protector.master.service;

import android.content.Intent;
import android.os.Looper;

import com.zennolix.fingerprint.protector.master.activity.LockAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Collections;

import app.config.AppConfig;
import app.config.LockAppTask;
import listener.PatternListener;
import lock.LockMode;
import model.AppInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lock engine: the service watches which app comes to the front and locks the chosen ones. */
@RunWith(RobolectricTestRunner.class)
// The service reads the clock that the looper control moves.
@Config(instrumentedPackages = "com.zennolix.fingerprint.protector.master.service")
public class LockServiceTest extends LockServiceFixture {

    @Test
    public void locksTheChosenAppByEachRelockMode() {
        // A running service must have posted a foreground notification.
        assertNotNull("no foreground notification", shadowOf(service).getLastForegroundNotification());
        toFront(LAUNCHER);
        assertFalse(locked());
        // Every entry (mode 0): the overlay covers the app; leaving it hides the overlay.
        toFront(CHAT);
        assertTrue("the locked app came to the front unlocked", locked());
        toFront(LAUNCHER);
        assertFalse(locked());
        toFront(CHAT);
        // The right PIN hides the overlay, but in mode 0 the next entry locks again.
        typePin("2580");
        assertFalse("the right PIN left the lock up", locked());
        toFront(LAUNCHER);
        toFront(CHAT);
        assertTrue("mode 0 did not lock again on entry", locked());

        // Once per screen unlock (mode -1): back in without a lock until the screen is unlocked.
        AppConfig.getInstance(app).setLockMode(app, -1);
        // Clears the lock still up from the last entry, now under mode -1.
        typePin("2580");
        toFront(LAUNCHER);
        toFront(CHAT);
        assertFalse(locked());
        // The user-present broadcast stands for a screen unlock, after which the next entry must
        // lock.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        settle();
        // The timer is stopped again after the broadcast, so only the explicit run below performs
        // the check.
        service.stopTimer();
        checker.run();
        settle();
        assertTrue("the screen unlock did not bring the lock back", locked());

        // After N seconds (mode 20): in again freely within 20 s, locked after.
        AppConfig.getInstance(app).setLockMode(app, 20);
        // The PIN is typed for the lock left up by mode -1, starting the grace time.
        typePin("2580");
        toFront(LAUNCHER);
        toFront(CHAT);
        assertFalse(locked());
        // Worked through: typePin's settle and the two toFront calls put CHAT's entry about 4 s
        // after the PIN, inside the 20 s, and after this 20 s idle the check runs about 25 s after
        // it, past the grace time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        checker.run();
        settle();
        assertTrue("the grace time did not end", locked());
    }

    @Test
    public void appsTheConfigNamesAreLockedByTheLockActivity() {
        // Mode -1 keeps the app open until the next screen unlock once it is passed.
        AppConfig.getInstance(app).setLockMode(app, -1);
        // Naming CHAT as tracked sends its lock to LockAppActivity instead of the overlay.
        AppConfig.getInstance(app).trackedPackages = Collections.singletonList(CHAT);
        toFront(CHAT);
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertNotNull(lock);
        assertEquals(LockAppActivity.class.getName(), lock.getComponent().getClassName());
        // The lock screen learns which app it guards from the AppInfo under "intent_app_info".
        assertEquals(CHAT, ((AppInfo) lock.getSerializableExtra("intent_app_info")).packageName);
        // The overlay stays hidden, because the activity does the locking.
        assertFalse(locked());
        // The right PIN there closes it over the app and tells the service, which lets the app
        // in again until the screen is unlocked.
        ActivityController<LockAppActivity> screen = Robolectric.buildActivity(LockAppActivity.class, lock).setup();
        settle();
        // The PIN is handed straight to the lock screen's callback, without key presses.
        screen.get().gestureViewManager.state.callback.dispatch(PatternListener.TYPE_PIN, "2580", LockMode.UNLOCK);
        assertTrue(screen.get().isFinishing());
        // Clears the started activities so the loop below sees only what re-entry starts.
        shadowOf(app).clearNextStartedActivities();
        toFront(LAUNCHER);
        toFront(CHAT);
        // Drains every started intent, and none of them may be the lock screen.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertNotEquals(LockAppActivity.class.getName(), next.getComponent().getClassName());
        }
        screen.pause().stop().destroy();
    }

    @Test
    public void settingsOpenedByTheAppPassOnceWithoutALock() {
        String settings = "com.android.settings";
        installApp(settings, "Settings");
        AppInfo info = new AppInfo(settings);
        info.locked = true;
        // Settings is locked like any other app, so only the pass can let it through.
        new LockAppTask(AppConfig.getInstance(app), info, app, false).run();
        // The app sends the user to the system settings (a permission page, say).
        AppConfig.getInstance(app).sendSkipSettingsBroadcast(app);
        // The first entry after the pass goes through unlocked.
        toFront(settings);
        assertFalse("the app's own trip to settings was locked", locked());
        toFront(LAUNCHER);
        toFront(settings);
        // The second entry locks, so the pass covers one entry only.
        assertTrue("the pass was not used up", locked());
    }

    @Test
    public void switchingStraightToAnotherLockedAppLocksIt() {
        String mail = "com.example.mail";
        installApp(mail, "Mail");
        AppInfo info = new AppInfo(mail);
        info.label = "Mail";
        info.locked = true;
        // Locks a second app, so two locked apps can follow one another.
        new LockAppTask(AppConfig.getInstance(app), info, app, false).run();
        toFront(CHAT);
        assertTrue(locked());
        // From one locked app straight to the other, with no unlocked app between.
        toFront(mail);
        // Passing straight from CHAT's lock to mail must still put the lock up, even with no
        // unlocked app in between.
        assertTrue("the second locked app opened unlocked", locked());
    }
}
