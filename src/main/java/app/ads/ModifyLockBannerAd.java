/*
 * Provides the banner on the modify-lock screen as a lazily created singleton built on
 * NativeBannerAd. It is shown only for non-premium users while ads are enabled and the remote
 * enable_modify_lock_banner_ad flag, which defaults to true, is on. The request uses the
 * unlock-confirm banner layout for both layout slots, with a RoundedConfig built from the
 * converted 40 dp dimension.
 */
package app.ads;

import android.app.Activity;

import com.zennolix.fingerprint.protector.master.R;

import java.util.ArrayList;

import ads.core.AdItem;
import app.ads.loader.AdLoader;
import app.config.ConfigReader;
import app.config.UiUtils;
import app.config.UserInfo;
import app.model2.ValueHolder;
import config.RoundedConfig;
import model.NamedValue;

public class ModifyLockBannerAd extends NativeBannerAd {

    public static ModifyLockBannerAd instance;

    @Override
    public String getAdTag(int i) {
        return "ModifyLockBannerAd";
    }

    public static ModifyLockBannerAd getInstance(){
        synchronized (ModifyLockBannerAd.class){
            synchronized (ModifyLockBannerAd.class) {
                if (instance == null) {
                    instance = new ModifyLockBannerAd();
                }
                return instance;
            }
        }
    }

    @Override
    public boolean canShow(Activity activity, int i) {
        // Ad settings and premium status are checked first, so the remote flag is read only for
        // users who could see the ad.
        if (ConfigReader.isAdEnabled(activity)
                && UserInfo.getInstance(activity).premiumUserType == 0) {
            return ConfigReader.getRemoteBoolean(activity, "enable_modify_lock_banner_ad", true);
        }
        return false;
    }

    @Override
    public ArrayList<AdItem> buildAdList(Activity activity) {
        float dp = UiUtils.toDp(activity,R.dimen.cm_dp_40);
        return AdLoader.loadBannerAds(activity, R.layout.ad_unlock_confirm_banner, R.layout.ad_unlock_confirm_banner,
                AdUtils.getTestAdId(activity, 0),
                new NamedValue("B_N_HomeList", 1),
                new RoundedConfig(dp),
                new ValueHolder(activity, "YOUR_BANNER_AD_UNIT_ID"),
                null,
                null,
                null,
                null,
                null);
    }
}
