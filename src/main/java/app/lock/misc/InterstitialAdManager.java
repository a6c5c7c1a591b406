package app.lock.misc;

import android.app.Activity;

import com.zennolix.fingerprint.protector.master.ads.CommonAdActivity;

import app.ads.ModifyLockBannerAd;
import app.ads.ModifyLockFullAd;
import app.ads.NativeBannerAd;
import app.ads.SplashFullAd;

import app.dialog.UnlockConfirmDialog;

import model.AppInfo;

import runnables.ShowAdRunnable;

public class InterstitialAdManager {
    public static InterstitialAdManager instance = null;

    public UnlockConfirmDialog ad;
    public boolean adLoading;
    public long lastAdTime;
    /** When the user last tapped to lock the app itself; ads hold back for a while after it. */
    public long lockClickTime;
    /** The ad in the unlock confirm dialog was clicked, so ads are not reloaded after it. */
    public boolean isUnlockConfirmClickAd;

    public synchronized static InterstitialAdManager getInstance() {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        return instance;
    }

    /**
     * Preloads a full-screen ad when the splash ad cannot show, reloads the banner ad, then shows
     * the unlock dialog, which reports back through the given listener.
     */
    public void showAd(Activity activity, AppInfo appInfo, UnlockConfirmDialog.UnlockConfirmListener adInfo) {
        if (!SplashFullAd.getInstance().canShow(CommonAdActivity.resolve(activity))) {
            ModifyLockFullAd.getInstance().load(CommonAdActivity.resolve(activity), null);
        }
        // Clears the flag on the shared instance, which is this object only when it was obtained
        // through getInstance.
        getInstance().adLoading = false;
        NativeBannerAd bannerAd = ModifyLockBannerAd.getInstance();
        Activity adActivity = CommonAdActivity.resolve(activity);
        ShowAdRunnable showAdRunnable = new ShowAdRunnable(activity, 2);
        // Holds the banner ad's monitor during the reload, which excludes other code that
        // synchronizes on the same instance.
        synchronized (bannerAd) {
            bannerAd.reload(adActivity, 4, showAdRunnable);
        }
        // Replaces any earlier dialog reference; the earlier dialog is not dismissed here.
        ad = new UnlockConfirmDialog(activity, appInfo);
        ad.listener = adInfo;
        ad.show();
    }
}
