/*
 * Checks four things: analytics events go out only when the stored remote config and the
 * ad-personalization gate allow them; select-content events also write a line to
 * files/log/app.log; the crash handler swallows only camera failures off the main thread; and
 * premium comes only from an owned purchase. setUp nulls every cached singleton and flag. tearDown
 * repeats that and also clears the gate and the fake purchases, because these statics would
 * otherwise carry one test's state into the next.
 */
package app.config;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import ads.AdPersonalization;
import app.analytics.AnalyticsLogger;
import app.remoteconfig.RemoteConfig;
import app.ui.links.CrashHandler;
import billing.BillingManager;
import util3.AnalyticsHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Analytics behind their switches, the file log, the camera crash filter, and premium state. */
@RunWith(RobolectricTestRunner.class)
public class LogsAnalyticsPremiumTest {
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppLogger.logDirectory = null;
        AnalyticsLogger.analyticsEnabled = null;
        AnalyticsHelper.analyticsState = -1;
        UserInfo.instance = null;
        PreferenceStore.instance = null;
    }

    @After
    public void tearDown() {
        // Reuses setUp to clear the same statics after the test.
        setUp();
        AnalyticsLogger.gate = null;
        BillingClient.clearPurchasesForTest();
    }

    /**
     * Scans the whole list and keeps overwriting, so it returns the params of the latest event
     * with that name, or null if there is none.
     */
    Bundle last(String name) {
        Bundle params = null;
        for (FirebaseAnalytics.Event e : FirebaseAnalytics.getInstance(app).getLoggedEvents()) {
            if (e.name.equals(name)) params = e.params;
        }
        return params;
    }

    /**
     * Tests compare counts before and after a step, because the logged list is not cleared between
     * them.
     */
    int events(String name) {
        int n = 0;
        for (FirebaseAnalytics.Event e : FirebaseAnalytics.getInstance(app).getLoggedEvents()) {
            if (e.name.equals(name)) n++;
        }
        return n;
    }

    String fileLog() throws Exception {
        // Reads the whole log as UTF-8. This throws if the file is absent, so callers wait for the
        // file first.
        return new String(Files.readAllBytes(new File(app.getFilesDir(), "log/app.log").toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void analyticsAndLogsFollowTheirSwitches() throws Exception {
        // Select-content events go out on a background thread, with a line in files/log.
        int selected = events("select_content");
        Analytics.logSelectContent(app, "guides_test_show", "home");
        // Awaited (bounded): the task writes its log line after the event.
        File log = new File(app.getFilesDir(), "log/app.log");
        // Polls for up to 500 × 20 ms = 10 s. It checks that the file exists before reading it, so
        // fileLog cannot throw while the file is still missing.
        for (int i = 0; i < 500 && !(log.exists() && fileLog().contains("SendGA: guides_test_show -> home")); i++) {
            Thread.sleep(20);
        }
        assertTrue(fileLog().contains("SendGA: guides_test_show -> home"));
        assertEquals(selected + 1, events("select_content"));

        // The stored config turns the logger off (read once, then cached).
        RemoteConfig.getPrefs(app).edit().putString(RemoteConfig.KEY_CONFIG_JSON, "{\"enable_FBA\":0}").apply();
        AnalyticsLogger.analyticsEnabled = null;
        // With enable_FBA set to 0, the event is dropped entirely.
        AnalyticsLogger.logEvent(app, "off", new String[]{"k"}, new Object[]{"v"});
        assertEquals(0, events("off"));
        RemoteConfig.getPrefs(app).edit().putString(RemoteConfig.KEY_CONFIG_JSON, "{\"enable_FBA\":1}").apply();
        AnalyticsLogger.analyticsEnabled = null;
        // With a gate installed and personalization off, neither the logger nor the helper sends
        // anything.
        AnalyticsLogger.gate = new AnalyticsLogger.Gate() { };
        RemoteConfig.setAdPersonalization(app, AdPersonalization.NON_PERSONALIZED);
        AnalyticsLogger.logEvent(app, "gated", new String[]{"k"}, new Object[]{"v"});
        AnalyticsHelper.logEvent(app, "helper", new String[]{"k"}, new Object[]{1L});
        assertEquals(0, events("gated") + events("helper"));
        // Switching to personalized lets the same calls through.
        RemoteConfig.setAdPersonalization(app, AdPersonalization.PERSONALIZED);
        // Only some values go in: the String and the Long are kept, and the Integer 3 under "skip"
        // is left out.
        AnalyticsLogger.logEvent(app, "gated", new String[]{"k", "n", "skip"}, new Object[]{"v", 2L, 3});
        AnalyticsHelper.logEvent(app, "helper", new String[]{"k"}, new Object[]{1L});
        assertEquals(1, events("gated"));
        assertEquals(1, events("helper"));
        Bundle params = last("gated");
        assertEquals(2L, params.getLong("n"));
        assertFalse(params.containsKey("skip"));

        // Only camera crashes off the main thread are swallowed (and recorded).
        final List<Throwable> forwarded = new ArrayList<>();
        CrashHandler handler = new CrashHandler(app);
        handler.defaultHandler = (thread, error) -> forwarded.add(error);
        Thread worker = new Thread("worker");
        // The camera-service message, with a cause naming Camera.open, is what the handler treats
        // as a camera crash.
        RuntimeException camera = new RuntimeException("Fail to connect to camera service", new RuntimeException("android.hardware.Camera.open"));
        // Thrown on a worker thread, so this crash is swallowed.
        handler.uncaughtException(worker, camera);
        assertTrue(forwarded.isEmpty());
        // A swallowed crash is still recorded to Crashlytics.
        assertTrue(FirebaseCrashlytics.getInstance().getRecordedExceptions().contains(camera));
        RuntimeException other = new IllegalStateException("disk");
        handler.uncaughtException(worker, other);
        handler.uncaughtException(Thread.currentThread(), camera);
        // The non-camera error on the worker and the camera error on the main thread both reach
        // the default handler, so there are two forwards.
        assertEquals(2, forwarded.size());
        // The handler writes its match decision to the file log.
        assertTrue(fileLog().contains("CrashHandler, isMatched:true"));
    }

    @Test
    public void premiumComesOnlyFromAPurchase() {
        // Nothing bought: the query leaves the user unpaid and ads on.
        BillingManager.getInstance().queryPurchases();
        // The purchase query's result is delivered on the main looper, so the looper is idled
        // before reading it.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(UserInfo.getInstance(app).isPremium());
        assertTrue(ConfigReader.isAdEnabled(app) && !UserInfo.getInstance(app).isPremium());

        // A purchase owned: premium, saved to "lock_sp" and read back by a fresh start.
        BillingClient.addPurchaseForTest(Purchase.forTest("token-1"));
        BillingManager.getInstance().queryPurchases();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(UserInfo.getInstance(app).isPremium());
        // Dropping the singleton makes the next getInstance read from storage, which shows the
        // premium state was saved.
        UserInfo.instance = null;
        // The premium user type is stored as 2 inside the JSON saved under user_extra_info.
        assertTrue(app.getSharedPreferences("lock_sp", 0).getString("user_extra_info", "").contains("\"premiumUserType\":2"));
        assertTrue(UserInfo.getInstance(app).isPremium());
    }
}
