package com.zennolix.fingerprint.protector.master.activity;

import android.Manifest;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import com.zennolix.fingerprint.protector.master.R;

import app.config.AppConfig;
import app.config.PreferenceStore;
import pattern.PatternView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Setting the first password by drawing or typing it twice, and the switch-type and reset modes. */
@RunWith(RobolectricTestRunner.class)
public class PasswordSetupTest {
    Application app;

    @Before
    public void setUp() {
        AppConfig.instance = null;
        PreferenceStore.instance = null;
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        AppConfig.instance = null;
        PreferenceStore.instance = null;
    }

    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Draws the cells (0 to 8, row by row) in one stroke across the grid. */
    static void draw(PatternView grid, int... cells) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            float x = grid.centerX(cells[i] % 3), y = grid.centerY(cells[i] / 3);
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t + i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + cells.length, MotionEvent.ACTION_UP,
                grid.centerX(cells[cells.length - 1] % 3), grid.centerY(cells[cells.length - 1] / 3), 0));
        settle();
    }

    /** Presses the keypad's keys labelled with the PIN's digits. */
    static void type(ViewGroup keypad, String pin) {
        for (char digit : pin.toCharArray()) {
            for (int i = 0; i < keypad.getChildCount(); i++) {
                View key = keypad.getChildAt(i);
                if (key instanceof TextView && ((TextView) key).getText().toString().equals(String.valueOf(digit))) {
                    key.performClick();
                }
            }
        }
        settle();
    }

    static AppConfig reread(Context context) {
        AppConfig.instance = null;
        return AppConfig.getInstance(context);
    }

    @Test
    public void newUserSetsAPatternAfterTheFingerprintStepAndTheLockScreenChecksIt() {
        // A reader with one finger enrolled behind a secure keyguard.
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager reader = Shadow.extract(app.getSystemService(FingerprintManager.class));
        reader.setIsHardwareDetected(true);
        reader.setDefaultFingerprints(1);
        ShadowKeyguardManager keyguard = Shadow.extract(app.getSystemService(KeyguardManager.class));
        keyguard.setIsKeyguardSecure(true);

        Intent init = new Intent(app, InitLockPasswordActivity.class).putExtra("is_init_new_user", true);
        InitLockPasswordActivity setup = Robolectric.buildActivity(InitLockPasswordActivity.class, init).setup().get();
        settle();
        assertEquals(View.VISIBLE, setup.fingerprintLayout.getVisibility());
        setup.confirmButton.performClick();
        assertEquals(View.GONE, setup.fingerprintLayout.getVisibility());
        assertTrue(setup.isPatternMode());

        draw(setup.patternLockView, 0, 1, 2, 5, 8);
        assertFalse("saved after one drawing", AppConfig.getInstance(app).hasPassword);
        draw(setup.patternLockView, 0, 3, 6, 7);     // not the same: refused
        assertFalse(AppConfig.getInstance(app).hasPassword);
        draw(setup.patternLockView, 0, 1, 2, 5, 8);  // the first one again
        assertTrue(setup.isFinishing());
        assertEquals(MultiLockAppActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        AppConfig config = reread(app);
        assertTrue(config.hasPassword);
        assertTrue(config.isNoPassword());           // type 0: a pattern
        assertTrue(config.fingerprintEnabled);

        // The lock screen refuses another pattern and opens on the saved one.
        LockAppActivity.launchSelf(setup, false);
        LockAppActivity screen = Robolectric.buildActivity(LockAppActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        settle();
        PatternView grid = screen.gestureViewManager.state.getPatternComponent();
        assertNotNull(grid);
        draw(grid, 0, 3, 6, 7);
        assertEquals(1, screen.unlockErrorCount);
        assertFalse(screen.isFinishing());
        draw(grid, 0, 1, 2, 5, 8);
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
        settle();
        assertFalse(setup.isPatternMode());
        type(setup.keyboardView, "1234");
        type(setup.keyboardView, "1234");
        assertTrue(setup.isFinishing());
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals(app.getString(R.string.save_successfully), toast.getText().toString());
        AppConfig config = reread(app);
        assertFalse(config.isNoPassword());
        assertEquals("1234", config.pinCode);

        // Reset from the security question: a new PIN, confirmed, then Home.
        shadowOf(app).clearNextStartedActivities();
        InitLockPasswordActivity.startResetPassword(setup, true);
        InitLockPasswordActivity reset = Robolectric.buildActivity(InitLockPasswordActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        settle();
        assertFalse(reset.isPatternMode());
        type(reset.keyboardView, "5555");
        type(reset.keyboardView, "6666");            // not the same: still the old PIN
        assertEquals("1234", reread(app).pinCode);
        type(reset.keyboardView, "5555");
        assertTrue(reset.isFinishing());
        assertEquals("5555", reread(app).pinCode);
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
