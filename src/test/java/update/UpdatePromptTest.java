/*
 * Drives Home's start-up update check and checks the prompt, the "Later" counter and the market
 * intent. The update record is stored either in the app's remote-config preferences or served as a
 * remote-config default. start runs HomeActivity.StartupRunnable with SDK_INT forced to 29 and
 * returns the latest AlertDialog. A test therefore sees a new prompt only when the returned dialog
 * differs from the previous one. The after-hook puts the remote-config defaults back from the
 * app's XML, undoing the second test's override.
 */
package update;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Looper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.zennolix.fingerprint.protector.master.R;
import com.zennolix.fingerprint.protector.master.activity.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

import app.remoteconfig.RemoteConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** An update record (served by remote config, or kept locally) with a newer version prompts on Home; "Later" skips five starts. */
@RunWith(RobolectricTestRunner.class)
public class UpdatePromptTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * The record names version 5 and a market URL; the first test expects the positive button to
     * open exactly that URL.
     */
    static final String RECORD = "{\"package\":\"com.example.lock2\",\"type\":1,\"update_ver\":5,"
            + "\"title\":\"New version\",\"info\":\"Faster unlock\",\"url_market\":\"market://details?id=com.example.lock2\"}";

    @After
    public void tearDown() {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
    }

    /** Home's start-up checks, on a release below 30, where Home looks the package up. */
    static AlertDialog start(HomeActivity home) {
        // SDK_INT is a static field, so it is set only for the run and restored in finally, even
        // if the run throws, so later code sees the real level.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        try {
            home.new StartupRunnable().run();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // Work the start-up checks post to the main looper runs before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void newerVersionPromptsThenLaterWaitsFiveStarts() {
        SharedPreferences prefs = RemoteConfig.getPrefs(app);
        // Stores the record under updateinfoCode and the last handled update version as 4, so the
        // record's version 5 is newer.
        prefs.edit().putString("updateinfoCode", RECORD).putInt("update_version", 4).apply();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        AlertDialog prompt = start(home);
        assertEquals("New version", shadowOf(prompt).getTitle().toString());
        assertEquals("Faster unlock", shadowOf(prompt).getMessage().toString());
        // The negative button is the "Later" choice here; pressing it must set update_later_count
        // to 1.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, prefs.getInt("update_later_count", 0));

        // Each start counts up to 6 without a prompt (at most five starts), then it asks again.
        for (int i = 0; i < 5 && prefs.getInt("update_later_count", 0) < 6; i++) {
            assertSame(prompt, start(home));
        }
        // From 1, the loop runs five starts (2, 3, 4, 5, 6) and stops once the count reaches 6. A
        // start that returns the same dialog as before has shown no new prompt.
        assertEquals(6, prefs.getInt("update_later_count", 0));
        // At 6 the next start prompts again, which shows as a different dialog object.
        AlertDialog again = start(home);
        assertNotSame(prompt, again);
        // Accepting must record 5 as the handled version and start an activity whose data is the
        // record's market URL.
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, prefs.getInt("update_version", 0));
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.example.lock2", market.getDataString());

        // Version 5 is now handled: no prompt for it.
        assertSame(again, start(home));
    }

    @Test
    public void remoteUpdateRecordPrompts() {
        RemoteConfig.getRemoteConfig(); // the program's first read of the defaults comes before the test's own
        // The record is served only as a remote-config default; Home's start must turn it into a
        // prompt with the record's title.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("updateinfoCode", (Object) RECORD));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        AlertDialog prompt = start(home);
        assertNotNull(prompt);
        assertEquals("New version", shadowOf(prompt).getTitle().toString());
    }
}
