/*
 * Tests the lock's first run and password check under Robolectric. setUp clears the AppConfig and
 * PreferenceStore singletons and gives both storage partitions free space for the splash. One test
 * checks that a new user goes from the splash to WelcomeActivity; the other sets a PIN through the
 * setup screen's gesture callback, reads it back from a fresh AppConfig, then opens
 * LockAppActivity as launchSelf does and feeds it wrong and right inputs through the same
 * callback, checking the error count, the tip and where each path leads.
 */
package com.zennolix.fingerprint.protector.master.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;

import app.config.AppConfig;
import app.config.PreferenceStore;
import listener.PatternListener;
import lock.LockMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The lock's start, the first password and the lock screen checking it. */
@RunWith(RobolectricTestRunner.class)
public class LockFlowTest {
    Application app;

    @Before
    public void setUp() {
        // The singletons read the preferences once: a fresh start for each test.
        AppConfig.instance = null;
        PreferenceStore.instance = null;
        app = RuntimeEnvironment.getApplication();
        // 8 GiB free, so the splash passes its low-storage check (Robolectric reports none).
        for (File partition : new File[]{Environment.getDataDirectory(), Environment.getExternalStorageDirectory()}) {
            // ShadowStatFs's default block is 4096 bytes, so 2 * 1024 * 1024 free and available
            // blocks are 2,097,152 × 4096 = 8 GiB, out of 16 GiB in total.
            ShadowStatFs.registerStats(partition, 4 * 1024 * 1024, 2 * 1024 * 1024, 2 * 1024 * 1024);
        }
    }

    @After
    public void tearDown() {
        AppConfig.instance = null;
        PreferenceStore.instance = null;
    }

    static void settle() {
        // Advances the main looper five seconds so posted and delayed work runs before the test
        // asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    @Test
    public void firstRunGoesFromSplashToWelcome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        settle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("the splash opened nothing", next);
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void pinSetOnceIsAcceptedAndAWrongOneRefused() {
        // Setting the first password, as the setup screen's gesture callback does when the PIN
        // was typed twice.
        Intent init = new Intent(app, InitLockPasswordActivity.class).putExtra("is_init_new_user", true);
        InitLockPasswordActivity setup = Robolectric.buildActivity(InitLockPasswordActivity.class, init).setup().get();
        settle();
        // A PIN "2580" in LOCK mode is the setup's save path; it finishes setup and starts
        // MultiLockAppActivity.
        setup.gestureViewManager.state.callback.dispatch(PatternListener.TYPE_PIN, "2580", LockMode.LOCK);
        assertTrue(setup.isFinishing());
        assertEquals(MultiLockAppActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Saved: a fresh read of the preferences sees a PIN password.
        AppConfig.instance = null;
        AppConfig config = AppConfig.getInstance(app);
        assertTrue(config.hasPassword);
        assertFalse(config.isNoPassword());
        assertEquals("2580", config.pinCode);

        // The lock screen over the app itself, as the splash opens it.
        shadowOf(app).clearNextStartedActivities();
        // launchSelf only starts an intent; the activity is then built from that intent so it gets
        // the same extras.
        LockAppActivity.launchSelf(setup, false);
        Intent lock = shadowOf(app).getNextStartedActivity();
        assertEquals(LockAppActivity.class.getName(), lock.getComponent().getClassName());
        LockAppActivity screen = Robolectric.buildActivity(LockAppActivity.class, lock).setup().get();
        settle();
        assertNotNull("the lock screen built no input", screen.gestureViewManager);
        screen.gestureViewManager.state.callback.dispatch(PatternListener.TYPE_PIN, "1111", LockMode.UNLOCK);
        // A wrong PIN counts one error, keeps the screen open and fills the error tip.
        assertEquals(1, screen.unlockErrorCount);
        assertFalse(screen.isFinishing());
        assertTrue(screen.errorTip.getText().length() > 0);
        // A pattern is not the saved password type, even with the PIN's value.
        screen.gestureViewManager.state.callback.dispatch(PatternListener.TYPE_PATTERN, "2580", LockMode.UNLOCK);
        assertEquals(2, screen.unlockErrorCount);
        assertFalse(screen.isFinishing());

        screen.gestureViewManager.state.callback.dispatch(PatternListener.TYPE_PIN, "2580", LockMode.UNLOCK);
        // The right type and value reset the count to 0, finish the screen and open Home.
        assertEquals(0, screen.unlockErrorCount);
        assertTrue(screen.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
