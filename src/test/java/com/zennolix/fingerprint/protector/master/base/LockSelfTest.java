/*
 * Checks that the app opens its own lock screen when one of its screens comes back to the front,
 * and that moving between its own screens does not. A PIN and the lock are enabled first. One
 * screen is then opened, sent to the back and brought back, and each time the test checks the
 * activity the Application started. Because the package is instrumented, the 5 s looper idles also
 * move the clock that the Application reads.
 */
package com.zennolix.fingerprint.protector.master.base;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.zennolix.fingerprint.protector.master.activity.IntruderMainActivity;
import com.zennolix.fingerprint.protector.master.activity.LockAppActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

import app.config.AppConfig;
import app.config.PreferenceStore;
import listener.PatternListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app locks itself when it comes back to the front. */
@RunWith(RobolectricTestRunner.class)
// The Application reads the clock that the looper control moves.
@Config(instrumentedPackages = "com.zennolix.fingerprint.protector.master.base")
public class LockSelfTest {

    /**
     * Clears the singletons so later tests do not reuse this test's preferences.
     */
    @After
    public void tearDown() {
        AppConfig.instance = null;
        PreferenceStore.instance = null;
    }

    @Test
    public void comingBackToTheFrontOpensTheLockScreen() {
        AppConfig.instance = null;
        PreferenceStore.instance = null;
        Application app = RuntimeEnvironment.getApplication();
        // A saved PIN plus "lock_enable" is the state in which the app locks itself.
        PatternListener.savePassword(app, PatternListener.TYPE_PIN, "2580");
        PreferenceStore.getInstance().putBoolean(app, "lock_enable", true);
        // Runs the work these writes posted and moves the clock 5 s before any screen opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        ActivityController<IntruderMainActivity> screen = Robolectric.buildActivity(IntruderMainActivity.class).setup();
        // Opening a screen straight from the outside must already start the lock screen.
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertNotNull("opening a screen from outside did not lock", lock);
        assertEquals(LockAppActivity.class.getName(), lock.getComponent().getClassName());
        // The user passes the lock, then the app goes to the back and returns.
        screen.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Drops the intents left over so far, so the next pop is the one caused by returning.
        shadowOf(app).clearNextStartedActivities();
        screen.restart().start().resume();
        lock = shadowOf(app).getNextStartedActivity();
        assertNotNull("coming back to the front did not lock", lock);
        assertEquals(LockAppActivity.class.getName(), lock.getComponent().getClassName());
        // The extra marks a lock raised for the app itself rather than for another app.
        assertTrue(lock.getBooleanExtra("intent_myself", false));
        // Moving between the app's own screens does not lock.
        ActivityController<IntruderMainActivity> second = Robolectric.buildActivity(IntruderMainActivity.class).setup();
        // A second screen opened while the first is in front starts nothing at all.
        assertNull(shadowOf(app).getNextStartedActivity());
        // Both controllers are destroyed so no activity stays alive into other tests.
        second.pause().stop().destroy();
        screen.pause().stop().destroy();
    }
}
