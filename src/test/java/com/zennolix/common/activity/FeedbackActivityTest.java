/*
 * Tests the feedback screen: a reason is chosen, text typed, stars picked and four photos
 * attached, then the form is submitted. The submit zips the photos and the crash log on a worker
 * pool, hands on one send-multiple mail intent and then finishes the screen. The second test
 * reaches the same screen from the vault's feedback line once all-files access is granted. Both
 * tests rely on static state in AdLoader, AppLogger, RemoteConfigManager and BrowserApplication,
 * and on Firebase Remote Config defaults. tearDown puts all of these back after every test.
 */
package com.zennolix.common.activity;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.zennolix.fingerprint.protector.master.R;
import com.zennolix.fingerprint.protector.master.activity.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.zip.ZipFile;

import app.BrowserApplication;
import app.ads.loader.AdLoader;
import app.config.AppLogger;
import app.remoteconfig.RemoteConfig;
import app.remoteconfig.RemoteConfigManager;
import app.ui3.PhotoAdapter;
import gallery.hidepictures.photovault.lockgallery.p137zl.activities.PrivateFolderActivity;
import gallery.hidepictures.photovault.lockgallery.p137zl.activities.RecycleBinTest;
import sylera.appcompat.app.FeedbackView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback: a reason, text, stars and photos, mailed as one zip with the crash log. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Statics outlive a test, so each one is reset here; the defaults are reloaded from the
        // app's XML because the first test replaced them with a one-entry map.
        AdLoader.countryCode = null;
        AppLogger.logDirectory = null;
        RemoteConfigManager.instance = null; // an earlier test's manager would answer instead of the defaults below
        BrowserApplication.isReady = false;
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
    }

    /**
     * Creates the parent directories and writes the text as UTF-8; it is used for both the photo
     * files and the crash log.
     */
    static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
    }

    @Test
    public void sendsReasonsTextStarsAndPhotosAsOneMail() throws Exception {
        // A country with the store-style screen: the star row shows.
        AdLoader.countryCode = null;
        AppLogger.logDirectory = null;
        RemoteConfig.getRemoteConfig(); // the program's first read of the defaults comes before the test's own
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap("myself_country_code", (Object) "BR"));
        FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        FeedbackView view = screen.feedbackView;
        assertTrue(BrowserApplication.isActive);

        RecyclerView reasons = view.findViewById(R.id.rv_reason);
        // A RecyclerView creates its rows only after measure and layout, so the child count and
        // the click on the fifth row need this manual pass at 1080 by 1920 pixels.
        reasons.measure(0, 0);
        reasons.layout(0, 0, 1080, 1920);
        assertEquals(5, reasons.getChildCount());
        // Chooses the fifth reason; the mail body below is checked for the something_else string.
        reasons.getChildAt(4).performClick();

        // Too little text: submit stays off; six letters or more turn it on.
        assertFalse(view.submitTV.isEnabled());
        // Trimmed, "  lock  " has four letters, fewer than the six the submit button needs.
        view.inputET.setText("  lock  ");
        assertFalse(view.submitTV.isEnabled());
        view.inputET.setText("The lock did not start");
        assertTrue(view.submitTV.isEnabled());
        // Tapping the fourth star view sets the star value to 4.
        view.rateLayout.findViewById(R.id.view4).performClick();
        assertEquals(4, view.rateLayout.getStarValue());

        // Four photos from the gallery: then the add cell goes.
        PhotoAdapter photos = (PhotoAdapter) ((RecyclerView) view.findViewById(R.id.rv_photo)).getAdapter();
        for (int i = 0; i < 4; i++) {
            assertTrue(photos.showAddButton);
            File photo = new File(app.getFilesDir(), "photo" + i + ".png");
            write(photo, "image " + i);
            // Each result arrives as a gallery pick with request code 1002; the short idle lets
            // the adapter add the photo and update its add cell before the next pass.
            screen.onActivityResult(1002, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        }
        assertFalse(photos.showAddButton);
        // The crash log goes into AppLogger's log directory, which is worked out again because
        // logDirectory was cleared.
        write(new File(AppLogger.getLogDir(app), "crash.log"), "a crash");

        view.submitTV.performClick();
        // The zip is written on the program's pool; the screen finishes once the mail is handed on.
        for (long end = System.nanoTime() + 120_000_000_000L; !screen.isFinishing() && System.nanoTime() < end; ) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(screen.isFinishing());
        // isReady is set by the submit and read by Home below, which clears it once its dialog is
        // shown.
        assertTrue(BrowserApplication.isReady);

        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        ArrayList<Uri> streams = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // There is a single attachment: the zip, shared through the app's file provider under
        // files/data.zip.
        assertEquals(Collections.singletonList(Uri.parse("content://" + app.getPackageName() + ".provider/files/data.zip")), streams);
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains(app.getString(R.string.something_else)) && body.contains("The lock did not start")
                && body.contains("(App v1.0(1)_4,"));
        try (ZipFile zip = new ZipFile(new File(app.getFilesDir(), "data.zip"))) {
            // The zip holds five entries: the four photos and the crash log.
            assertEquals(5, zip.size());
        }

        // Back on Home, the thank-you dialog shows once.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(home.currentDialog != null && home.currentDialog.isShowing());
        // The flag is used up, so a later Home launch would not show the thank-you dialog again.
        assertFalse(BrowserApplication.isReady);
    }

    @Test
    public void vaultFeedbackLineOpensTheFeedbackScreen() throws Exception {
        // All-files access granted: the vault opens on its album list, with the feedback line.
        ShadowEnvironment.addExternalDir("sdcard0");
        // Both the process uid and the application's uid are mapped to this package and allowed
        // all-files access, so whichever one the vault checks finds access granted.
        for (int uid : new int[]{Process.myUid(), app.getApplicationInfo().uid}) {
            shadowOf(app.getPackageManager()).setPackagesForUid(uid, app.getPackageName());
            shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                    uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        }
        PrivateFolderActivity vault = Robolectric.buildActivity(PrivateFolderActivity.class).setup().get();
        vault.findViewById(R.id.bottom_feedback).performClick();
        Intent opened = shadowOf(vault).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), opened.getComponent().getClassName());
        // The intent from the vault carries the place the screen was opened from; the screen reads
        // it into fromWhere, which is 4 here.
        assertEquals(4, Robolectric.buildActivity(FeedbackActivity.class, opened).setup().get().fromWhere);
        RecycleBinTest.drain(); // the vault's loads and start work end before the test does
    }
}
