/*
 * Tests how PermissionManager maps Build.MANUFACTURER to a vendor, how it picks an auto-start
 * settings intent that resolves on the device, and its online check against a local
 * PermissionConfigServer. maker replaces Build.MANUFACTURER by reflection, and installed adds
 * resolvable intents to the shadow package manager. The PermissionManager, HostConfig and
 * PrefsHelper singletons and the shared onlineCheckState are reset before each test and restored
 * after it. GuideConfigStartTest reuses maker, MANUFACTURER and freshCheckState.
 */
package permission;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;

import androidx.lifecycle.LiveData;

import app.intent.IntentRegistry;
import permissionserver.PermissionConfigServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The phone maker's settings screens, and the guide config fetched from the permission server. */
@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {
    /**
     * The real value, read once when the class loads and before any test overwrites it, so it can
     * be put back afterwards.
     */
    static final String MANUFACTURER = Build.MANUFACTURER;
    /**
     * Set in setUp from the application Robolectric builds for each test.
     */
    Application app;

    @Before
    public void setUp() {
        // The singletons keep the maker, the host and the preferences: a fresh start each test.
        PermissionManager.instance = null;
        HostConfig.getInstance().host = null;
        PrefsHelper.getInstance().prefs = null;
        freshCheckState();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Restores the maker, so later tests and classes see the device's real value.
        maker(MANUFACTURER);
        PermissionManager.instance = null;
        HostConfig.getInstance().host = null;
    }

    /** Makes the intent resolve on this device, as a vendor's settings app installed would. */
    void installed(Intent intent, String pkg) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        // The activity name is the package plus .Settings; the entry only has to resolve, and no
        // real class stands behind it.
        info.activityInfo.name = pkg + ".Settings";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /**
     * No check outcome yet. The state is one for the process: an earlier test's check may have posted
     * its outcome to a main looper that was reset before running it, and that post, still pending,
     * would hold back every later one.
     */
    static void freshCheckState() {
        // Writing LiveData's NOT_SET marker into pendingData makes it look as if no post is
        // waiting.
        ReflectionHelpers.setField(PermissionManager.onlineCheckState, "pendingData",
                ReflectionHelpers.getStaticField(LiveData.class, "NOT_SET"));
        PermissionManager.onlineCheckState.n(null);
    }

    static void maker(String manufacturer) {
        // setStaticField overwrites the final field by reflection, so each PermissionManager built
        // afterwards reads the new maker.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", manufacturer);
    }

    @Test
    public void makerPicksItsVendorSettingsScreen() {
        // The first two makers each map to a vendor name other than their own.
        maker("realme");
        assertEquals("oppo", new PermissionManager().vendor);
        maker("HMD Global");
        assertEquals("nokia", new PermissionManager().vendor);

        // Xiaomi's auto start entries: the first isn't on this phone, the second is.
        IntentRegistry registry = new IntentRegistry();
        // The registry's entries are keyed by result code; the key of the entry that resolves, 2,
        // becomes the result code checked below.
        registry.tertiaryIntents = new HashMap<>();
        registry.tertiaryIntents.put(1, new Intent().setClassName("com.miui.securitycenter", "com.miui.Missing"));
        Intent second = new Intent().setClassName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity");
        registry.tertiaryIntents.put(2, second);
        // Only the second intent is made to resolve, so the entry under key 1 must be skipped.
        installed(second, "com.miui.securitycenter");

        maker("Xiaomi");
        PermissionManager xiaomi = new PermissionManager();
        assertEquals("xiaomi", xiaomi.vendor);
        xiaomi.initVendorPermissions(app, registry);
        // assertSame checks that the manager keeps the registry's own intent object.
        assertSame(second, xiaomi.autoStartPermission.intent);
        assertEquals(2, xiaomi.autoStartPermission.resultCode);
        assertTrue(xiaomi.isAutoStartAvailable());

        // Another maker takes the plain provider: no auto start screen at all.
        maker("Google");
        PermissionManager google = new PermissionManager();
        google.initVendorPermissions(app, registry);
        assertNull(google.autoStartPermission.intent);
        assertFalse(google.isAutoStartAvailable());
    }

    @Test
    public void onlineCheckFetchesAndSavesTheGuideConfig() throws Exception {
        maker("samsung");
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        installed(home, "com.example.launcher");
        installed(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + app.getPackageName())), "com.android.settings");
        PermissionManager manager = PermissionManager.getInstance();

        // No server answering: nothing saved, the check reports failure.
        PermissionConfigServer gone = PermissionConfigServer.start(0);
        HostConfig.getInstance().host = gone.baseUrl();
        gone.stop();
        manager.checkPermissionOnline(app, "en");
        // The check reports through the main looper; idling the looper delivers the outcome before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Boolean.FALSE, PermissionManager.onlineCheckState.getValue());
        assertEquals("", PrefsHelper.getInstance().getPrefs(app).getString("PermissionOnline", ""));
        // On failure lastCheckTime stays null, so a failed check is not recorded as done.
        assertNull(manager.lastCheckTime);

        PermissionConfigServer server = PermissionConfigServer.start(0);
        try {
            HostConfig.getInstance().host = server.baseUrl();
            manager.checkPermissionOnline(app, "en");
            shadowOf(Looper.getMainLooper()).idle();
            // Exactly one request arrives, since the earlier failed check never reached this
            // server.
            assertEquals(1, server.requests().size());
            String query = server.requests().get(0);
            assertTrue(query, query.contains("brand=samsung") && query.contains("lang=en")
                    && query.contains("home=com.example.launcher"));
            assertEquals(Boolean.TRUE, PermissionManager.onlineCheckState.getValue());
            assertTrue(PrefsHelper.getInstance().getPrefs(app).getString("PermissionOnline", "").contains("\"autostart\""));
            // The cast unboxes lastCheckTime, which would throw if the successful check had left
            // it null.
            assertEquals((long) manager.lastCheckTime, PrefsHelper.getInstance().getPrefs(app).getLong("LastCheckTime", 0));
            // Samsung's auto start entry from the config, with its guide page.
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, manager.autoStartPermission.intent.getAction());
            assertEquals(1, manager.autoStartPermission.resultCode);
            // The guide tag is the server's base URL, then guide/<brand>/autostart.html, then lang
            // with the language passed to the check.
            assertEquals(server.baseUrl() + "guide/samsung/autostart.html?lang=en", manager.autoStartPermission.tag);
        } finally {
            server.stop();
        }
    }
}
