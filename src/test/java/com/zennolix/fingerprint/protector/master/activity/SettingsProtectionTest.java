/*
 * Tests the settings rows that protect the lock. With a PIN and a usable fingerprint reader, the
 * random-keyboard and fingerprint rows appear and save. The relock menu stores -1 for screen-off
 * or the chosen time in seconds. Uninstall protection requests device admin and, once it is
 * granted, offers and saves a security question; a device-admin enable broadcast rebuilds the
 * options menu. Each test starts from a freshly built SettingsActivity, taps rows through click()
 * and reads back preferences, dialogs and popups.
 */
package com.zennolix.fingerprint.protector.master.activity;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zennolix.common.receiver.DeviceManagerReceiver;
import com.zennolix.fingerprint.protector.master.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.time.Duration;

import app.config.AppConfig;
import app.config.PreferenceStore;
import app.dialog.RelockTimeDialog;
import app.dialog.SecurityQuestionCard;
import app.dialog.SecurityQuestionDialog;
import app.lock.misc.RateUsHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings rows that guard the lock: PIN keyboard, fingerprint, relock time, uninstall protection. */
@RunWith(RobolectricTestRunner.class)
public class SettingsProtectionTest {
    Application app;
    SettingsActivity settings;

    @Before
    public void setUp() {
        AppConfig.instance = null;
        PreferenceStore.instance = null;
        app = RuntimeEnvironment.getApplication();
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settle();
        shadowOf(app).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        AppConfig.instance = null;
        PreferenceStore.instance = null;
        // RateUsHelper keeps the rating outcome in a static cache; resetting it stops the value
        // set by the last test from reaching other tests.
        RateUsHelper.rateUsDoneCache = null;
    }

    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * The preference file the rows write; every key read below lives in it.
     */
    SharedPreferences prefs() {
        return app.getSharedPreferences("lock_sp", 0);
    }

    /**
     * Taps a row, lets its posted work run, then pops the activity it started, or null.
     */
    Intent click(int row) {
        settings.findViewById(row).performClick();
        settle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void pinUserHasRandomKeyboardAndFingerprintRows() {
        // Stored before settings is rebuilt, so the screen reads type 1, which the rows shown
        // below treat as a PIN.
        PreferenceStore.getInstance().putInt(app, "password_type", 1, false);
        // Drops the cached AppConfig so the stored type is loaded again.
        AppConfig.instance = null;
        ShadowFingerprintManager reader = Shadow.extract(app.getSystemService(FingerprintManager.class));
        reader.setIsHardwareDetected(true);
        reader.setDefaultFingerprints(1);
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_FINGERPRINT, true);
        shadowOf(app.getSystemService(android.app.KeyguardManager.class)).setIsKeyguardSecure(true);
        shadowOf(app).grantPermissions(android.Manifest.permission.USE_FINGERPRINT);
        // Rebuilt after the stored type and the fingerprint setup are in place; the instance from
        // setUp saw neither.
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settle();
        // A PIN shows the random-keyboard row and hides the pattern-path row.
        assertEquals(View.VISIBLE, settings.randomKeyboardLayout.getVisibility());
        assertEquals(View.GONE, settings.patternLayout.getVisibility());
        click(R.id.random_keyboard_layout);
        assertTrue(prefs().getBoolean("random_keyboard", false));
        // Fingerprint starts off; one tap turns on both the switch and the stored flag.
        assertFalse(settings.fingerprintSwitch.isChecked());
        click(R.id.enable_fingerprint_layout);
        assertTrue(settings.fingerprintSwitch.isChecked());
        assertTrue(prefs().getBoolean("enable_fingerprint", false));
    }

    @Test
    public void relockAfterScreenOffOrAChosenTime() {
        // Relock: after the screen turns off.
        click(R.id.relock_option_layout);
        View menu = shadowOf(app).getLatestPopupWindow().getContentView();
        // Each pair holds a menu view id and the string that view should show.
        int[][] words = {{R.id.option_after_exiting, R.string.relock_after_exit},
                {R.id.option_after_screen_off, R.string.relock_after_screen_off}, {R.id.option_custom_time, R.string.relock_custom_time}};
        for (int[] option : words) {
            assertEquals(app.getString(option[1]), ((TextView) menu.findViewById(option[0])).getText().toString());
        }
        menu.findViewById(R.id.option_after_screen_off).performClick();
        settle();
        // Relocking after screen-off is stored as -1 in lock_mode.
        assertEquals(-1, prefs().getInt("lock_mode", 0));
        assertEquals(app.getString(R.string.relock_after_screen_off), settings.relockOptionTip.getText().toString());
        // Relock: after a chosen time, 1 min 30 s.
        click(R.id.relock_option_layout);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.option_custom_time).performClick();
        RelockTimeDialog time = (RelockTimeDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.relock_custom_time), ((TextView) time.findViewById(R.id.relock_title)).getText().toString());
        for (int unit : new int[]{R.id.picker_flag_hour, R.id.picker_flag_min, R.id.picker_flag_sec}) {
            assertTrue(((TextView) time.findViewById(unit)).length() > 0);
        }
        // With the hour picker left as it is and the others at 1 and 30, 1 × 60 + 30 = 90 is the
        // value expected in lock_mode.
        time.minutePicker.setValue(1);
        time.secondPicker.setValue(30);
        time.findViewById(R.id.confirm_button).performClick();
        settle();
        assertEquals(90, prefs().getInt("lock_mode", 0));
        // The tip joins each number with its unit abbreviation, minute then second; trim drops the
        // surrounding spaces.
        assertEquals("1" + app.getString(R.string.abbre_minute) + " 30" + app.getString(R.string.abbre_second),
                settings.relockOptionTip.getText().toString().trim());
    }

    @Test
    public void uninstallProtectionTakesDeviceAdminThenAsksTheSecurityQuestion() {
        // Turning protection on first shows an explanation dialog, whose top button leads to the
        // device-admin request.
        click(R.id.uninstall_protection_layout);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_top).performClick();
        settle();
        Intent request = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
        ComponentName admin = new ComponentName(app, DeviceManagerReceiver.class);
        // The request names DeviceManagerReceiver as the admin component.
        assertEquals(admin, request.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        // The device grants it.
        shadowOf(settings.getSystemService(DevicePolicyManager.class)).setActiveAdmin(admin);
        shadowOf(settings).receiveResult(request, android.app.Activity.RESULT_OK, null);
        settle();
        assertTrue(settings.uninstallProtectionSwitch.isChecked());
        // No question saved yet: the card offers it, then the question dialog saves the answer.
        assertTrue(ShadowDialog.getLatestDialog() instanceof SecurityQuestionCard);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_top).performClick();
        settle();
        SecurityQuestionDialog question = settings.questionDialog;
        assertTrue(question.isShowing());
        // The surrounding spaces are trimmed before the answer is saved.
        question.answerEditText.setText(" blue ");
        question.confirmButton.performClick();
        assertEquals("blue", AppConfig.getInstance(app).getSecurityQuestion(app).answer);

        // Off again: confirmed, the app stops being a device admin.
        click(R.id.uninstall_protection_layout);
        // Turning protection off asks for confirmation, and action_confirm goes ahead.
        ShadowDialog.getLatestDialog().findViewById(R.id.action_confirm).performClick();
        settle();
        assertFalse(settings.uninstallProtectionSwitch.isChecked());
    }

    @Test
    public void deviceAdminTurnedOnRefreshesTheSettings() {
        // Rated five stars meanwhile: the refreshed menu drops its rate button.
        RateUsHelper.rateUsDoneCache = true;
        PreferenceStore.getInstance().putInt(app, "rate_us_stars", 5, false);
        // Item 1 of the options menu is the rate button, still visible from when the screen was
        // built.
        assertTrue(shadowOf(settings).getOptionsMenu().findItem(1).isVisible());
        // The receiver is called directly with the settings activity as its context; its refresh
        // rebuilds the menu, which now reads the rating as done.
        new DeviceManagerReceiver().onEnabled(settings, new Intent(DeviceManagerReceiver.ACTION_DEVICE_ADMIN_ENABLED));
        settle();
        assertFalse(shadowOf(settings).getOptionsMenu().findItem(1).isVisible());
    }
}
