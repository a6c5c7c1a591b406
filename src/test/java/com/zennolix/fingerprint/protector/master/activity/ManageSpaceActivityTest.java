/*
 * Drives the manage-space path from end to end. A PIN is stored through the setup screen, and
 * ManageSpaceActivity then relaunches the app with an extra_manage_space flag. The splash sends
 * that flag on to the lock screen, and a correct PIN there starts ManageSpaceActivity for real.
 * That screen measures and clears the cache, and after a confirm dialog it clears the app's user
 * data. No activity actually starts another here: each step reads the intent the last one queued
 * through next() and builds the next activity from it, so the queue is cleared before each step
 * whose intent matters.
 */
package com.zennolix.fingerprint.protector.master.activity;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.zennolix.fingerprint.protector.master.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import app.config.AppConfig;
import app.config.PreferenceStore;
import listener.PatternListener;
import lock.LockMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The system's "manage space" entry: the password first, then clearing the cache or the data. */
@RunWith(RobolectricTestRunner.class)
public class ManageSpaceActivityTest {
    Application app;

    @Before
    public void setUp() {
        // Both singletons hold state loaded from preferences; nulling them makes the activities
        // under test load fresh copies instead of values left by another test.
        AppConfig.instance = null;
        PreferenceStore.instance = null;
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        AppConfig.instance = null;
        PreferenceStore.instance = null;
    }

    /**
     * Runs the main looper's queued and delayed tasks for up to 5 s of fake time, so posted work
     * and timed screen changes have run before the next assert.
     */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    /**
     * Pops the oldest intent queued by an activity started through the application, or null when
     * none is queued.
     */
    Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void manageSpaceAsksForThePasswordThenClearsCacheAndData() throws Exception {
        // A first run: past the welcome, a PIN set.
        Robolectric.buildActivity(WelcomeActivity.class).setup().get().findViewById(R.id.welcome_start).performClick();
        Intent init = next();
        InitLockPasswordActivity setup = Robolectric.buildActivity(InitLockPasswordActivity.class, init).setup().get();
        settle();
        // Feeds the PIN straight into the pattern listener callback in LOCK mode instead of
        // tapping keys; 2580 is the value the lock screen is unlocked with below.
        setup.gestureViewManager.state.callback.dispatch(PatternListener.TYPE_PIN, "2580", LockMode.LOCK);
        // Drops whatever the setup started so the next read returns the manage-space relaunch.
        shadowOf(app).clearNextStartedActivities();

        // From the system's app info: the app is started again to verify the user.
        ManageSpaceActivity entry = Robolectric.buildActivity(ManageSpaceActivity.class).setup().get();
        Intent relaunch = next();
        assertTrue(relaunch.getBooleanExtra("extra_manage_space", false));
        assertTrue(entry.isFinishing());
        relaunch.setClass(app, SplashActivity.class);
        // 8 GiB free, so the splash passes its low-storage check.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 4 << 20, 2 << 20, 2 << 20);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4 << 20, 2 << 20, 2 << 20);
        Robolectric.buildActivity(SplashActivity.class, relaunch).setup();
        settle();
        Intent lock = next();
        assertEquals(LockAppActivity.class.getName(), lock.getComponent().getClassName());
        LockAppActivity screen = Robolectric.buildActivity(LockAppActivity.class, lock).setup().get();
        settle();
        // Cleared after the lock screen is built, so the intent read next is the one the unlock
        // starts.
        shadowOf(app).clearNextStartedActivities();
        // The same 2580, now in UNLOCK mode; the lock screen received the flag from the splash,
        // and the unlock answers by starting ManageSpaceActivity.
        screen.gestureViewManager.state.callback.dispatch(PatternListener.TYPE_PIN, "2580", LockMode.UNLOCK);
        settle();
        Intent manage = next();
        assertEquals(ManageSpaceActivity.class.getName(), manage.getComponent().getClassName());

        // A 4096-byte file in the cache dir gives the measured size a known floor; the >= below
        // allows for other cached files.
        File cached = new File(app.getCacheDir(), "junk.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        ManageSpaceActivity space = Robolectric.buildActivity(ManageSpaceActivity.class, manage).setup().get();
        // The size text is filled in after creation, so the loop idles the main looper until it
        // appears or 10 s (10,000,000,000 ns) of real time pass; a stalled measurement ends in a
        // failed assert rather than a hang.
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (space.clearCacheValue.getText().length() == 0 && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(space.cacheSize >= 4096);
        space.clearCacheLayout.performClick();
        // Checked without idling: the clear runs inside the click and also resets cacheSize to 0.
        assertFalse(cached.exists());
        assertEquals(0, space.cacheSize);

        space.clearDataLayout.performClick();
        // The clear-data row asks first; the dialog's top button confirms, and the ActivityManager
        // shadow records that user data was cleared.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_top).performClick();
        settle();
        assertTrue(shadowOf(app.getSystemService(ActivityManager.class)).isApplicationUserDataCleared());
    }
}
