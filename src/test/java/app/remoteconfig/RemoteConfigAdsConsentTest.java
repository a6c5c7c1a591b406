/*
 * Starts remote config with no reachable server and checks that values fall back to the XML
 * defaults. It then drives the home banner with no ad available, and the ad-consent choice through
 * the dialog's confirm listener. The manager instance and lastFetchTime are statics shared between
 * tests, so the test clears the instance and rebuilds it before any activity runs; the idle lets
 * the failed fetch settle and clear fetching. The order matters: the consent checks expect nothing
 * stored yet.
 */
package app.remoteconfig;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ads.AdPersonalization;
import app.ads.LockHomeBannerAd;
import app.config.ConfigReader;
import consent.ConsentConfirmListener;
import consent.ConsentHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Remote config with no server, the home banner with no ad, and the consent choice. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigAdsConsentTest {

    @Test
    public void noServerNoAdAndConsentStored() {
        // The manager is a static: one an earlier test made, whose fetch's answer that test never
        // ran, would stand in for this Application's; it is made again as the Application makes it.
        RemoteConfigManager.instance = null;
        // The manager is built over the running application, cast to LockApplication and wrapped
        // in a PromoterListener, and becomes ConsentHelper's consentConfig.
        ConsentHelper.consentConfig = RemoteConfigManager.getInstance(
                new app.ui.links.PromoterListener((com.zennolix.fingerprint.protector.master.base.LockApplication) org.robolectric.RuntimeEnvironment.getApplication()));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The fetch has failed, so no fetch time is kept and the
        // values come from R.xml.remote_config_defaults, not from the caller's fallback.
        assertTrue(RemoteConfigManager.instance != null);
        assertFalse(RemoteConfigManager.instance.fetching);
        // -1 marks that no fetch ever succeeded.
        assertEquals(-1, RemoteConfigManager.lastFetchTime);
        assertEquals(6, ConfigReader.getInt(activity, "disable_unlock_limit", -1));
        assertEquals(100, ConfigReader.getInt(activity, "min_req_data_mem", -1));
        assertTrue(ConfigReader.isAdEnabled(activity));
        // A key missing from the defaults returns the caller's value, -7 here, whereas the keys
        // above ignore their -1 fallback.
        assertEquals(-7, ConfigReader.getInt(activity, "no_such_key", -7));

        // Home banner as HomeActivity drives it: reload, then show. No ad comes: the loader is
        // dropped and the throttle reset through onAdFailed, and show answers false.
        LockHomeBannerAd banner = LockHomeBannerAd.getInstance();
        banner.reload(activity, 2, null);
        shadowOf(Looper.getMainLooper()).idle();
        // With no ad, both the loading ad and the load timestamp end up cleared.
        assertNull(banner.loadingAd);
        assertEquals(0, banner.lastLoadTime);
        FrameLayout container = new FrameLayout(activity);
        // showHomeBanner answers false and leaves the container without children.
        assertFalse(banner.showHomeBanner(activity, container));
        assertEquals(0, container.getChildCount());

        // Consent as the Home dialog asks it: unknown at first, then the button stores the choice
        // and switches Crashlytics collection on.
        assertEquals(0, RemoteConfig.getConsentStatus(activity));
        assertEquals(AdPersonalization.UNKNOWN, RemoteConfig.getAdPersonalization(activity));
        // Choosing non-personalized first leaves Crashlytics collection off, so the switch the
        // confirm button makes can be seen.
        RemoteConfig.setAdPersonalization(activity, AdPersonalization.NON_PERSONALIZED);
        assertTrue(ConsentHelper.isNonPersonalized(activity));
        assertFalse(FirebaseCrashlytics.getInstance().isCrashlyticsCollectionEnabled());
        AlertDialog dialog = new AlertDialog.Builder(activity).a();
        dialog.show();
        // Confirming stores PERSONALIZED, turns Crashlytics collection on and dismisses the dialog
        // passed in.
        new ConsentConfirmListener(activity, null, dialog).onClick(new Button(activity));
        assertEquals(AdPersonalization.PERSONALIZED, RemoteConfig.getAdPersonalization(activity));
        assertFalse(ConsentHelper.isNonPersonalized(activity));
        assertTrue(FirebaseCrashlytics.getInstance().isCrashlyticsCollectionEnabled());
        assertFalse(dialog.isShowing());
    }
}
