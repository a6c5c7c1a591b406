/*
 * Singleton native banner used in two placements: tag 1 is the lock-screen self banner and tag 2
 * the home banner. Each placement has its own remote enable flag, ad tag and background color.
 * buildAdList assembles the ad sources through AdLoader. release drops the singleton, so the next
 * getInstance builds a fresh object.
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
import app.config.UiUtils;
import app.config.UserInfo;
import app.model2.ValueHolder;
import app.model3.LabelSet;
import app.util.AppUtils;
import config.RoundedConfig;
import model.NamedValue;

public class LockHomeBannerAd extends NativeBannerAd {
    public static LockHomeBannerAd instance;


    /**
     * The nested lock on the same class monitor is reentrant and has the same effect as a single
     * lock; every call takes it.
     */
    public static LockHomeBannerAd getInstance() {
        synchronized (LockHomeBannerAd.class) {
            synchronized (LockHomeBannerAd.class) {
                if (null == instance) {
                    instance = new LockHomeBannerAd();
                }
                return instance;
            }
        }
    }

    @Override
    public boolean canShow(Activity activity, int tag) {
        if (ConfigReader.isAdEnabled(activity)) {
            if (UserInfo.getInstance(activity).premiumUserType != 0) {
                return false;
            }
            if (tag == 1) {
                return ConfigReader.getRemoteBoolean(activity, "is_enable_lock_banner_ad", true);
            } else {
                return ConfigReader.getRemoteBoolean(activity, "is_enable_home_ad", true);
            }
        }
        return false;

    }

    @Override
    public ArrayList<AdItem> buildAdList(Activity activity) {
        final float bgCornerRadius = UiUtils.toDp(activity, R.dimen.cm_dp_40);
        String adId = AdUtils.getTestAdId(activity, 0);
        AppConfig.getInstance(activity).shouldShowHomeAd(activity);
        String country = AppUtils.getCountryCode(activity);

        // every region falls through to the same ads
        switch (country) {
            case "IR":
                break;
            case "US":
                break;
            case "YE":
                break;
            default:

                break;
        }
        NamedValue positionNamePair = new NamedValue("B_Global02", 1);
        ValueHolder bannerFields = new ValueHolder(activity, "YOUR_ADMOB_BANNER_AD_UNIT_ID");
        LabelSet contentFields = new LabelSet(activity, "YOUR_ADMOB_CONTENT_AD_UNIT_ID");
        return AdLoader.loadBannerAds(activity, R.layout.ad_home_page, R.layout.ad_home_page, adId, positionNamePair, new RoundedConfig(bgCornerRadius), bannerFields, null, contentFields, null, null, null);
    }

    /**
     * Clearing instance after the parent release makes getInstance create a new object.
     * AdUtils.destroyAds calls this after destroyAdView.
     */
    @Override
    public void release(Activity activity) {
        super.release(activity);
        instance = null;
    }

    @Override
    public String getAdTag(int tag) {
        if (1 == tag) {
            return "LockSelfBannerAd";
        }
        return "HomeBannerAd";
    }

    /**
     * A null activity returns without showing. The stored color defaults to #707285, and
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse.
     */
    public void showSelfBanner(Activity activity, ViewGroup bannerContainer) {
        if (activity == null) {
            return;
        }

        String selfColorStr = ConfigReader.getStoredString(activity.getApplicationContext(), "self_lock_ad_bg_color", "#707285");

        showAd(activity, 1, bannerContainer, Color.parseColor(selfColorStr));
    }

    /**
     * There is no null check on activity here. The color is read through the static application
     * context, and the result of showAd is returned.
     */
    public boolean showHomeBanner(Activity activity, ViewGroup container) {
        String colorHex = ConfigReader.getStoredString(LockApplication.appContext, "home_ad_bg_color", "#141523");
        int bgColor = Color.parseColor(colorHex);
        return showAd(activity, 2, container, bgColor);
    }
}
