/*
 * Checks when the full-screen, banner and exit ads may show by setting Android state through
 * Robolectric shadows and injecting Remote Config values as defaults, then reading each ad's
 * canShow. The state the ads consult lives in static singletons (UserInfo, PermissionState,
 * AppConfig and the full-screen ad instances), which setUp and tearDown null out so getInstance
 * builds fresh ones. The remaining tests check three things: a low-memory device fails the splash
 * load without sending a request, AdUnitLoader turns an ad-order JSON array into typed AdItems,
 * and the exit card's list follows the remote ad_order for its position.
 */
package app.ads;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.os.Looper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.zennolix.fingerprint.protector.master.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Collections;

import ads.core.AdItem;
import ads.core.AdType;
import app.ads.loader.AdUnitLoader;
import app.config.AppConfig;
import app.config.ConfigReader;
import app.config.UserInfo;
import app.dialog.QuitAdDialog;
import app.remoteconfig.RemoteConfig;
import model.NamedValue;
import permission.PermissionState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** When the full-screen, banner and exit ads may show, and the screens going on with no ad. */
@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {
    /**
     * Refreshed for every test; the full-screen ad checks take it as their context, while the
     * banner checks take an Activity.
     */
    Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Nulling the singletons makes the next getInstance build a new one, so show times,
        // premium type and permission flags set by an earlier test do not carry over.
        UserInfo.instance = null;
        PermissionState.instance = null;
        AppConfig.instance = null;
    }

    @After
    public void tearDown() {
        UserInfo.instance = null;
        PermissionState.instance = null;
        // The two full-screen ad singletons are cleared only here, so setUp relies on the previous
        // test's tearDown for them.
        SplashFullAd.instance = null;
        ModifyLockFullAd.instance = null;
        AppConfig.instance = null;
        // Reinstalling the XML defaults undoes every remote() override, so later tests see the
        // program's own values.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
    }

    /**
     * Injects one Remote Config value by installing a single-entry defaults map, with no fetch;
     * values go in as strings such as "1" or "24".
     */
    static void remote(String key, String value) {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap(key, (Object) value));
    }

    @Test
    public void fullScreenAndBannerRules() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SplashFullAd splash = SplashFullAd.getInstance();
        ModifyLockFullAd modifyLock = ModifyLockFullAd.getInstance();
        UserInfo user = UserInfo.getInstance(app);

        // The splash ad needs the overlay permission and the extra permissions asked once.
        ShadowSettings.setCanDrawOverlays(false);
        assertFalse(splash.canShow(app));
        ShadowSettings.setCanDrawOverlays(true);
        // Nulling overlayAllowed drops the answer kept from the previous check, so the changed
        // shadow setting is read again.
        PermissionState.getInstance().overlayAllowed = null;
        // Records that the extra permissions were asked, the second condition for the splash ad.
        PermissionState.getInstance().markApplyMore(app);
        assertTrue(splash.canShow(app));
        // Shown now: the next one waits 12 hours; a show time in the future is forgotten.
        splash.onShown(app, System.currentTimeMillis());
        assertFalse(splash.canShow(app));
        // One hour ahead of the clock: canShow treats this time as invalid, resets it to 0 and
        // allows the ad, as the next two asserts check.
        user.lastShowFullAdTime = System.currentTimeMillis() + 3600_000L;
        assertTrue(splash.canShow(app));
        assertEquals(0, user.lastShowFullAdTime);

        // The modify-lock ad is off until the remote switch turns it on, then waits 5 minutes
        // after any full-screen ad and after its own last one.
        assertFalse(modifyLock.canShow(app));
        // With the switch set to "1" and no full-screen ad shown yet, nothing holds the
        // modify-lock ad back.
        remote("enable_modify_lock_full_ad", "1");
        assertTrue(modifyLock.canShow(app));
        // Four minutes ago falls inside the 5-minute gap after any full-screen ad, so the ad is
        // refused.
        user.lastShowFullAdTime = System.currentTimeMillis() - 4 * 60_000L;
        assertFalse(modifyLock.canShow(app));
        user.lastShowFullAdTime = 0;
        // With the shared time cleared, the ad's own last show six minutes ago is past its
        // 5-minute gap, so it may show again.
        user.lastModifyLockAdTime = System.currentTimeMillis() - 6 * 60_000L;
        assertTrue(modifyLock.canShow(app));

        // Banners, each by its own switch; the third-lock one also waits the remote number of
        // hours after the first lock choice.
        LockHomeBannerAd banner = LockHomeBannerAd.getInstance();
        ThirdLockBannerAd third = ThirdLockBannerAd.getInstance();
        // Under the program's defaults all three banners are allowed.
        assertTrue(banner.canShow(activity, 2));
        assertTrue(ModifyLockBannerAd.getInstance().canShow(activity, 0));
        assertTrue(third.canShow(activity, 0));
        // A 24-hour window with the first lock choice time as AdConfig starts it holds the
        // third-lock banner back.
        remote("third_lock_no_ad_daily_hours", "24");
        assertFalse(third.canShow(activity, 0));
        // Twenty-five hours ago is past the 24-hour window, so the banner may show again.
        AppConfig.getInstance(activity).firstSelectLockAppTime = System.currentTimeMillis() - 25 * 3600_000L;
        assertTrue(third.canShow(activity, 0));
        // With the lock banner switch off, the home banner at position 1 and the third-lock banner
        // are refused, but position 2 does not follow this switch.
        remote("is_enable_lock_banner_ad", "0");
        assertFalse(banner.canShow(activity, 1));
        assertFalse(third.canShow(activity, 0));
        assertTrue(banner.canShow(activity, 2));

        // A purchase (premium type 2) and the master switch turn every ad off.
        user.premiumUserType = 2;
        assertFalse(splash.canShow(app));
        assertFalse(modifyLock.canShow(app));
        assertFalse(banner.canShow(activity, 2));
        // Premium is reset so that the next refusals come from the master switch alone.
        user.premiumUserType = 0;
        remote("is_enable_ad", "0");
        // ConfigReader reads the same master switch that every ad consults.
        assertFalse(ConfigReader.isAdEnabled(app));
        assertFalse(splash.canShow(app));
        assertFalse(modifyLock.canShow(app));
        assertFalse(banner.canShow(activity, 2));
    }

    @Test
    public void lowMemoryFailsTheLoadAndTheQuitDialogStillQuits() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowSettings.setCanDrawOverlays(true);
        // Overlay access and the extra permissions are granted, so low memory is the only reason
        // left for the load to fail.
        PermissionState.getInstance().markApplyMore(app);
        ActivityManager.MemoryInfo low = new ActivityManager.MemoryInfo();
        low.lowMemory = true;
        // The shadowed ActivityManager now reports low memory to anything that asks for memory
        // info.
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(low);

        // No request goes out: the load fails at once and the holder is dropped.
        SplashFullAd splash = SplashFullAd.getInstance();
        splash.load(activity, null);
        assertNull(splash.adHolder);
        // The request time is still stamped, so the refused load counts as an attempt for the
        // request-interval checks.
        assertTrue(splash.lastRequestTime > 0);
        assertFalse(splash.isAdReady(activity));

        // The quit dialog asks for the exit card; none comes, its button still ends the screen.
        QuitAdDialog quit = new QuitAdDialog(activity, new QuitAdDialog.QuitAdListener() { });
        quit.show();
        // Idling the main looper runs the work the dialog posted to ask for the exit card.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ExitCardAd.getInstance().hasAd());
        assertEquals(0, quit.adContainer.getChildCount());
        quit.quitView.performClick();
        assertTrue(quit.quitClicked);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adOrderKeepsThisPublishersUnitsByType() {
        ArrayList<AdItem> items = new ArrayList<>();
        // Five entries of the form network-type-id; the id may itself contain dashes, as in the
        // full ca-app-pub unit ids.
        String order = "[\"admob-i-ca-app-pub-0000000000000000/111\", \"am1-b-0000000000000000/222\","
                + " \"admob-i-ca-app-pub-1234567890123456/333\", \"a-i-h\", \"admob-b-\"]";
        // Arguments are the list to append to, the order JSON, no extra value, the publisher to
        // keep, and the position whose key goes into each item's params as "ad_position_key".
        AdUnitLoader.addAdsFromJson(app, items, order, null, "pub-0000000000000000", new NamedValue("I_Start02", 1));
        // Another publisher's unit, a short order and an empty id are skipped.
        assertEquals(2, items.size());
        assertEquals(AdType.INTERSTITIAL, items.get(0).type);
        // Interstitial params carry the unit id under "adh_id".
        assertEquals("ca-app-pub-0000000000000000/111", items.get(0).getParams().getString("adh_id"));
        assertEquals("I_Start02", items.get(0).getParams().getString("ad_position_key"));
        // "am1-" ids get the app-pub prefix.
        assertEquals(AdType.BANNER, items.get(1).type);
        // Banner params use the key "ads_id" instead, so each type has its own key.
        assertEquals("ca-app-pub-0000000000000000/222", items.get(1).getParams().getString("ads_id"));
        // Malformed JSON adds nothing.
        AdUnitLoader.addAdsFromJson(app, items, "{", null, "pub-0000000000000000", null);
        assertEquals(2, items.size());
    }

    @Test
    public void exitCardTakesTheRemoteAdOrder() {
        // The exit card's own unit ("h") comes first, then the unit the order names; the order
        // for its position puts that one in front.
        RemoteConfig.getRemoteConfig(); // the program's first read of the defaults comes first
        // ad_order is a JSON object keyed by position; this one lists a native unit for
        // R_N_Exit02, then the "a-n-h" entry.
        remote("ad_order", "{\"R_N_Exit02\": [\"admob-n-ca-app-pub-0000000000000000/9\", \"a-n-h\"]}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<AdItem> items = ExitCardAd.getInstance().buildAdList(activity);
        assertEquals(2, items.size());
        // The order's admob entry keeps the whole entry string as its key.
        assertEquals("admob-n-ca-app-pub-0000000000000000/9", items.get(0).key);
        // The card's own unit and the order's "a-n-h" entry end up as a single item keyed "h", so
        // the list holds two items, not three.
        assertEquals("h", items.get(1).key);
    }
}
