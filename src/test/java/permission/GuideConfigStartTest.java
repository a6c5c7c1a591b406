/*
 * Checks how the permission guide config is loaded when the app starts. One test runs the online
 * check and expects the host to be read as a loopback URL. The other starts SplashActivity once
 * for each of two makers against a local PermissionConfigServer, then checks the brand in the last
 * request and the guide that was saved. The reset before and after each test restores
 * Build.MANUFACTURER and clears the host and preferences held by the singletons.
 */
package permission;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;

import com.zennolix.fingerprint.protector.master.activity.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.util.List;

import permissionserver.PermissionConfigServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The guide config on the program's start: its server from the asset, each maker's own config. */
@RunWith(RobolectricTestRunner.class)
public class GuideConfigStartTest {
    /**
     * Initialised for each test instance, after Robolectric has set up that test's application.
     */
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void reset() {
        PermissionManagerTest.maker(PermissionManagerTest.MANUFACTURER);
        HostConfig.getInstance().host = null;
        PrefsHelper.getInstance().prefs = null;
    }

    @Test
    public void theAppsChannelFindsItsHostInTheAsset() {
        // The manager as the Application set it up, its host not read yet.
        PermissionManager.getInstance().checkPermissionOnline(app, "en");
        shadowOf(Looper.getMainLooper()).idle();
        // checkPermissionOnline must have filled the host; if it stayed null, startsWith would
        // throw instead of failing the assertion.
        String host = HostConfig.getInstance().host;
        assertTrue(host, host.startsWith("http://127.0.0.1:"));
    }

    @Test
    public void samsungAndXiaomiEachFetchAndSaveTheirOwnGuide() throws Exception {
        // A phone with a home app and room on its data partition.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 4096, 1 << 20, 1 << 20);
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.example.launcher";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        // Port 0 picks a free port, which baseUrl then carries.
        PermissionConfigServer server = PermissionConfigServer.start(0);
        try {
            for (String maker : new String[]{"samsung", "Xiaomi"}) {
                // A first start on this maker's phone, the host set on the server as the start does.
                PermissionManagerTest.maker(maker);
                // Clearing the manager, the saved preferences and the check state makes each pass
                // a first start for that maker.
                PermissionManager.instance = null;
                PrefsHelper.getInstance().getPrefs(app).edit().clear().commit();
                HostConfig.getInstance().host = server.baseUrl();
                PermissionManagerTest.freshCheckState();
                // setup runs the splash activity through its lifecycle, which is expected to start
                // the online check.
                Robolectric.buildActivity(SplashActivity.class).setup();
                // The check runs on its own thread and reports its outcome on the main thread.
                for (long end = System.nanoTime() + 30_000_000_000L;
                     PermissionManager.onlineCheckState.getValue() == null && System.nanoTime() < end; ) {
                    Thread.sleep(5);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                assertEquals(Boolean.TRUE, PermissionManager.onlineCheckState.getValue());
                String saved = PrefsHelper.getInstance().getPrefs(app).getString("PermissionOnline", "");
                String brand = maker.toLowerCase();
                List<String> asked = server.requests();
                // Only the last request is checked, so the previous maker's request doesn't
                // matter.
                assertTrue(asked.toString(), asked.get(asked.size() - 1).contains("brand=" + brand));
                assertTrue(saved, saved.contains("guide/" + brand + "/autostart.html"));
                // The security-centre package must appear in the saved guide for the second maker
                // and only for it.
                assertEquals(saved, brand.equals("xiaomi"), saved.contains("com.miui.securitycenter"));
            }
        } finally {
            server.stop();
            // Clearing the instance leaves later tests no manager built for the last maker.
            PermissionManager.instance = null;
        }
    }
}
