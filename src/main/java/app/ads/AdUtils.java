/*
 * Static helpers for the ad singletons. They pick a debug-only test ad id per slot and decide when
 * the lock ad may appear. They also tear down or re-show the full-screen and banner ads tied to an
 * activity. The lock-ad check stores its first-seen time through PreferenceStore, so the delay
 * carries across restarts.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;

import com.zennolix.fingerprint.protector.master.ads.CommonAdActivity;

import app.config.AppConfig;
import app.config.AppLogger;
import app.config.ConfigReader;
import app.config.PreferenceStore;
import app.config.UserInfo;

public class AdUtils {
    public static Activity activity;
    public static String[] testAdIds = {"所有广告","Admob","VK", "Admob多层", "VK多层", "Inmobi多层"};
    public static String[] allAdTypes = {"所有广告","Admob banner","Admob native banner","VK", "Admob多层", "VK多层", "Inmobi多层"};
    public static String[] selfAdTypes = {"所有广告","Admob","Self","VK", "Admob多层", "VK多层", "Inmobi多层"};

    /**
     * Slot 2 reads adFullConfig, 0 reads adBannerConfig and 1 reads adNativeConfig from UserInfo,
     * and only when debugMode is on. Outside debug mode, or for any other slot number, the result
     * is the empty string. A null stored id also becomes empty.
     */
    public static String getTestAdId(Context context, int AdTpye) {
        String adId = "";
        if (AppConfig.getInstance(context).debugMode) {
            if (AdTpye == 2) {
                adId = UserInfo.getInstance(context).adFullConfig;
                if (adId == null) {
                    adId = "";
                }
                AppLogger.logTagged("AdLog", "TestAd(Splash):"+adId );
            } else if (AdTpye == 0) {
                adId = UserInfo.getInstance(context).adBannerConfig;
                if (adId == null) {
                    adId = "";
                }
                AppLogger.logTagged("AdLog", "TestAd(banner):"+adId);
            } else if (AdTpye == 1) {
                adId = UserInfo.getInstance(context).adNativeConfig;
                if (adId == null) {
                    adId = "";
                }
                AppLogger.logTagged("AdLog", "TestAd(native):"+adId);
            }
        }

        return adId;
    }


    public static boolean isNativeAdBlocked(Context context) {

        return false;
    }

    public static boolean isFullAdBlocked(Context context) {
        return false;
    }


    /**
     * The first call records the current time as firstLockTime, and a stored time lying in the
     * future is also reset to now. The result turns true once lock_bottom_ad_daily_hours have
     * passed: a value of 24 with firstLockTime T gives true from T + 86,400,000 ms. The default of
     * 0 gives true at once.
     */
    public static boolean shouldShowLockAd(Context context) {
        if (0 == AppConfig.getInstance(context).firstLockTime || AppConfig.getInstance(context).firstLockTime > System.currentTimeMillis()) {
            AppConfig.getInstance(context).firstLockTime = System.currentTimeMillis();
            PreferenceStore.getInstance().putLong(context, "first_lock_time", AppConfig.getInstance(context).firstLockTime);
        }
        // The int hour count times the long constant 3600000L is computed in long arithmetic, so
        // large hour counts do not overflow int.
        return System.currentTimeMillis() >= AppConfig.getInstance(context).firstLockTime + ConfigReader.getInt(context, "lock_bottom_ad_daily_hours", 0) * 3600000L;
    }


    /**
     * A null activity does nothing. An exception in any step is caught and printed, and the
     * teardown steps after it are skipped.
     */
    public static void destroyAds(Activity activity) {
        if (activity == null)
            return;
        try {
            LockHomeBannerAd.getInstance().destroyAdView();
            LockHomeBannerAd.getInstance().release(CommonAdActivity.w0(activity));

            ExitCardAd.getInstance().destroyAdView();
            ExitCardAd.getInstance().release(CommonAdActivity.w0(activity));

            ThirdLockBannerAd.getInstance().destroyAdView();
            ThirdLockBannerAd.getInstance().release(CommonAdActivity.w0(activity));

            SplashFullAd.getInstance().destroy(CommonAdActivity.w0(activity));
            ModifyLockFullAd.getInstance().destroy(CommonAdActivity.w0(activity));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The splash ad is shown only if it reports ready. Otherwise ModifyLockFullAd is asked to show
     * without a readiness check here. Both calls pass a null result listener.
     */
    public static void reloadAds(Activity activity) {
        if (activity == null)
            return;
        try {
            if (SplashFullAd.getInstance().isAdReady(CommonAdActivity.w0(activity))) {
                SplashFullAd.getInstance().show(CommonAdActivity.w0(activity), null);
            } else {
                ModifyLockFullAd.getInstance().show(CommonAdActivity.w0(activity), null);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
