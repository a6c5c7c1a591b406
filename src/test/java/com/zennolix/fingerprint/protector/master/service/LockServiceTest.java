package com.zennolix.fingerprint.protector.master.service;

import android.content.Intent;
import android.os.Looper;

import com.zennolix.fingerprint.protector.master.activity.LockAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Collections;

import app.config.AppConfig;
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
public class LockServiceTest extends LockServiceFixture {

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
