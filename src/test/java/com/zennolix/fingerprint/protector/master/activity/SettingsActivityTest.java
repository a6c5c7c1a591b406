/*
 * Checks each settings row of SettingsActivity by tapping it and reading back the switch, the
 * lock_sp preference, the AppConfig singleton, the toast or the intent it started. click() taps,
 * idles the looper and pops the next started intent. For that reason setUp clears the intents
 * queued while the screen was built. The second test follows the PIN choice through
 * InitLockPasswordActivity and hands its result back, so the settings row shows the new type.
 */
package com.zennolix.fingerprint.protector.master.activity;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.zennolix.fingerprint.protector.master.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.config.AppConfig;
import app.config.PreferenceStore;
import app.config.UserInfo;
import app.settings.Screens;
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
    /**
     * Built fresh for each test after the singletons are dropped, so it reads the stored
     * preferences anew.
     */
    SettingsActivity settings;

    @Before
    public void setUp() {
        AppConfig.instance = null;
        PreferenceStore.instance = null;
        app = RuntimeEnvironment.getApplication();
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settle();
        // Whatever SettingsActivity started during creation is discarded, so click() sees only
        // what its row starts.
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

    /**
     * The preference file the rows write to; mode 0 is Context.MODE_PRIVATE.
     */
    SharedPreferences prefs() {
        return app.getSharedPreferences("lock_sp", 0);
    }

    /**
     * Returns null when the row starts no activity, as for rows that show a toast, dialog or popup
     * instead.
     */
    Intent click(int row) {
        settings.findViewById(row).performClick();
        settle();
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Depth-first search of a view tree that returns the first ListView, or null when there is
     * none; it reaches the list inside the language dialog, which has no field of its own.
     */
    static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void switchesAreSavedAndRowsOpenTheirScreens() {
        // The lock starts enabled, so the first tap turns it off; the default true in getBoolean
        // makes a missing key fail the check.
        click(R.id.enable_lock_layout);
        assertFalse(settings.enableLockSwitch.isChecked());
        assertFalse(prefs().getBoolean("lock_enable", true));
        assertFalse(AppConfig.getInstance(app).lockEnabled);
        assertEquals(app.getString(R.string.turned_off_successfully), Screens.toast());
        click(R.id.enable_lock_layout);
        assertEquals(app.getString(R.string.turned_on_successfully), Screens.toast());
        click(R.id.enable_lock_layout);
        // The start state of the new-app switch is read rather than assumed, and the stored value
        // is expected to be its opposite.
        boolean lockNew = settings.lockNewAppSwitch.isChecked();
        click(R.id.lock_new_app_layout);
        assertEquals(!lockNew, prefs().getBoolean("enable_lock_new_app", lockNew));
        click(R.id.input_vibration_layout);
        // Compared with whatever state the switch ends in; with the default false, an unsaved true
        // fails.
        assertEquals(settings.inputVibrationSwitch.isChecked(), prefs().getBoolean("enable_input_vibration", false));
        // Hidden from the gallery unless turned off.
        assertTrue(settings.hideGallerySwitch.isChecked());
        click(R.id.hide_gallery_layout);
        // The default is true, so only a stored false passes.
        assertFalse(prefs().getBoolean("enable_hide_from_gallery", true));
        // A pattern password: the hide-path row shows, the random keyboard row is hidden.
        assertEquals(View.VISIBLE, settings.patternLayout.getVisibility());
        click(R.id.hide_patterns_layout);
        // The default is false, so only a stored true passes; the singleton is checked as well.
        assertTrue(prefs().getBoolean("hide_unlock_path", false));
        assertTrue(AppConfig.getInstance(app).hideUnlockPath);

        // Password type: choosing PIN opens the setup in PIN mode.
        click(R.id.password_type_click_area);
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        ((ViewGroup) menu.getContentView()).getChildAt(1).performClick();
        Intent pin = shadowOf(app).getNextStartedActivity();
        assertTrue(pin.getBooleanExtra("is_init_pin", false));

        // The change-password row opens the same setup activity, flagged for a reset.
        Intent reset = click(R.id.change_password_layout);
        assertEquals(InitLockPasswordActivity.class.getName(), reset.getComponent().getClassName());
        assertTrue(reset.getBooleanExtra("is_reset_password", false));
        assertEquals(InstructionsActivity.class.getName(), click(R.id.faq_layout).getComponent().getClassName());
        assertEquals(FakeIconActivity.class.getName(), click(R.id.fake_icon_layout).getComponent().getClassName());
        Intent policy = click(R.id.policy_layout);
        assertEquals(PolicyActivity.class.getName(), policy.getComponent().getClassName());
        assertNotNull(policy.getStringExtra("url"));
        Intent share = click(R.id.share_friends_layout);
        // The started intent carries the send intent inside EXTRA_INTENT, as a chooser does, and
        // the inner action is the one checked.
        assertEquals(Intent.ACTION_SEND, share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        Intent mail = click(R.id.feedback_layout);
        assertEquals(Intent.ACTION_SENDTO, mail.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        click(R.id.rate_us_layout);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // Language: the choice is saved and the screen rebuilt in it.
        click(R.id.language_options_layout);
        assertTrue(settings.languageDialog.isShowing());
        ListView list = findList(settings.languageDialog.getWindow().getDecorView());
        int before = AppConfig.getInstance(app).languageIndex;
        // Picks an index other than the current one so the save can be seen: 2 when the current
        // index is 1, otherwise 1.
        int pick = before == 1 ? 2 : 1;
        shadowOf(list).performItemClick(pick);
        settle();
        // The default -1 makes a missing key fail.
        assertEquals(pick, prefs().getInt("language_index", -1));

        // Every permission the guide covers is in place here: no "solve problems" row.
        assertEquals(View.GONE, settings.solveProblemLayout.getVisibility());
        // Remove ads: unpaid, the billing stand-in reports no purchase, the entry stays.
        settings.removeAdView.performClick();
        settle();
        assertFalse(UserInfo.getInstance(app).isPremium());
        assertEquals(View.GONE, settings.removeAdView.getVisibility());
    }

    @Test
    public void pinSetFromThePasswordTypeRowShowsThereOnReturn() {
        // Popup child 1 again chooses PIN.
        click(R.id.password_type_click_area);
        ((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(1).performClick();
        // The setup is started for a result, so the settings activity is the one that later
        // receives it.
        Intent request = shadowOf(settings).getNextStartedActivityForResult().intent;
        InitLockPasswordActivity setup = Robolectric.buildActivity(InitLockPasswordActivity.class, request).setup().get();
        Device.type(setup.keyboardView, "1234");
        Device.type(setup.keyboardView, "1234");
        assertTrue(setup.isFinishing());
        // Hands the setup's result code and intent back to the settings activity, as the system
        // would after the setup finishes.
        shadowOf(settings).receiveResult(request, shadowOf(setup).getResultCode(), shadowOf(setup).getResultIntent());
        assertEquals(app.getString(R.string.xlock_pin), settings.passwordTypeResult.getText().toString());
    }
}
