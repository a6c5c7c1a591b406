/*
 * Checks when HomeActivity's own splash-ad step sends a SplashFullAd request, and that Home keeps
 * running when no ad arrives, by driving SplashAdRunnable, the page-change listener and
 * InterstitialAdManager directly. requests() detects a new request by whether running the step
 * changed splash.lastRequestTime, and ready() plants an ad that always reports ready, so the show
 * and expiry paths can run. All the state involved sits in static singletons and Remote Config
 * defaults, which tearDown resets and setUp also clears first. Within the single test the blocks
 * run in order, and each leaves the user, permission and remote state that the next one builds on.
 */
package app.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.zennolix.fingerprint.protector.master.R;
import com.zennolix.fingerprint.protector.master.activity.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.util.Collections;

import ads.core.AdHolder;
import ads.core.AdItem;
import ads.core.MediationAd;
import app.config.AppConfig;
import app.config.PreferenceStore;
import app.config.UserInfo;
import app.lock.misc.InterstitialAdManager;
import model.AppInfo;
import permission.PermissionState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** When Home asks for its full-screen ad, and Home going on when none comes. */
@RunWith(RobolectricTestRunner.class)
public class HomeAdRulesTest {
    /**
     * One minute in milliseconds; hours are written as 60 * MIN, so 11 * 60 * MIN is 39,600,000
     * ms.
     */
    static final long MIN = 60_000L;
    Application app;
    HomeActivity home;
    SplashFullAd splash;

    @Before
    public void setUp() {
        // Clearing first removes singletons left by earlier test classes in the same process, some
        // of which never clear PreferenceStore or InterstitialAdManager.
        tearDown();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        AppConfig.instance = null;
        PreferenceStore.instance = null;
        PermissionState.instance = null;
        UserInfo.instance = null;
        SplashFullAd.instance = null;
        ModifyLockFullAd.instance = null;
        InterstitialAdManager.instance = null;
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
    }

    /** Runs Home's own ad step with this last request time; true when a new request went out. */
    boolean requests(long lastRequestTime) {
        // The step stamps a new request time only when it sends a request, so the caller passes a
        // time that the stamp cannot equal.
        splash.lastRequestTime = lastRequestTime;
        home.new SplashAdRunnable().run();
        // Compared before idling, so the no-ad result that idle() delivers cannot change the
        // answer.
        boolean sent = splash.lastRequestTime != lastRequestTime;
        // Idling delivers the failed load, which drops the holder before the next call.
        shadowOf(Looper.getMainLooper()).idle();
        return sent;
    }

    static void remote(String key, String value) {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Collections.singletonMap(key, (Object) value));
    }

    /** A loaded ad in Home's holder (the stand-in SDK never loads one). */
    ReadyAd ready() {
        // A holder with the ad already set counts as loaded rather than pending.
        splash.adHolder = new AdHolder();
        splash.adHolder.mediation = new ReadyAd();
        return (ReadyAd) splash.adHolder.mediation;
    }

    /**
     * Records show and destroy calls for the asserts; load does nothing, so this ad never calls
     * back.
     */
    static class ReadyAd extends MediationAd {
        boolean destroyed, shown;
        public boolean isReady() { return true; }
        public void show(Activity a, ShowListener l) { shown = true; }
        public void load(Activity a, AdItem item, MediationListener l) { }
        public void destroy(Activity a) { destroyed = true; }
        public String describe() { return "ready"; }
    }

    @Test
    public void homeInterstitialRules() {
        // Overlay access and the extra permissions granted: opening Home requests its ad
        // (position I_Start02); the stand-in answers no ad, the holder is dropped, Home goes on.
        ShadowSettings.setCanDrawOverlays(true);
        PermissionState.getInstance().markApplyMore(app);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        splash = SplashFullAd.getInstance();
        // Opening Home already sent one request, whose failure dropped the holder without
        // finishing Home.
        assertTrue(splash.lastRequestTime > 0 && splash.adHolder == null && !home.isFinishing());
        // Resetting the time to 0 lets the next run send a second request, and its holder is read
        // before idling.
        splash.lastRequestTime = 0;
        home.new SplashAdRunnable().run();
        assertEquals("I_Start02", splash.adHolder.requestList.get(0).getParams().getString("ad_position_key"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(splash.adHolder);

        // Permissions: no overlay access, or the extra permissions not yet asked, no request.
        ShadowSettings.setCanDrawOverlays(false);
        // Overlay access is now denied; the kept answer is dropped so the new setting is read.
        PermissionState.getInstance().overlayAllowed = null;
        assertFalse(requests(0));
        ShadowSettings.setCanDrawOverlays(true);
        PermissionState.getInstance().overlayAllowed = null;
        // Clears both the stored time and the in-memory flag for the extra permissions, so they
        // count as never asked.
        PermissionState.getInstance().saveApplyMoreTime(app, 0L);
        PermissionState.getInstance().applyMoreFlag = null;
        assertFalse(requests(0));
        PermissionState.getInstance().markApplyMore(app);
        assertTrue(requests(0));

        // Interval: 12 hours after the last full-screen ad.
        UserInfo user = UserInfo.getInstance(app);
        // Eleven hours is inside the 12-hour interval, so no request is sent; thirteen hours is
        // past it.
        user.lastShowFullAdTime = System.currentTimeMillis() - 11 * 60 * MIN;
        assertFalse(requests(0));
        user.lastShowFullAdTime = System.currentTimeMillis() - 13 * 60 * MIN;
        assertTrue(requests(0));
        // Premium and the splash switch turn it off.
        user.premiumUserType = 2;
        assertFalse(requests(0));
        user.premiumUserType = 0;
        remote("is_enable_splash_ad", "0");
        assertFalse(requests(0));
        // Reinstalling the defaults turns the splash switch back on for the blocks below.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);

        // Expiry: a pending request is waited on for 30 minutes; a loaded ad is kept 30 minutes.
        long now = System.currentTimeMillis();
        // An empty holder stands for a request that is still pending.
        splash.adHolder = new AdHolder();
        // A request one minute old is still waited on; one 31 minutes old has expired and is
        // replaced by a new request.
        assertFalse(requests(now - MIN));
        assertTrue(requests(now - 31 * MIN));
        ReadyAd ad = ready();
        // An ad loaded one minute ago is kept, so no request is sent even though the request time
        // is old enough.
        splash.lastLoadTime = now - MIN;
        assertFalse(requests(now - MIN));
        // Loaded 31 minutes ago, the ad has expired: it is destroyed and a new request goes out.
        splash.lastLoadTime = now - 31 * MIN;
        assertTrue(requests(now - MIN));
        assertTrue(ad.destroyed);

        // Unlocking from Home (InterstitialAdManager): the modify-lock ad is requested only while
        // the splash ad may not show, and its own switch is on; the confirm dialog shows anyway.
        remote("enable_modify_lock_full_ad", "1");
        ModifyLockFullAd modifyLock = ModifyLockFullAd.getInstance();
        // The last full-screen show is still 13 hours back, so the splash ad may show and the
        // modify-lock ad is not requested.
        InterstitialAdManager.getInstance().showAd(home, new AppInfo(app.getPackageName()), null);
        assertEquals(0, modifyLock.lastRequestTime);
        // One hour ago blocks the splash ad by its 12-hour interval but is past the modify-lock
        // 5-minute gap, so the modify-lock ad is requested.
        user.lastShowFullAdTime = System.currentTimeMillis() - 60 * MIN;
        InterstitialAdManager.getInstance().showAd(home, new AppInfo(app.getPackageName()), null);
        assertTrue(modifyLock.lastRequestTime > 0);
        assertTrue(InterstitialAdManager.getInstance().ad.isShowing());
        InterstitialAdManager.getInstance().ad.dismiss();
        // After the dialog closes, idling delivers the failed load, which drops the modify-lock
        // holder.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(modifyLock.adHolder);
        // Moved back past 12 hours so that the splash ad may show on the page changes below.
        user.lastShowFullAdTime = System.currentTimeMillis() - 13 * 60 * MIN;

        // A page change shows a ready ad; with none ready it passes to the modify-lock ad, which
        // has none either: Home stays.
        ReadyAd fresh = ready();
        // Stamping the load time now keeps the planted ad from counting as expired.
        splash.lastLoadTime = System.currentTimeMillis();
        home.new PageChangeListener().onPageSelected(1);
        assertTrue(fresh.shown);
        // The modify-lock ad was not tried, since the splash ad was shown.
        assertEquals(0, ModifyLockFullAd.getInstance().lastShowTime);
        splash.destroy(home);
        home.new PageChangeListener().onPageSelected(2);
        // With the splash ad destroyed, the page change tries the modify-lock ad, which stamps its
        // show time though it has nothing to show.
        assertTrue(ModifyLockFullAd.getInstance().lastShowTime > 0);
        assertFalse(home.isFinishing());
        // No other screen was started, so Home stays in place.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
