/*
 * Provides the banner ad logged as LockThirdBannerAd as a lazily created singleton on
 * NativeBannerAd. Besides the usual ad, remote-flag and premium checks, canShow can hold the ad
 * back for a configured number of hours after a first-use timestamp. The request sets up two ad
 * units. showBanner shows the ad as type 3 with a background color read from stored settings, and
 * release also drops the singleton.
 */
package app.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;

import com.zennolix.fingerprint.protector.master.R;
import com.zennolix.fingerprint.protector.master.base.LockApplication;

import java.util.ArrayList;

import ads.core.AdItem;
import app.ads.loader.AdLoader;
import app.config.AppConfig;
import app.config.ConfigReader;
import app.config.PreferenceStore;
import app.config.UiUtils;
import app.config.UserInfo;
import app.model2.ValueHolder;
import app.model3.LabelSet;
import app.util.AppUtils;
import config.RoundedConfig;
import model.NamedValue;

public class ThirdLockBannerAd extends NativeBannerAd {
    public static ThirdLockBannerAd instance;

    public static ThirdLockBannerAd getInstance() {
        synchronized (ThirdLockBannerAd.class) {
            synchronized (ThirdLockBannerAd.class) {
                if (instance == null) {
                    instance = new ThirdLockBannerAd();
                }
                return instance;
            }
        }
    }

    @Override
    public boolean canShow(Activity activity, int adType) {
        if (!ConfigReader.isAdEnabled(activity)) {
            return false;
        }
        if (!ConfigReader.getRemoteBoolean(activity, "is_enable_lock_banner_ad", true)) {
            return false;
        }
        if (UserInfo.getInstance(activity).premiumUserType != 0) {
            return false;
        }
        // A third_lock_no_ad_daily_hours value of 0 or less turns the waiting window off.
        int remoteIntEx = ConfigReader.getInt(activity, "third_lock_no_ad_daily_hours", 0);
        if (remoteIntEx > 0) {
            long l = AppConfig.getInstance(activity).firstSelectLockAppTime;
            // With no stored time yet, the current time is stamped into AppConfig and persisted,
            // so the window starts on the first check.
            if (l == 0) {
                l = System.currentTimeMillis();
                AppConfig.getInstance(activity).firstSelectLockAppTime = l;
                PreferenceStore.getInstance().putLong(activity, "firstSelectLockAppTime", l);
            }
            // A stored start time in the future skips the window check and allows the ad; one
            // stamped just now starts the window.
            if (System.currentTimeMillis() >= l) {
                long dayStart = l;
                long millis = System.currentTimeMillis() - dayStart;
                // Example: 24 hours is 86400000 ms; a start stamped 3 hours ago gives 10800000,
                // which is below that, so the ad stays hidden.
                if (millis < remoteIntEx * 60 * 60 * 1000) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public String getAdTag(int i) {
        return "LockThirdBannerAd";
    }

    @Override
    public ArrayList<AdItem> buildAdList(Activity activity) {
        float dp = UiUtils.toDp(activity, R.dimen.cm_dp_40);
        String adId = AdUtils.getTestAdId(activity, 0);
        AppConfig.getInstance(activity).shouldShowHomeAd(activity);
        String countryCode = AppUtils.getCountryCode(activity);
        // These countries currently share the default ad setup
        switch (countryCode) {
            case "IR":
            case "US":
            case "YE":
            default:
                break;
        }
        // The home-page layout fills both layout slots, and a second unit is passed through a
        // LabelSet.
        return AdLoader.loadBannerAds(activity, R.layout.ad_home_page, R.layout.ad_home_page,
                adId,
                new NamedValue("B_XlockAdapterBanner02", 1),
                new RoundedConfig(dp),
                new ValueHolder(activity, "YOUR_BANNER_AD_UNIT_ID"),
                null,
                new LabelSet(activity, "YOUR_SECOND_BANNER_AD_UNIT_ID"),
                null,
                null,
                null);
    }

    @Override
    public void release(Activity activity) {
        // Also clears the singleton so the next getInstance builds a fresh one.
        super.release(activity);
        instance = null;
    }

    public boolean showBanner(Activity activity, ViewGroup viewGroup) {
        // The stored color string, with #707285 as the default, is parsed by Color.parseColor,
        // which throws IllegalArgumentException on a value it cannot parse.
        return showAd(activity, 3, viewGroup, Color.parseColor(ConfigReader.getStoredString(LockApplication.appContext, "third_lock_ad_bg_color", "#707285")));
    }
}
