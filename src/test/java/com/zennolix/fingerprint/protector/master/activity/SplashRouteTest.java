/*
 * Covers the splash screen's routes: a later run with a PIN set, a first run left after the
 * welcome screen, and too little free storage. The preferences and permissions are set up first,
 * the splash is built and the main looper settled, and then every started activity is collected
 * into a list of class names for the assertions. Free space is set per path through ShadowStatFs,
 * so each test picks the storage figure the splash measures.
 */
package com.zennolix.fingerprint.protector.master.activity;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowStatFs;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import com.zennolix.fingerprint.protector.master.R;
import app.config.AppConfig;
import app.config.PreferenceStore;
import app.dialog.LowMemoryDialog;
import com.zennolix.fingerprint.protector.master.base.LockApplication;
import com.zennolix.fingerprint.protector.master.service.LockService;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The splash's routes that LockFlowTest leaves out: a later run, and too little free storage. */
@RunWith(RobolectricTestRunner.class)
public class SplashRouteTest {
    /**
     * Reassigned by reset(), which runs both before and after each test.
     */
    Application app;

    /** The singletons read the preferences once: a fresh start for each test. */
    @Before
    @After
    public void reset() {
        // Clearing the cached instances makes the next getInstance read the preferences this test
        // writes.
        AppConfig.instance = null;
        PreferenceStore.instance = null;
        app = RuntimeEnvironment.getApplication();
    }

    /** Frees the given number of 4 KiB blocks on the data partition. */
    static void freeBlocks(int blocks) {
        // Arguments are path, total blocks, free blocks and available blocks; with 4 KiB blocks
        // the total of 4*1024*1024 blocks is 16 GiB, and 2*1024*1024 free blocks is 8 GiB. Both
        // paths get the same figures, so either one reports the same free space.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 4 * 1024 * 1024, blocks, blocks);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4 * 1024 * 1024, blocks, blocks);
    }

    /**
     * Builds the splash, lets its delayed work run for 5 s, then drains every started activity
     * intent in order.
     */
    List<String> startSplash() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        List<String> started = new ArrayList<>();
        // The loop ends when the queue is empty; intents without an explicit component are skipped
        // rather than recorded.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null) started.add(i.getComponent().getClassName());
        }
        return started;
    }

    @Test
    public void laterRunWithAPasswordGoesToTheLockScreen() {
        // 8 GiB free, well over the storage threshold.
        freeBlocks(2 * 1024 * 1024);
        // What the first run left: the welcome seen and a PIN set.
        PreferenceStore store = PreferenceStore.getInstance();
        // These keys are what the splash finds: welcome seen, password set, the PIN itself and its
        // type.
        store.putBoolean(app, "is_new_user", false);
        store.putBoolean(app, "has_set_pwd", true);
        store.putString(app, "pin_code", "2580");
        store.putInt(app, "password_type", 1, true);
        // Usage access and the overlay granted: the splash starts the lock service first.
        ((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Together with usage access above, this grants the overlay permission.
        ShadowSettings.setCanDrawOverlays(true);

        // The manifest's Application; a throw in its onCreate would have stopped the test here.
        assertTrue(app instanceof LockApplication);

        // Starting the lock screen but not the welcome or password setup is the later-run route.
        List<String> started = startSplash();
        assertTrue(started.toString(), started.contains(LockAppActivity.class.getName()));
        // The service is started from the program's background pool.
        Intent[] service = new Intent[1];
        // The one-element array lets the lambda store the intent it polls for, since a lambda can
        // only capture effectively final locals; the wait ends once a service start has been
        // recorded.
        Device.await("the lock service's start", () -> (service[0] = shadowOf(app).getNextStartedService()) != null);
        assertEquals(LockService.class.getName(), service[0].getComponent().getClassName());
        assertFalse(started.contains(WelcomeActivity.class.getName()));
        assertFalse(started.contains(InitLockPasswordActivity.class.getName()));
    }

    @Test
    public void welcomeLeadsToTheFirstPasswordAndIsShownOnce() {
        freeBlocks(2 * 1024 * 1024);
        // Enough free space is set first, so only the welcome screen's button is under test.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.welcome_start).performClick();
        assertTrue(welcome.isFinishing());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(InitLockPasswordActivity.class.getName(), next.getComponent().getClassName());
        // The extra tells the password screen that this is a new user's first setup.
        assertTrue(next.getBooleanExtra("is_init_new_user", false));
        // Left before a password was set: the next start asks for it, without the welcome.
        AppConfig.instance = null;
        List<String> started = startSplash();
        // The exact list proves that neither the welcome screen nor the lock screen is started.
        assertEquals(List.of(InitLockPasswordActivity.class.getName()), started);
    }

    @Test
    public void lowStorageShowsTheLowMemoryDialogAndGoesNowhere() {
        // 10 * 1024 blocks of 4 KiB each.
        freeBlocks(10 * 1024); // 40 MiB, under the 100 MiB the app needs
        List<String> started = startSplash();
        // The dialog shown last must be the low-memory one, and it must still be open.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof LowMemoryDialog);
        assertTrue(dialog.isShowing());
        // Nothing is started while the dialog is up.
        assertTrue(started.toString(), started.isEmpty());
    }
}
