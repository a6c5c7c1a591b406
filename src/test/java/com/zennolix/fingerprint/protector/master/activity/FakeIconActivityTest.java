/*
 * Checks under Robolectric that picking the calculator2 icon on FakeIconActivity and confirming
 * twice stores the choice in the "lock_sp" preferences, then, after the effect dialog's wait,
 * finishes the screen, enables the SplashActivity alias with that suffix and disables
 * SplashActivity itself.
 */
package com.zennolix.fingerprint.protector.master.activity;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;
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

import java.time.Duration;

import app.config.AppConfig;
import app.config.PreferenceStore;
import app.lock.misc.LauncherAliasManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The icon camouflage row: the chosen launcher alias replaces the app's own icon. */
@RunWith(RobolectricTestRunner.class)
public class FakeIconActivityTest {
    /**
     * Alias components are named as this class name plus "." and the icon's suffix, which is how
     * the calculator2 alias is built below.
     */
    static final String SPLASH = "com.zennolix.fingerprint.protector.master.activity.SplashActivity";

    /**
     * Runs before and after each test so the singletons are rebuilt from the current preferences
     * instead of carrying state from another test.
     */
    @Before
    @After
    public void reset() {
        AppConfig.instance = null;
        PreferenceStore.instance = null;
        LauncherAliasManager.instance = null;
    }

    @Test
    public void chosenAliasIsEnabledAndTheDefaultDisabled() {
        Application app = RuntimeEnvironment.getApplication();
        FakeIconActivity icons = Robolectric.buildActivity(FakeIconActivity.class).setup().get();
        // Lets work the activity posted during setup run, so the adapter and grid hold their rows
        // before row 4 is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Rows: the default group's header and icon, then the calculator group: its second icon.
        int row = 4;
        assertEquals("calculator2", icons.adapter.items.get(row).suffix);
        androidx.recyclerview.widget.RecyclerView grid = icons.findViewById(R.id.rv_fake_icon);
        grid.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.icon_layout).performClick();
        // The confirm button is enabled once an icon is chosen; its click opens a dialog whose own
        // confirm button stores the choice.
        assertTrue(icons.confirmButton.isEnabled());
        icons.confirmButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        // The label is already saved when the dialog is confirmed, before any wait.
        assertEquals("calculator2", app.getSharedPreferences("lock_sp", 0).getString("fake_icon_label", null));
        // The switch takes effect after the effect dialog's wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Only after six seconds of looper time has the screen finished; the enabled states are
        // read back from the shadow package manager.
        assertTrue(icons.isFinishing());
        PackageManager pm = app.getPackageManager();
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                pm.getComponentEnabledSetting(new ComponentName(app, SPLASH + ".calculator2")));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                pm.getComponentEnabledSetting(new ComponentName(app, SPLASH)));
    }
}
