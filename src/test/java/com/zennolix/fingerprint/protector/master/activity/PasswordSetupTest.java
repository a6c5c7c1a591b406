/*
 * Tests the entry modes of InitLockPasswordActivity. A new user with a usable fingerprint reader
 * answers a fingerprint question, draws a pattern twice and lands on the app picker. An existing
 * user switching to a PIN types it twice and gets a toast, and a reset confirms a new PIN and goes
 * Home. Stored values are always checked through reread, and the pattern test ends by unlocking
 * LockAppActivity with the saved pattern.
 */
package com.zennolix.fingerprint.protector.master.activity;

import android.Manifest;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.widget.TextView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowKeyguardManager;
import com.zennolix.fingerprint.protector.master.R;
import app.config.AppConfig;
import app.config.PreferenceStore;
import app.settings.Screens;
import pattern.PatternView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Setting the first password by drawing or typing it twice, and the switch-type and reset modes. */
@RunWith(RobolectricTestRunner.class)
public class PasswordSetupTest {
    Application app;

    /** The singletons read the preferences once: a fresh start for each test. */
    @Before
    @After
    public void reset() {
        AppConfig.instance = null;
        PreferenceStore.instance = null;
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Drops the cached AppConfig and builds a new one, so the values returned are what the
     * activity stored rather than what was loaded when the test began.
     */
    static AppConfig reread(Context context) {
        AppConfig.instance = null;
        return AppConfig.getInstance(context);
    }

    @Test
    public void newUserSetsAPatternAfterTheFingerprintStepAndTheLockScreenChecksIt() {
        // A reader with one finger enrolled behind a secure keyguard.
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        // Feature flag, detected hardware, one enrolled finger, a secure keyguard and the
        // permission together make fingerprint available, which is why the setup opens on the
        // fingerprint step.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager reader = Shadow.extract(app.getSystemService(FingerprintManager.class));
        reader.setIsHardwareDetected(true);
        reader.setDefaultFingerprints(1);
        ShadowKeyguardManager keyguard = Shadow.extract(app.getSystemService(KeyguardManager.class));
        keyguard.setIsKeyguardSecure(true);

        // With is_init_new_user, the finished setup goes on to MultiLockAppActivity.
        Intent init = new Intent(app, InitLockPasswordActivity.class).putExtra("is_init_new_user", true);
        InitLockPasswordActivity setup = Robolectric.buildActivity(InitLockPasswordActivity.class, init).setup().get();
        Device.settle();
        assertEquals(View.VISIBLE, setup.fingerprintLayout.getVisibility());
        // The fingerprint step shows its question alone; the password steps have no Cancel/OK.
        assertFalse(setup.patternLockView.isShown() || setup.keyboardView.isShown());
        // Accepting the fingerprint question hides it and moves on to the pattern;
        // fingerprintEnabled is checked as saved further down.
        setup.confirmButton.performClick();
        assertEquals(View.GONE, setup.fingerprintLayout.getVisibility());
        assertFalse(setup.confirmButton.isShown() || setup.cancelButton.isShown());
        assertTrue(setup.isPatternMode());
        // Each tap on changeTypeView flips between the pattern grid and the keypad.
        setup.changeTypeView.performClick();                   // to a PIN and back
        assertEquals(View.VISIBLE, setup.keyboardView.getVisibility());
        assertFalse(setup.isPatternMode());
        setup.changeTypeView.performClick();
        assertTrue(setup.isPatternMode());

        // Three points are too few, so this drawing is ignored and the next one becomes the first
        // entry.
        Device.draw(setup.patternLockView, 0, 1, 2);           // too short: not taken
        Device.draw(setup.patternLockView, 0, 1, 2, 5, 8);
        // The first drawing is held by the activity only; nothing is stored until it is repeated.
        assertFalse("saved after one drawing", AppConfig.getInstance(app).hasPassword);
        // After a first entry the reset button shows with a label, so the user can start over.
        assertTrue(setup.resetButton.isShown() && ((TextView) setup.resetButton).getText().length() > 0);
        // A mismatch leaves the first drawing pending, so the next drawing is again compared with
        // 0-1-2-5-8.
        Device.draw(setup.patternLockView, 0, 3, 6, 7);     // not the same: refused
        assertFalse(AppConfig.getInstance(app).hasPassword);
        Device.draw(setup.patternLockView, 0, 1, 2, 5, 8);  // the first one again
        assertTrue(setup.isFinishing());
        assertEquals(MultiLockAppActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Read back from storage rather than from the instance cached during setup.
        AppConfig config = reread(app);
        assertTrue(config.hasPassword);
        assertTrue(config.isNoPassword());           // type 0: a pattern
        assertTrue(config.fingerprintEnabled);

        // The lock screen refuses another pattern and opens on the saved one.
        LockAppActivity.launchSelf(setup, false);
        LockAppActivity screen = Robolectric.buildActivity(LockAppActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        Device.settle();
        // Draws on the pattern component that the lock screen's gesture state shows.
        PatternView grid = screen.gestureViewManager.state.getPatternComponent();
        Device.draw(grid, 0, 3, 6, 7);
        // A wrong pattern counts one error and leaves the screen open.
        assertEquals(1, screen.unlockErrorCount);
        assertFalse(screen.isFinishing());
        Device.draw(grid, 0, 1, 2, 5, 8);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void switchingToAPinThenResettingIt() {
        // A pattern was set before.
        PreferenceStore.getInstance().putBoolean(app, "has_set_pwd", true);
        PreferenceStore.getInstance().putString(app, "lock_pattern", "x");
        // The settings' password type row: a PIN instead of the pattern.
        Intent toPin = new Intent(app, InitLockPasswordActivity.class).putExtra("is_init_pin", true);
        InitLockPasswordActivity setup = Robolectric.buildActivity(InitLockPasswordActivity.class, toPin).setup().get();
        Device.settle();
        assertFalse(setup.isPatternMode());
        // The 3 x 4 keypad lies whole inside its view.
        for (int i = 0; i < setup.keyboardView.getChildCount(); i++) {
            assertTrue(setup.keyboardView.getChildAt(i).getRight() <= setup.keyboardView.getWidth());
        }
        // Typed twice: the first entry, then the confirmation that saves it.
        Device.type(setup.keyboardView, "1234");
        Device.type(setup.keyboardView, "1234");
        assertTrue(setup.isFinishing());
        assertEquals(app.getString(R.string.save_successfully), Screens.toast());
        AppConfig config = reread(app);
        assertFalse(config.isNoPassword());
        assertEquals("1234", config.pinCode);

        // Reset from the security question: a new PIN, confirmed, then Home.
        shadowOf(app).clearNextStartedActivities();
        // Queues a reset of the current password; the keypad check below shows it opens on the PIN
        // type now stored.
        InitLockPasswordActivity.startResetPassword(setup, true);
        InitLockPasswordActivity reset = Robolectric.buildActivity(InitLockPasswordActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        Device.settle();
        assertFalse(reset.isPatternMode());
        Device.type(reset.keyboardView, "5555");
        // The confirmation must match the first entry, 5555, so 6666 is refused and nothing is
        // written.
        Device.type(reset.keyboardView, "6666");            // not the same: still the old PIN
        assertEquals("1234", reread(app).pinCode);
        // The pending first entry survived the mismatch, so 5555 now confirms and replaces 1234.
        Device.type(reset.keyboardView, "5555");
        assertTrue(reset.isFinishing());
        assertEquals("5555", reread(app).pinCode);
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
