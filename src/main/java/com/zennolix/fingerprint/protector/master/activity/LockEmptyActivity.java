/*
 * Hosts the third-lock banner ad on a screen whose status and navigation bars are made
 * transparent. Tasks posted to the main handler and EventBus events drive it. Static fields hold
 * the ad container and flags reachable from outside the activity, and onDestroy clears them. An
 * IndexStub event or onUnlocked runs loadThirdLockAd, which decides whether to show the banner and
 * then either initializes the ad SDK and reloads on success or reloads directly. An IntHolder
 * event with value 3 shows the banner in a ready container. finish, release and any click close
 * the screen, cancelling the FingerprintSession held in adView first.
 */
package com.zennolix.fingerprint.protector.master.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.NativeBannerAd;
import app.ads.Releasable;
import app.ads.ThirdLockBannerAd;
import app.config.AppConfig;
import app.config.AppLogger;
import app.config.BackgroundExecutor;
import app.config.ConfigReader;
import app.config.PreferenceStore;
import app.lock.misc.AppUtils;
import app.model.Counter;
import app.model.IndexStub;
import app.model.IntHolder;
import app.runnables.ActivityRunnable;
import app.fingerprint.FingerprintSession;
import app.storage.listener.AdInitializer;
import app.storage.listener.FlagListener;
import app.fingerprint.ActivityTypes;
import app.ads.loader.ActivityTask;

import com.zennolix.fingerprint.protector.master.ads.CommonAdActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LockEmptyActivity extends AppCompatActivity implements View.OnClickListener, Releasable {

    public static ActivityTypes.ActivityTypeInfo adHolder;
    /**
     * Static, so it outlives one instance; onDestroy nulls it and adHolder so the destroyed
     * screen's views are not kept.
     */
    public static ViewGroup adContainer;
    /**
     * True from onCreate until finish or onDestroy.
     */
    public static boolean activityVisible;
    public static boolean adShowing;
    public static boolean adReady;
    /** Set by the lock window when this screen is to ask for a fingerprint. */
    public static boolean needFingerprint;
    /** The fingerprint reader of this screen has started identifying. */
    public static boolean isStartAuthenticate;
    public FingerprintSession adView;
    public boolean pendingAd;
    /** The ready ad container has been handled; onUnlocked runs once per screen. */
    public boolean unlockHandled;

    @Override
    public void finish() {
        // Cancels the session and clears the visible flag before finishing; onDestroy repeats
        // both, and dismissAd returns at once there when adView is already null.
        dismissAd(true);
        activityVisible = false;
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLogger.logToFile("LockEmptyActivity onCreate");
        activityVisible = true;

        Window window = getWindow();
        // Colour 0 is fully transparent for both bars.
        window.setStatusBarColor(0);
        window.setNavigationBarColor(0);

        BackgroundExecutor.mainHandler.post(new ActivityTask(this, 0));
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        dismissAd(true);

        adHolder = null;
        adContainer = null;
        adView = null;
        activityVisible = false;

        super.onDestroy();
    }

    public boolean isActive() {
        return !isDestroyed() && !isFinishing();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IntHolder entity) {
        // Value 3 shows the banner only when a container exists and its tag is the integer 1; any
        // other tag leaves it alone.
        if (entity != null && entity.value == 3) {
            if (adContainer != null) {
                Object tag = adContainer.getTag();
                if (tag != null && (int) tag == 1) {
                    ThirdLockBannerAd.getInstance().showBanner(this, adContainer);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        BackgroundExecutor.mainHandler.post(new ActivityRunnable(this, 2));
    }

    public final void loadThirdLockAd() {
        boolean loadAd = true;
        // Only SDK 27 goes through the split; every other version always loads the banner.
        if (Build.VERSION.SDK_INT == 27) {
            // On Android 8.1 the ad is shown only for a remotely configured share of users
            int valueLimit = ConfigReader.getRemoteInt(this, "third_lock_disable_ad_81", 50);
            if (AppConfig.getInstance(this).debugMode) {
                valueLimit = PreferenceStore.getInstance().getIntWithDefault(this, "third_lock_ad_81_test_value", 50);
            }
            AppLogger.logToFile("isAndroid81ShowAdInThirdLock, valueLimit:" + valueLimit);
            // 0 means always show and 100 never; e.g. with 30, a draw from 0 to 99 shows the ad
            // only when above 30, that is 31 to 99, 69 of 100 draws.
            if (valueLimit == 0) {
                AppLogger.logToFile("isAndroid81ShowAdInThirdLock, enableAd:true");
                loadAd = true;
            } else if (valueLimit == 100) {
                AppLogger.logToFile("isAndroid81ShowAdInThirdLock, enableAd:false");
                loadAd = false;
            } else if (AppConfig.getInstance(this).thirdLockAd81Value != valueLimit) {
                int randomInt = new Random().nextInt(100);
                if (randomInt > valueLimit) {
                    loadAd = true;
                } else {
                    loadAd = false;
                }
                AppLogger.logToFile("isAndroid81ShowAdInThirdLock, randomInt:" + randomInt + ", enableAd:" + loadAd);
                AppConfig.getInstance(this).thirdLockAd81Enabled = loadAd;
                PreferenceStore.getInstance().putBoolean(this, "third_lock_enable_ad_81", loadAd);
                AppConfig.getInstance(this).thirdLockAd81Value = valueLimit;
                PreferenceStore.getInstance().getIntWithDefault(this, "third_lock_ad_81_value", valueLimit);
            } else {
                loadAd = AppConfig.getInstance(this).thirdLockAd81Enabled;
                AppLogger.logToFile("isAndroid81ShowAdInThirdLock, aleadySet, enableAd:" + loadAd);
            }
        }
        // When the banner is not to be shown, any current or loading banner is released so it does
        // not linger.
        if (!loadAd) {
            NativeBannerAd loader = ThirdLockBannerAd.getInstance();
            if (loader.currentAd != null || loader.loadingAd != null) {
                ThirdLockBannerAd.getInstance().release(CommonAdActivity.getAdContext(this));
            }
            return;
        }
        ThirdLockBannerAd.getInstance().showBanner(CommonAdActivity.getAdContext(this), adContainer);
        // Remote flag, true by default: initialize the SDK first and let AdInitListener reload
        // after success; otherwise reload at once.
        if (ConfigReader.getRemoteBoolean(this, "reload_ad_must_init", true)) {
            AppUtils.sendGaAction("third_unlock", "admob_init_2");
            FirebaseCrashlytics.getInstance().log("ThirdLock, Admob.init");
            AdInitializer.init(CommonAdActivity.getAdContext(this), false, new AdInitListener());
            return;
        }
        ThirdLockBannerAd.getInstance().reload(CommonAdActivity.getAdContext(this), 3, this);
    }

    /**
     * The lock's ad container is marked ready (tag 1) once the lock is passed: the third-lock
     * banner loads into it.
     */
    public void onUnlocked() {
        loadThirdLockAd();
    }

    public void dismissAd(boolean isDestroy) {
        try {
            // A null session returns early, leaving adShowing untouched.
            if (adView != null) {
                adView.cancel();
                // Only the destroy path drops the reference; the Counter event path cancels but
                // keeps it.
                if (isDestroy) {
                    adView = null;
                }
            } else {
                return;
            }
            adShowing = false;
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IndexStub entity) {
        if (entity != null) {
            loadThirdLockAd();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Counter config) {
        // Count 2 cancels the session without clearing adView.
        if (config.count == 2) {
            dismissAd(false);
        }
    }

    @Override
    public void release() {
        finish();
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    public class AdInitListener implements FlagListener {

        @Override
        public void onFlagChanged(boolean success) {
            // Skips the reload when init failed or when the screen is finishing or already
            // destroyed.
            if (isActive() && success) {
                ThirdLockBannerAd.getInstance().reload(CommonAdActivity.getAdContext(LockEmptyActivity.this), 3, LockEmptyActivity.this);
                AppUtils.sendGaAction("third_unlock", "admob_init_ok_2");
                FirebaseCrashlytics.getInstance().log("ThirdLock, Admob.init.OK");
            }
        }
    }
}
