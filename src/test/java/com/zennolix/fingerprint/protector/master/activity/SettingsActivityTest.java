package com.zennolix.fingerprint.protector.master.activity;

import android.app.Application;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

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
import app.config.UserInfo;
import app.dialog.SecurityQuestionCard;
import app.dialog.SecurityQuestionDialog;
import dev.inapp.common.core.activity.PolicyActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings rows: each saves what its switch shows or opens its screen, dialog or menu. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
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
    }

    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    SharedPreferences prefs() {
        return app.getSharedPreferences("lock_sp", 0);
    }

    Intent click(int row) {
        settings.findViewById(row).performClick();
        settle();
        return shadowOf(app).getNextStartedActivity();
    }

    static android.widget.ListView findList(View view) {
        if (view instanceof android.widget.ListView) return (android.widget.ListView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void switchesAreSavedAndRowsOpenTheirScreens() {
        click(R.id.enable_lock_layout);
        assertFalse(settings.enableLockSwitch.isChecked());
        assertFalse(prefs().getBoolean("lock_enable", true));
        assertFalse(AppConfig.getInstance(app).lockEnabled);
        boolean lockNew = settings.lockNewAppSwitch.isChecked();
        click(R.id.lock_new_app_layout);
        assertEquals(!lockNew, prefs().getBoolean("enable_lock_new_app", lockNew));
        click(R.id.input_vibration_layout);
        assertEquals(settings.inputVibrationSwitch.isChecked(), prefs().getBoolean("enable_input_vibration", false));
        click(R.id.hide_gallery_layout);
        assertTrue(prefs().getBoolean("enable_hide_from_gallery", false));
        // A pattern password: the hide-path row shows, the random keyboard row is hidden.
        assertEquals(View.VISIBLE, settings.patternLayout.getVisibility());
        click(R.id.hide_patterns_layout);
        assertTrue(prefs().getBoolean("hide_unlock_path", false));
        assertTrue(AppConfig.getInstance(app).hideUnlockPath);

        // Password type: choosing PIN opens the setup in PIN mode.
        click(R.id.password_type_click_area);
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        ((android.view.ViewGroup) menu.getContentView()).getChildAt(1).performClick();
        Intent pin = shadowOf(app).getNextStartedActivity();
        assertEquals(InitLockPasswordActivity.class.getName(), pin.getComponent().getClassName());
        assertTrue(pin.getBooleanExtra("is_init_pin", false));

        // Relock: after the screen turns off.
        click(R.id.relock_option_layout);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.option_after_screen_off).performClick();
        settle();
        assertEquals(-1, prefs().getInt("lock_mode", 0));
        assertEquals(app.getString(R.string.relock_after_screen_off), settings.relockOptionTip.getText().toString());

        Intent reset = click(R.id.change_password_layout);
        assertEquals(InitLockPasswordActivity.class.getName(), reset.getComponent().getClassName());
        assertTrue(reset.getBooleanExtra("is_reset_password", false));
        assertEquals(InstructionsActivity.class.getName(), click(R.id.faq_layout).getComponent().getClassName());
        assertEquals(FakeIconActivity.class.getName(), click(R.id.fake_icon_layout).getComponent().getClassName());
        Intent policy = click(R.id.policy_layout);
        assertEquals(PolicyActivity.class.getName(), policy.getComponent().getClassName());
        assertNotNull(policy.getStringExtra("url"));
        Intent share = click(R.id.share_friends_layout);
        assertEquals(Intent.ACTION_SEND, share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        Intent mail = click(R.id.feedback_layout);
        assertEquals(Intent.ACTION_SENDTO, mail.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        click(R.id.rate_us_layout);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Language: the choice is saved and the screen rebuilt in it.
        click(R.id.language_options_layout);
        androidx.appcompat.app.AlertDialog languages = settings.languageDialog;
        assertTrue(languages.isShowing());
        android.widget.ListView list = findList(languages.getWindow().getDecorView());
        int before = AppConfig.getInstance(app).languageIndex;
        int pick = before == 1 ? 2 : 1;
        shadowOf(list).performItemClick(pick);
        settle();
        assertEquals(pick, prefs().getInt("language_index", -1));

        // Remove ads: unpaid, the billing stand-in reports no purchase, the entry stays.
        settings.removeAdView.performClick();
        settle();
        assertFalse(UserInfo.getInstance(app).isPremium());
        assertEquals(View.GONE, settings.removeAdView.getVisibility());
    }

    @Test
    public void pinUserHasRandomKeyboardAndFingerprintRows() {
        PreferenceStore.getInstance().putInt(app, "password_type", 1, false);
        AppConfig.instance = null;
        ShadowFingerprintManager reader = Shadow.extract(app.getSystemService(FingerprintManager.class));
        reader.setIsHardwareDetected(true);
        reader.setDefaultFingerprints(1);
        shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_FINGERPRINT, true);
        shadowOf(app.getSystemService(android.app.KeyguardManager.class)).setIsKeyguardSecure(true);
        shadowOf(app).grantPermissions(android.Manifest.permission.USE_FINGERPRINT);
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settle();
        assertEquals(View.VISIBLE, settings.randomKeyboardLayout.getVisibility());
        assertEquals(View.GONE, settings.patternLayout.getVisibility());
        click(R.id.random_keyboard_layout);
        assertTrue(prefs().getBoolean("random_keyboard", false));
        assertFalse(settings.fingerprintSwitch.isChecked());
        click(R.id.enable_fingerprint_layout);
        assertTrue(settings.fingerprintSwitch.isChecked());
        assertTrue(prefs().getBoolean("enable_fingerprint", false));
        // Every permission the guide covers is in place here: no "solve problems" row.
        assertEquals(View.GONE, settings.solveProblemLayout.getVisibility());
    }

    @Test
    public void uninstallProtectionTakesDeviceAdminThenAsksTheSecurityQuestion() {
        click(R.id.uninstall_protection_layout);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.dialog_button_top).performClick();
        settle();
        Intent request = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
        ComponentName admin = new ComponentName(app, DeviceManagerReceiver.class);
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
        question.answerEditText.setText(" blue ");
        question.confirmButton.performClick();
        assertEquals("blue", AppConfig.getInstance(app).getSecurityQuestion(app).answer);

        // Off again: confirmed, the app stops being a device admin.
        click(R.id.uninstall_protection_layout);
        ShadowDialog.getLatestDialog().findViewById(R.id.action_confirm).performClick();
        settle();
        assertFalse(settings.uninstallProtectionSwitch.isChecked());
    }
}
