/*
 * Sets up app-wide state when the process starts, then counts the app's activities through its own
 * activity lifecycle callbacks to decide when to show the lock screen. When the first activity of
 * the app becomes visible, it opens LockAppActivity over it, provided locking is enabled and a
 * password exists. The lock is skipped if a rate or browser flag is set, the activity is excluded
 * or opts out, or less than 3 s have passed since process start. When the last visible activity
 * stops, it schedules backup work or closes screens, depending on which activity that was. When
 * the last created activity is destroyed, it resets the flags.
 */
package com.zennolix.fingerprint.protector.master.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.work.Configuration;

import app.lock.misc.ActivityTracker;
import app.lock.misc.RateUsHelper;

import startup.AppInitializer;

import com.zennolix.fingerprint.protector.master.activity.LockAppActivity;
import com.zennolix.fingerprint.protector.master.activity.ThemeActivity;
import com.zennolix.fingerprint.protector.master.activity.ThemeDetailActivity;

import app.ui.links.CrashHandler;
import app.ui.links.PromoterListener;

import app.storage.BaseActivity;

import g3.l_2;
import g3.u_2;

import gallery.hidepictures.photovault.lockgallery.p137zl.activities.PrivateFolderActivity;
import gallery.hidepictures.photovault.lockgallery.p137zl.activities.RecycleFolderActivity;
import gallery.hidepictures.photovault.lockgallery.p137zl.content.BackupWorker;

import java.lang.ref.WeakReference;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.helpers.AppContextHolder;
import app.BrowserApplication;
import app.analytics.AnalyticsLogger;
import app.config.AppConfig;
import app.config.AppLogger;
import app.config.PreferenceStore;
import feedback2.BaseFeedbackActivity;
import app.feedback2.FileUtils;
import app.remoteconfig.RemoteConfigManager;
import app.remoteconfig.RuntimeConfig;
import app.runnables.StateCode;
import consent.ConsentHelper;
import permission.GuideCallbackHolder;
import permission.PermissionManager;
import base.BaseApplication;

public class LockApplication extends BaseApplication implements Application.ActivityLifecycleCallbacks, LifecycleObserver, Configuration.Provider {
    /**
     * Counts activities between onStart and onStop across the whole app, so a change from 0 to 1
     * means the app has just come to the foreground.
     */
    public int startedCount = 0;
    /**
     * Counts activities that are created and not yet destroyed; when it returns to 0 the
     * suppression flags are cleared.
     */
    public int activeActivityCount = 0;

    /**
     * Set at process start and only moved back if the clock goes backwards; onActivityStarted
     * skips the lock within 3000 ms of it.
     */
    public long lastStartTime;

    public static Context appContext;

    /**
     * Only the first non-null context is kept; later calls change nothing.
     */
    public static void initContext(Context context) {
        if (appContext == null && context != null) {
            appContext = context;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first so that appContext is set before anything reads it; it is later copied into
        // AppContextHolder.
        initContext(getApplicationContext());

        lastStartTime = System.currentTimeMillis();

        // Installed before the rest of the setup so that later failures reach the crash handler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        AppInitializer.init(this);
        PromoterListener promoterListener = new PromoterListener(this);
        RuntimeConfig.getInstance().enabled = true;
        ConsentHelper.consentConfig = RemoteConfigManager.getInstance(promoterListener);

        registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

        PermissionManager.getInstance().guideCallback = StateCode.TWO;
        PermissionManager permissionManager = PermissionManager.getInstance();
        GuideCallbackHolder.getInstance().callback = null;

        // 设置渠道
        permissionManager.channel = "it";

        try {
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
            boolean collectionEnabled = true;
            // The inner try lets a consent-read failure fall back to collection enabled, while the
            // outer try covers a failure in Crashlytics itself.
            try {
                collectionEnabled = !ConsentHelper.isNonPersonalized(this);
            } catch (Exception e) {
                // keep collection enabled when the consent state cannot be read
            }
            crashlytics.setCrashlyticsCollectionEnabled(collectionEnabled);
        } catch (Exception e) {
            e.printStackTrace();
        }

        AnalyticsLogger.gate = new SettingsListener();

        // These four flags suppress the lock in onActivityStarted, so they start false and are
        // cleared again whenever every activity has been destroyed.
        RateUsHelper.rateDialogShown = false;
        RateUsHelper.showThanksDialog = false;
        RateUsHelper.askRateFlag = false;
        BrowserApplication.isReady = false;

        Context context = appContext;
        AppContextHolder.appContext = context;

        FileUtils.enabled = false;
    }

    @Override
    public void onTrimMemory(int level) {
        // Forces a collection only at TRIM_MEMORY_RUNNING_LOW; other levels go straight to the
        // superclass.
        if (level == TRIM_MEMORY_RUNNING_LOW) {
            System.gc();
        }
        super.onTrimMemory(level);
    }

    @Override
    public Configuration getWorkManagerConfiguration() {
        // Returns a WorkManager configuration built with default settings only.
        return new Configuration.Builder().build();
    }

    public class SettingsListener implements AnalyticsLogger.Gate {
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Counted even for a null activity, which matches the unconditional decrement in
        // onActivityDestroyed.
        activeActivityCount++;
        if (activity != null) {
            AppLogger.writeDefaultLog(activity, String.format("++++++++++++++++++ %s ++++++++++++++++++", activity.getClass().getSimpleName()));
        }
        ActivityTracker tracker = ActivityTracker.getInstance();
        // Only non-finishing activities are tracked, and they are held by weak references so the
        // tracker does not keep them alive.
        if (activity != null && !activity.isFinishing()) {
            ((java.util.List<WeakReference<Activity>>) tracker.activities).add(new WeakReference<>(activity));
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        // The lock check runs only on the change from no visible activity to one.
        if (startedCount == 1) {
            // If any flag is set, or lock_enable is false, the else branch logs the flags and no
            // lock is shown.
            if (!(RateUsHelper.rateDialogShown || RateUsHelper.showThanksDialog || RateUsHelper.askRateFlag || BrowserApplication.isReady)
                    && PreferenceStore.getInstance().getBoolean2(activity, "lock_enable", false)) {
                if (!AppConfig.getInstance(activity).hasPassword) {
                    return;
                }
                boolean isExcluded = false;
                if (activity != null) {
                    // Matching is by simple class name, so a subclass with a different name is not
                    // excluded; a null activity is always excluded.
                    if (TextUtils.equals(activity.getClass().getSimpleName(), "CommonAdActivity")
                            || TextUtils.equals(activity.getClass().getSimpleName(), "SplashActivity")
                            || TextUtils.equals(activity.getClass().getSimpleName(), "LockAppActivity")
                            || TextUtils.equals(activity.getClass().getSimpleName(), "AdActivity")
                    // feedback 页面不锁
                            || TextUtils.equals(activity.getClass().getSimpleName(), "FeedbackActivity")
                            || TextUtils.equals(activity.getClass().getSimpleName(), "PermissionGuideActivity")
                            || TextUtils.equals(activity.getClass().getSimpleName(), "LockEmptyActivity")
                            || TextUtils.equals(activity.getClass().getSimpleName(), "BVPermissionRequestAutoCloseActivity")
                    ) {
                        isExcluded = true;
                        AppLogger.logDefault("isExcludedActivity:" + activity.getClass().getSimpleName());
                    }
                } else {
                    isExcluded = true;
                }
                if (!isExcluded) {
                    if (activity instanceof BaseFeedbackActivity) {
                        // A feedback activity whose canGoBack() returns false suppresses the lock.
                        if (!((BaseFeedbackActivity) activity).canGoBack()) {
                            AppLogger.logDefault("disableLockSelf:" + activity.getClass().getSimpleName());
                            return;
                        }
                    }
                    if (activity instanceof BaseActivity) {
                        BaseActivity baseActivity = (BaseActivity) activity;
                        // consumeBackPress() returning false suppresses the lock every time, while
                        // pendingFlag suppresses it once and is then cleared, so the next return
                        // to the foreground locks.
                        if (!baseActivity.consumeBackPress()) {
                            AppLogger.logDefault("disableLockSelf:" + activity.getClass().getSimpleName());
                            return;
                        } else if (baseActivity.pendingFlag) {
                            AppLogger.logDefault("disableTempLockSelf:" + activity.getClass().getSimpleName());
                            baseActivity.pendingFlag = false;
                            return;
                        }
                    }
                    // If the clock has moved back below the stored start time, the time is reset
                    // so the check below is not skewed.
                    if (lastStartTime > System.currentTimeMillis()) {
                        lastStartTime = System.currentTimeMillis();
                    }
                    // Example: the process starts at 10,000 ms. A first start at 11,500 gives
                    // 1,500 ms, so there is no lock. A start at 14,000 gives 4,000 ms and locks. A
                    // time equal to the start also locks.
                    if (System.currentTimeMillis() <= lastStartTime || System.currentTimeMillis() - lastStartTime >= 3000) {
                        try {
                            Intent i = new Intent(activity, LockAppActivity.class);
                            i.putExtra("intent_myself", true);
                            i.putExtra("intent_success_finish", true);
                            // CLEAR_TOP reuses an existing LockAppActivity in the task instead of
                            // stacking another one on top.
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            activity.startActivity(i);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        return;
                    }
                    AppLogger.logDefault("disableLockSelf < 3s");
                }
            } else {
                AppLogger.logDefault(RateUsHelper.rateDialogShown + ", " + RateUsHelper.showThanksDialog + ", " + RateUsHelper.askRateFlag + ", " + BrowserApplication.isReady);
                return;
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        activity.getClass().getSimpleName();
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityPreResumed(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Reaching 0 means the app has left the foreground; only the activity stopped last decides
        // the action below.
        startedCount--;
        if (startedCount == 0) {
            if (activity instanceof PrivateFolderActivity) {
                Context context = ((PrivateFolderActivity) activity).getApplicationContext();
                l_2 request = l_2.d(BackupWorker.class);
                u_2.d(context).b(request);
            } else if (activity instanceof RecycleFolderActivity) {
                ((RecycleFolderActivity) activity).scheduleBackup();
            } else if (activity instanceof ThemeActivity || activity instanceof ThemeDetailActivity) {
                // Leaving the app from a theme screen finishes every activity the tracker still
                // holds.
                ActivityTracker.getInstance().finishActivities();
            }
            // Checked separately from the chain above, so a feedback activity in verify-self mode
            // is finished whenever it is the last one to stop.
            if (activity instanceof BaseFeedbackActivity) {
                BaseFeedbackActivity feedbackActivity = (BaseFeedbackActivity) activity;
                if (feedbackActivity.isVerifySelfMode()) {
                    feedbackActivity.finish();
                }
            }
        }
    }


    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // When this reaches 0, the flags are cleared so that a later launch can be locked again.
        activeActivityCount--;
        if (activity != null) {
            AppLogger.writeDefaultLog(activity, String.format("--- %s ---", activity.getClass().getSimpleName()));
        }
        if (activeActivityCount == 0) {
            RateUsHelper.rateDialogShown = false;
            RateUsHelper.showThanksDialog = false;
            RateUsHelper.askRateFlag = false;
            BrowserApplication.isReady = false;
        }
    }

    /**
     * Registered on ProcessLifecycleOwner in onCreate; it currently does nothing.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForegrounded() {
        // App in foreground
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackgrounded() {
        // App in background
    }

    @Keep
    public int mzNightModeUseOf() {
        return 0;
    }
}
