/*
 * Supplies the exit-screen card ad as a lazily created singleton on top of CardAd's load-and-show
 * cycle. The native ad is requested with a width of the screen minus a margin on each side. It is
 * enabled only for non-premium users while ads and the remote exit flag are on. release tears down
 * both loaders and drops the singleton, so the next getInstance starts fresh.
 */
package app.ads;

import android.app.Activity;

import ads.core.AdItem;
import app.config.ConfigReader;
import app.config.DisplayHelper;
import app.config.UiUtils;
import app.config.UserInfo;
import app.ads.loader.AdLoader;
import app.lock.misc.PatternStyleHelper;
import app.model2.ValueHolder;
import app.model3.Metric;
import config.RoundedConfig;
import model.NamedValue;

import com.zennolix.fingerprint.protector.master.R;

import java.util.ArrayList;

public class ExitCardAd extends CardAd {
    public static ExitCardAd instance;

    public static ExitCardAd getInstance() {
        synchronized (ExitCardAd.class) {
            synchronized (ExitCardAd.class) {
                if (instance == null) {
                    instance = new ExitCardAd();
                }
                return instance;
            }
        }
    }

    @Override
    public ArrayList<AdItem> buildAdList(Activity activity) {
        float dp = UiUtils.getDimensionPixels(activity, R.dimen.cm_dp_40);
        DisplayHelper statsHolder = PatternStyleHelper.getInstance2();
        // Screen metrics are loaded on first use; a width of 0 means they have not been read yet.
        if (statsHolder.screenWidth == 0) {
            statsHolder.loadMetrics(activity);
        }
        // Example: with a 1080 px screen and a 40 px margin, the card is 1080 - 80 = 1000 px wide.
        float cardWidth = statsHolder.screenWidth - (dp * 2);
        return AdLoader.loadNativeAds(activity, R.layout.ad_exit_app,
                AdUtils.getTestAdId(activity, 1),
                new NamedValue("R_N_Exit02", 1),
                new Metric(cardWidth),
                new RoundedConfig(dp),
                new ValueHolder(activity, "YOUR_EXIT_AD_UNIT_ID"),
                null,
                null);
    }

    @Override
    public String getAdTag(int i) {
        return "QuitCardAd";
    }

    @Override
    public boolean isEnabled(Activity activity, int i) {
        if (!ConfigReader.isAdEnabled(activity)) {
            return false;
        }
        if (!ConfigReader.getRemoteBoolean(activity, "is_enable_quite_ad", true)) {
            return false;
        }
        // Only premiumUserType 0 gets the ad; any other value turns it off.
        if (UserInfo.getInstance(activity).premiumUserType == 0) {
            return true;
        }
        return false;
    }

    public void release(Activity activity) {
        // Each loader's mediation is destroyed and its callback and listener detached before the
        // reference is dropped.
        if (currentAd != null) {
            if (currentAd.adMediation != null) {
                currentAd.adMediation.destroy(activity);
            }
            currentAd.callback = null;
            currentAd.adListener = null;
            currentAd = null;
        }
        if (loadingAd != null) {
            if (loadingAd.adMediation != null) {
                loadingAd.adMediation.destroy(activity);
            }
            loadingAd.callback = null;
            loadingAd.adListener = null;
            loadingAd = null;
        }
        adView = null;
        cachedView = null;
        instance = null;
    }

}
