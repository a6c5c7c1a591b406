/*
 * Runs as a sticky foreground service that watches which app is in front and covers locked apps
 * until they are unlocked. A periodic ForegroundAppChecker reads recent usage events, works out
 * the foreground package and posts messages to LockMessageHandler on the main looper: what 200
 * hides the lock, any other value runs the show path. The show path either launches
 * LockAppActivity for tracked packages or adds the LockAppWindow overlay that initLockWindow
 * builds. Receivers start and stop the timer with the screen state and react to in-app actions,
 * and handleUnlockSuccess records unlocks so lockMode can keep an app open. currentPackage,
 * ignoredPackage, tempUnlockedPackages and unlockTimeMap are shared between the timer thread, the
 * handler and these callbacks.
 */
package com.zennolix.fingerprint.protector.master.service;

import android.app.ActivityManager;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.core.app.NotificationManagerCompat;

import com.zennolix.fingerprint.protector.master.activity.LockAppActivity;
import com.zennolix.fingerprint.protector.master.activity.LockEmptyActivity;
import com.zennolix.fingerprint.protector.master.base.LockApplication;
import com.zennolix.fingerprint.protector.master.receiver.AdsReceiver;
import com.zennolix.fingerprint.protector.master.receiver.MasterReceiver;
import com.zennolix.fingerprint.protector.master.view.LockAppWindow;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.otaliastudios.cameraview.CameraView;

import app.config.Analytics;
import app.config.AppConfig;
import app.config.AppLogger;
import app.config.BackgroundExecutor;
import app.config.CompatConfigLoader;
import app.config.ConfigReader;
import app.config.DisplayHelper;
import app.config.LocaleUtils;
import app.config.LockConfigLoader;
import app.config.PreferenceStore;

import g3.o_2;
import g3.u_2;
import g3.v_2;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import app.lock.misc.NotificationHelper;

import model.AppInfo;

import starter.TimerStarter;

import app.ads.loader.CleanupTask;
import app.ads.loader.StringUtils;

public class LockService extends Service implements LockAppWindow.LockWindowCallback {

    /**
     * Overlay shown over locked apps; null until initLockWindow runs, and the handler sets it back
     * to null to force a rebuild.
     */
    public LockAppWindow lockView;
    public WindowManager windowManager;
    /**
     * Built once in initLockWindow and reused every time the handler adds lockView to the window
     * manager.
     */
    public WindowManager.LayoutParams layoutParams;
    public ActivityManager activityManager;
    /**
     * -1 means not yet loaded; handleUnlockSuccess reads the stored count from AppConfig on its
     * first call.
     */
    public int unlockCount = -1;
    public BroadcastReceiver screenReceiver;
    public LockService.LocalActionReceiver localReceiver;
    public MasterReceiver masterReceiver;
    public AdsReceiver adsReceiver;

    /**
     * Starts at -1 so the first onConfigurationChanged normally treats the ui mode as changed.
     */
    public int lastUiMode = -1;
    // 0: 横屏, 1: 竖屏
    public int screenOrientation = 1;
    /**
     * Compared with screenOrientation so lockView.setScreen is only called when the orientation
     * really changes.
     */
    public int lastScreenOrientation = 1;

    /**
     * Package the checker last settled on; a foreground package that differs from it is what
     * triggers hide and lock decisions, and the handler looks it up in the lock list.
     */
    public String currentPackage;
    /**
     * One-shot pass: the next time this package is found locked in front it is not locked, and the
     * field is cleared.
     */
    public String ignoredPackage;
    public List<AppInfo> lockedAppList;
    /**
     * Wall-clock time of the last unlock per package, used only when lockMode is greater than 0.
     */
    public HashMap<String, Long> unlockTimeMap = new HashMap<>();
    /**
     * Packages unlocked while lockMode is -1; cleared on each ACTION_USER_PRESENT, so such an
     * unlock lasts until the next screen unlock.
     */
    public List<String> tempUnlockedPackages = new ArrayList<>();

    /**
     * Both fields are cancelled and set to null by stopTimer.
     */
    public Timer timer;
    public TimerTask timerTask;
    /**
     * Dark-mode state recorded when startForeground succeeds; onConfigurationChanged compares
     * against it.
     */
    public boolean foregroundAllowed;

    /**
     * Bound to the main looper, so every show and hide of the window runs on the UI thread.
     */
    public Handler handler = new LockService.LockMessageHandler(this);

    public static boolean isLockDisabled;
    /**
     * When true, the handler drops any existing lockView and builds a new one before showing it.
     */
    public static boolean forceWindowReset;

    /**
     * Static, so it keeps counting across service instances in the same process, unlike the
     * persisted unlockCount.
     */
    public static int totalUnlockCount;

    /**
     * Runs once from onCreate: registers four groups of receivers, each in its own try so one
     * failure does not stop the rest, then builds the window, starts the config loaders, marks the
     * service as started and submits the ServiceProtectWorker schedule.
     */
    public class ServiceInitializer implements Runnable {

        @Override
        public void run() {

            // 注册本地广播
            IntentFilter localFilter = new IntentFilter();
            localFilter.addAction("com.zennolix.fingerprint.protector.master.click_ad");
            localFilter.addAction("com.zennolix.fingerprint.protector.master.skip_settings");
            localFilter.addAction("com.zennolix.fingerprint.protector.master.start_timer");
            localFilter.addAction("com.zennolix.fingerprint.protector.master.stop_timer");
            localFilter.addAction("com.zennolix.fingerprint.protector.master.stop_lock_service");
            localFilter.addAction("com.zennolix.fingerprint.protector.master.switch_language");
            localFilter.addAction("com.zennolix.fingerprint.protector.master.unlock_success_in_activity");
            // Priority one below SYSTEM_HIGH_PRIORITY so these receivers run early among ordered
            // receivers.
            localFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY - 1);
            localReceiver = new LocalActionReceiver();
            // A failure is logged to Crashlytics and the remaining setup still runs.
            try {
                s0.a_2.b(LockService.this).c(localReceiver, localFilter);
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().log("registerReceiver LocalReceiver exception");
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            // 注册系统广播
            IntentFilter sysFilter = new IntentFilter();
            // 解锁屏幕
            sysFilter.addAction(Intent.ACTION_USER_PRESENT);
            // 息屏
            sysFilter.addAction(Intent.ACTION_SCREEN_OFF);
            // 用户的时间改变
            sysFilter.addAction(Intent.ACTION_TIME_CHANGED);
            sysFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY - 1);
            screenReceiver = new LockService.ScreenStateReceiver();
            try {
                registerReceiver(screenReceiver, sysFilter);
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().log("registerReceiver LockReceiver exception");
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            // 注册安装,充电,开机等广播
            masterReceiver = new MasterReceiver();
            IntentFilter masterFilter = new IntentFilter();
            // A filter with a data scheme only matches intents that carry a matching URI, so
            // power, boot and user-present broadcasts, which have none, would not reach this
            // filter.
            masterFilter.addDataScheme("package");
            masterFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            masterFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
            masterFilter.addAction(Intent.ACTION_POWER_CONNECTED);
            masterFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            masterFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
            masterFilter.addAction(Intent.ACTION_USER_PRESENT);
            try {
                registerReceiver(masterReceiver, masterFilter);
                IntentFilter stateFilter = new IntentFilter();
                stateFilter.addAction(Intent.ACTION_POWER_CONNECTED);
                stateFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
                stateFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
                stateFilter.addAction(Intent.ACTION_USER_PRESENT);
                // The same receiver is registered again without a data scheme so the non-package
                // actions can match.
                registerReceiver(masterReceiver, stateFilter);
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().log("registerReceiver MasterReceiver exception");
                FirebaseCrashlytics.getInstance().recordException(e);
            }

            // 注册广告广播
            adsReceiver = new AdsReceiver();
            try {
                IntentFilter adsFilter = new IntentFilter("com.zennolix.fingerprint.protector.master.startAds");
                registerReceiver(adsReceiver, adsFilter);
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().log("registerReceiver AdsReceiver exception");
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            // The window exists before the first check, so the handler can normally reuse it
            // rather than build it.
            initLockWindow();
            BackgroundExecutor.getExecutor().execute(new LockConfigLoader(AppConfig.getInstance(LockService.this), getApplicationContext()));
            BackgroundExecutor.getExecutor().execute(new CompatConfigLoader(AppConfig.getInstance(LockService.this), getApplicationContext()));

            LockApplication.initContext(getApplicationContext());
            AppConfig appConfig = AppConfig.getInstance(LockService.this);
            // The preference is written only while the in-memory flag is still false; the flag is
            // then set for later runs.
            if (!appConfig.lockServiceStarted) {
                PreferenceStore.getInstance().putBoolean(LockService.this, "lock_service_has_start", true);
            }
            appConfig.lockServiceStarted = true;
            // 发起周期任务调度,保活服务
            Context context = getApplicationContext();
            // Interval in minutes: 15 with useShortWakeup, 20 with useMediumWakeup, otherwise the
            // "interval_wakeup_lock_service" config value, which defaults to 480, that is eight
            // hours.
            long repeatTime;
            if (AppConfig.getInstance(LockService.this).useShortWakeup) {
                repeatTime = 15L;
            } else if (AppConfig.getInstance(context).useMediumWakeup) {
                repeatTime = 20L;
            } else {
                repeatTime = ConfigReader.getInt(context, "interval_wakeup_lock_service", 480);
            }
            AppLogger.log("ProtectWorkerStarter, repeatTime:" + repeatTime);
            // repeatTime is paired with TimeUnit.MINUTES here, so a config value of 480 means 480
            // minutes between ServiceProtectWorker runs.
            v_2.a_2<o_2.a_2, o_2> builder = new o_2.a_2(ServiceProtectWorker.class, repeatTime, TimeUnit.MINUTES);
            builder.a("protect_service_work");
            ((h3.i_2) u_2.d(context)).b(builder.b());
        }
    }

    /**
     * Holds the service through a WeakReference so queued messages do not keep a destroyed service
     * alive; a collected service makes every message a no-op.
     */
    public static class LockMessageHandler extends Handler {

        public WeakReference<LockService> serviceRef;

        public LockMessageHandler(LockService service) {
            super(Looper.getMainLooper());
            serviceRef = new WeakReference<LockService>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LockService service = serviceRef.get();
            if (service == null) {
                return;
            }
            // 200 is the hide message sent at the front of the queue; 100 from sendCheckMessage,
            // like any other value, takes this show path.
            if (msg.what != 200) {
                AppConfig appConfig = AppConfig.getInstance(service);
                String currentPackage = service.currentPackage;
                // 在锁定列表中查找当前应用
                AppInfo check = null;
                List<AppInfo> lockedApps;
                // Finds the AppInfo for currentPackage; if the package is empty, the list is not
                // loaded or the package is no longer locked, nothing is shown.
                if (!TextUtils.isEmpty(currentPackage) && (lockedApps = appConfig.lockedApps) != null) {
                    for (AppInfo appInfo : lockedApps) {
                        if (appInfo != null && TextUtils.equals(appInfo.packageName, currentPackage)) {
                            check = appInfo;
                            break;
                        }
                    }
                }
                if (check == null) {
                    return;
                }
                // Any visible overlay is removed first, so the isLockViewShowing check below
                // normally passes and the window is added again for the new package.
                service.hideLockWindow(false);

                String country = Locale.getDefault().getCountry();
                Analytics.logEvent(service.getApplicationContext(), "unlock_show", country, check.packageName);

                AppConfig appConfig1 = AppConfig.getInstance(service);
                String currPackage = service.currentPackage;
                List<String> trackedApps = appConfig1.trackedPackages;
                // Tracked packages use LockAppActivity; all other locked packages use the overlay
                // window.
                final boolean lockThirdApp = trackedApps != null && trackedApps.contains(currPackage);
                // Tracked apps are locked with LockAppActivity instead of the overlay window.
                // Every launch needs FLAG_ACTIVITY_NEW_TASK because it comes from a service
                // context.
                if (lockThirdApp) {
                    AppLogger.writeDefaultLog(service, StringUtils.newStringBuilder("showLockActivity:").append(service.currentPackage).toString());
                    AppLogger.writeDefaultLog(service, String.format("startVerifyApp, from lockThirdApp"));
                    try {
                        Intent intent = new Intent(service, LockAppActivity.class);
                        intent.putExtra("intent_app_info", check);
                        intent.putExtra("intent_success_finish", false);
                        intent.putExtra("extra_manage_space", false);
                        // For this app's own package CLEAR_TOP is added, so activities above an
                        // existing LockAppActivity in its task are cleared; other packages get
                        // NO_ANIMATION instead.
                        if (TextUtils.equals(check.packageName, "com.zennolix.fingerprint.protector.master")) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        } else {
                            intent.addFlags(
                                    Intent.FLAG_ACTIVITY_NEW_TASK |
                                            Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        }
                        service.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {

                    // The existing view is reused unless forceWindowReset is set or the camera's
                    // private mListeners list is empty; a reflection failure leaves lockCallback
                    // true, so the view is kept.
                    if (service.lockView != null) {
                        boolean lockCallback = true;
                        if (!forceWindowReset) {
                            // 相机已无监听时需要重建锁屏窗口
                            CameraView cameraView = service.lockView.cameraView;
                            if (cameraView != null) {
                                try {
                                    // getDeclaredField 返回私有字段对象
                                    Field field = cameraView.getClass().getDeclaredField("mListeners");
                                    // 允许访问私有属性
                                    field.setAccessible(true);
                                    List<?> listeners = (List<?>) field.get(service.lockView.cameraView);
                                    // An empty listener list makes the handler discard the view
                                    // and build a fresh one below.
                                    if (listeners.size() == 0) {
                                        lockCallback = false;
                                    }
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            lockCallback = false;
                        }
                        if (!lockCallback) {
                            service.lockView = null;
                        }
                    }

                    if (service.lockView == null) {
                        service.initLockWindow();
                    }
                    try {
                        // Returning here stops the same view from being added to the window
                        // manager a second time.
                        if (service.isLockViewShowing()) {
                            return;
                        }
                        // The view is attached first and set up after, so setup runs on a view
                        // that is already in the window.
                        service.getWindowManager().addView(service.lockView, service.layoutParams);
                        if (service.lockView != null) {
                            // 沉浸式全屏,隐藏状态栏和导航栏
                            service.lockView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                        }
                        // 应用锁主界面展示
                        service.lockView.setup(service, check.packageName, check.getLabel(), service.screenOrientation);
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                }
            } else {
                service.hideLockWindow(false);
            }
        }
    }

    /**
     * The start work runs on the background executor, so callers on the main thread or in
     * receivers do not block.
     */
    public static void startTimer(LockService service) {
        AppLogger.log("handleStartTimer");
        BackgroundExecutor.getExecutor().execute(new TimerStarter(service));
    }

    /**
     * The check is queued behind any message already waiting, so an earlier hide runs before it.
     */
    public final void sendCheckMessage() {
        // 加到消息队列末尾
        Message message = Message.obtain();
        // 100 only needs to differ from 200, the hide message, to reach the show path.
        message.what = 100;
        handler.sendMessage(message);
    }

    /**
     * 检测前台界面
     */
    public static class ForegroundAppChecker extends TimerTask {

        private LockService service;

        public ForegroundAppChecker(LockService service) {
            this.service = service;
        }

        /**
         * Takes the newest MOVE_TO_FOREGROUND event from the last 30 seconds (up to 2.5 seconds
         * ahead), skips this app's own lock screens and the permission controller, then compares
         * the result with currentPackage to post hide and show messages.
         */
        @Override
        public void run() {
            final AppConfig appConfig = AppConfig.getInstance(service);
            ComponentName topActivity = null;
            // Usage queries are serialized on the shared AppConfig instance.
            synchronized (appConfig) {
                long time = System.currentTimeMillis();
                UsageEvents usageEvents;
                try {
                    // 检测最近事件
                    usageEvents = appConfig.usageStats.queryEvents(time - 1000 * 30, time + 2500);
                } catch (Exception e) {
                    e.printStackTrace();
                    try {
                        usageEvents = appConfig.usageStats.queryEvents(-1000 * 30, 0);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                        usageEvents = null;
                    }
                }
                UsageEvents.Event event = new UsageEvents.Event();
                if (usageEvents != null) {
                    // The loop keeps overwriting topActivity, so the latest event wins: package A
                    // at -20 s and B at -5 s gives B.
                    while (usageEvents.hasNextEvent()) {
                        usageEvents.getNextEvent(event);
                        if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                            topActivity = new ComponentName(event.getPackageName(), event.getClassName());
                        }
                    }
                }
            }
            if (topActivity == null) {
                return;
            }
            String packageName = topActivity.getPackageName();
            boolean returnFlag = false;
            // The lock screens themselves, or a null class name, must not count as leaving the
            // locked app; other activities of this app fall through to the normal check.
            if (TextUtils.equals(service.getPackageName(), packageName)) {
                String className = topActivity.getClassName();
                if ((className == null) || className.endsWith(LockAppActivity.class.getName()) || className.endsWith(LockEmptyActivity.class.getName())) {
                    returnFlag = true;
                }
            } else if (TextUtils.equals("com.android.permissioncontroller", packageName)) {
                // 权限控制器放行
                service.currentPackage = packageName;
                returnFlag = true;
            }
            if (returnFlag) {
                return;
            }
            String className = topActivity.getClassName();
            // State changes happen under the service monitor.
            synchronized (service) {
                if (TextUtils.isEmpty(packageName)) {
                    return;
                }
                // 确保锁列表已加载
                if (AppConfig.getInstance(service).lockedApps == null) {
                    // The lock list is loaded lazily the first time it is needed.
                    AppConfig.getInstance(service).lockedApps = AppConfig.getInstance(service).loadLockedApps(service.getApplicationContext());
                }
                // With no list even after loading, the timer stops because there is nothing to
                // watch.
                if (AppConfig.getInstance(service).lockedApps == null) {
                    service.stopTimer();
                    return;
                }
                service.lockedAppList = AppConfig.getInstance(service).lockedApps;
                if (service.lockedAppList == null || service.lockedAppList.isEmpty()) {
                    return;
                }
                try {
                    // pkg is the key getLabelOverride returns for this package and class; it is
                    // what gets compared with currentPackage and the lock list.
                    String pkg = AppConfig.getInstance(service).getLabelOverride(packageName, className);
                    // Work is done only on a switch; when pkg equals currentPackage, only the
                    // assignment at the end runs.
                    if (!TextUtils.equals(pkg, service.currentPackage)) {
                        if (service.handler != null) {
                            // Pending show or hide messages for the previous app are dropped
                            // before new ones are queued.
                            service.handler.removeCallbacksAndMessages(null);
                        }
                        boolean disable = false;
                        // Leaving a locked app posts a hide at the front of the queue, unless the
                        // new package is in excludedPackages.
                        if (service.isAppLocked(service.currentPackage)) {
                            final AppConfig appConfig1 = AppConfig.getInstance(service);
                            if (!TextUtils.isEmpty(pkg)) {
                                List<String> disabledApps = appConfig1.excludedPackages;
                                if (disabledApps != null) {
                                    disable = disabledApps.contains(pkg);
                                }
                            }
                            if (!disable) {
                                Message message = Message.obtain();
                                message.what = 200;
                                service.handler.sendMessageAtFrontOfQueue(message);
                            }
                        }

                        if (service.isAppLocked(pkg)) {
                            // The one-shot pass is used up here: currentPackage moves on, so the
                            // lock is not shown.
                            if (TextUtils.equals(pkg, service.ignoredPackage)) {
                                service.ignoredPackage = null;
                                service.currentPackage = pkg;
                                return;
                            }

                            // 0 locks on every entry, -1 locks unless unlocked since the last
                            // screen unlock, and a positive value is a grace period in seconds.
                            final int lockMode = AppConfig.getInstance(service).lockMode;
                            if (lockMode == 0) {
                                service.currentPackage = pkg;
                                service.sendCheckMessage();
                            } else if (lockMode == -1) {
                                // A package that stays unlocked leaves currentPackage unchanged,
                                // so the same decision is repeated on the next tick.
                                if (!service.tempUnlockedPackages.contains(pkg)) {
                                    service.currentPackage = pkg;
                                    service.sendCheckMessage();
                                }
                            } else if (lockMode > 0) {
                                if (!service.unlockTimeMap.containsKey(pkg)) {
                                    service.currentPackage = pkg;
                                    service.sendCheckMessage();
                                } else {
                                    long duration = System.currentTimeMillis() - service.unlockTimeMap.get(pkg);
                                    // Example with lockMode 60: unlocked 45 s ago gives 45000, not
                                    // over 60000, so the app stays open; at 61 s it is locked and
                                    // its entry is removed.
                                    if (duration > lockMode * 1000) {
                                        service.currentPackage = pkg;
                                        service.sendCheckMessage();
                                        service.unlockTimeMap.remove(pkg);
                                    }
                                }
                            }
                        } else {
                            // Unlocked packages are only tracked, so leaving them later does not
                            // post a hide.
                            service.currentPackage = pkg;
                        }
                    } else {
                        service.currentPackage = pkg;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Can be called more than once; fields already null are skipped, and any exception is only
     * printed.
     */
    public final void stopTimer() {
        try {

            if(timer != null){
                timer.cancel();
                timer=null;
            }

            if(timerTask != null){
                timerTask.cancel();
                timerTask=null;
            }
            AppLogger.log("stopTimer");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Visible means the view exists and reports its window as visible.
     */
    public final boolean isLockViewShowing() {
        return lockView != null && lockView.isWindowVisible();
    }

    /**
     * Matches by building an AppInfo from the package name alone, so it relies on AppInfo
     * equality; lockedAppList must already be set, which the checker does before calling.
     */
    public final boolean isAppLocked(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            return lockedAppList.contains(new AppInfo(packageName));
        } else {
            return false;
        }
    }

    /**
     * Returning null means the service can only be started, not bound.
     */
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    /**
     * 初始化锁屏悬浮窗
     */
    public final void initLockWindow() {
        AppLogger.log("initLockWindow");
        // Full-screen overlay: TYPE_APPLICATION_OVERLAY on Android O and later, TYPE_SYSTEM_ALERT
        // before that, laid out over the whole screen and dismissing the keyguard.
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY :
                        WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                // 透明
                PixelFormat.TRANSLUCENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On Android P and later the overlay also covers the display cutout area.
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        // 0 means no window animation, so the overlay appears and disappears at once.
        layoutParams.windowAnimations = 0;
        // The service is passed as the LockWindowCallback; each call replaces lockView and
        // layoutParams.
        lockView = new LockAppWindow(getApplicationContext(), this);
    }

    /**
     * byClick forces removal even when the view does not report itself visible; release and
     * removal each have their own try, so a failed release still removes the view.
     */
    public final void hideLockWindow(boolean byClick) {
        if (byClick || isLockViewShowing()) {
            AppLogger.log("hideLockWindow");
            try {
                lockView.release();
            } catch (Exception e) {
                AppLogger.reportError("hideLockWindow, hideLockWindow exception");
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            try {
                getWindowManager().removeViewImmediate(lockView);
            } catch (Exception e) {
                AppLogger.reportError("hideLockWindow, removeView exception");
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            // 结束 LockEmptyActivity 所在的任务
            BackgroundExecutor.getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // Runs on the background executor and finishes every app task whose base
                    // activity is LockEmptyActivity.
                    if (activityManager == null) {
                        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                    }
                    final List<ActivityManager.AppTask> appTasks = activityManager.getAppTasks();
                    if (appTasks == null) {
                        return;
                    }
                    for (ActivityManager.AppTask appTask : appTasks) {
                        final ComponentName activity = appTask.getTaskInfo().baseIntent.getComponent();
                        if (activity != null && TextUtils.equals(activity.getClassName(), LockEmptyActivity.class.getName())) {
                            appTask.finishAndRemoveTask();
                        }
                    }
                }
            });
        }
    }

    public final WindowManager getWindowManager() {
        // The WindowManager is fetched lazily and cached for later calls.
        if (windowManager == null) {
            windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 深色模式
        int currentUiMode = newConfig.uiMode;
        // A uiMode change triggers CleanupTask only when the dark-mode state differs from the one
        // recorded at startForeground.
        if (currentUiMode != lastUiMode) {
            lastUiMode = currentUiMode;
            if (foregroundAllowed != DisplayHelper.isDarkMode(this)) {
                BackgroundExecutor.getExecutor().execute(new CleanupTask(this, 4));
            }
        }
        // 屏幕方向
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenOrientation = 0;
        } else {
            screenOrientation = 1;
        }
        // On an orientation change the locale is applied again before the overlay redraws for the
        // new orientation.
        if (screenOrientation != lastScreenOrientation) {
            lastScreenOrientation = screenOrientation;
            if (lockView != null) {
                LocaleUtils.applyLocale(this);
                lockView.setScreen(screenOrientation);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppLogger.log("LockService, onCreate");
        // Initialization is posted to BackgroundExecutor.handler instead of running inside
        // onCreate.
        BackgroundExecutor.handler.post(new ServiceInitializer());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer stops first so no new checks post messages while the service is being torn
        // down.
        stopTimer();
        // A non-null window token means the view is still attached, so removeView only runs for an
        // attached view.
        if (lockView != null && lockView.getWindowToken() != null) {
            getWindowManager().removeView(lockView);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        try {
            if (screenReceiver != null) {
                unregisterReceiver(screenReceiver);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        try {
            if (masterReceiver != null) {
                unregisterReceiver(masterReceiver);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        try {
            if (adsReceiver != null) {
                unregisterReceiver(adsReceiver);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        try {
            if (localReceiver != null) {
                // 注销本地广播
                s0.a_2.b(this).e(localReceiver);
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Drops foreground state and removes the notification after every receiver is
        // unregistered.
        stopForeground(true);

        hideLockWindow(false);
        FirebaseCrashlytics.getInstance().log("LockService onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // 创建通知并作为前台服务运行
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                NotificationManagerCompat.from(getApplicationContext()).cancel(null, 1);
                NotificationHelper.getInstance().createChannel(this);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        AppLogger.log("startForegroundNotification, startForeground");
                        startForeground(1, NotificationHelper.getInstance().buildNotification(this));
                        foregroundAllowed = DisplayHelper.isDarkMode(this);
                    }
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }
        } else {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    AppLogger.log("startForegroundNotification, startForeground");
                    startForeground(1, NotificationHelper.getInstance().buildNotification(this));
                    foregroundAllowed = DisplayHelper.isDarkMode(this);
                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        AppLogger.log("handleStartTimer");
        BackgroundExecutor.getExecutor().execute(new TimerStarter(this));
        LockApplication.initContext(getApplicationContext());
        // 被系统杀死后重启
        return START_STICKY;
    }

    public class ScreenStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // USER_PRESENT clears temporary unlocks and restarts the timer, SCREEN_OFF stops it,
            // TIME_CHANGED restarts it; an empty action is ignored.
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if (TextUtils.equals(action, Intent.ACTION_USER_PRESENT)) {
                // 解锁屏幕
                AppLogger.writeDefaultLog(context, StringUtils.newStringBuilder("LockReceiver, ScreenOn ").append(currentPackage).toString());
                // 清空临时解锁列表
                tempUnlockedPackages.clear();
                // In lockMode -1, clearing currentPackage makes the next check see a switch, so an
                // app still in front is locked again after the screen unlock.
                if (AppConfig.getInstance(context).lockMode == -1) {
                    if (!isLockViewShowing()) {
                        currentPackage = "";
                    }
                }
                startTimer(LockService.this);
            } else if (TextUtils.equals(action, Intent.ACTION_SCREEN_OFF)) {
                AppLogger.writeDefaultLog(context, "LockReceiver, ScreenOff");
                stopTimer();
            } else if (TextUtils.equals(action, Intent.ACTION_TIME_CHANGED)) {
                AppLogger.writeDefaultLog(context, "LockReceiver, TimeChanged, reStartTimer");
                startTimer(LockService.this);
            }
        }
    }

    // 本地广播
    public class LocalActionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // click_ad and skip_settings grant one-shot passes to com.android.vending and
            // com.android.settings; click_ad also hides the overlay when com.android.vending is
            // already in front.
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }
            if (TextUtils.equals(action, "com.zennolix.fingerprint.protector.master.click_ad")) {
                ignoredPackage = "com.android.vending";
                if (TextUtils.equals(currentPackage, "com.android.vending")) {
                    hideLockWindow(false);
                }
            } else if (TextUtils.equals(action, "com.zennolix.fingerprint.protector.master.stop_lock_service")) {
                // lockView is cleared before stopSelf, so onDestroy finds no view to remove.
                lockView = null;
                stopSelf();
            } else if (TextUtils.equals(action, "com.zennolix.fingerprint.protector.master.start_timer")) {
                LockService.startTimer(LockService.this);
            } else if (TextUtils.equals(action, "com.zennolix.fingerprint.protector.master.stop_timer")) {
                stopTimer();
            } else if (TextUtils.equals(action, "com.zennolix.fingerprint.protector.master.switch_language")) {
                AppLogger.writeDefaultLog(context, "LockReceiver, switch language");
                LocaleUtils.applyLocale(LockService.this);
            } else if (TextUtils.equals(action, "com.zennolix.fingerprint.protector.master.skip_settings")) {
                ignoredPackage = "com.android.settings";
            } else if (TextUtils.equals(action, "com.zennolix.fingerprint.protector.master.unlock_success_in_activity")) {
                // The unlocked package comes from the "package_name" extra.
                handleUnlockSuccess(intent.getStringExtra("package_name"));
            }
        }
    }

    /**
     * Records an unlock for lockMode (-1 adds to the temporary list, a positive mode stores the
     * time, 0 records nothing), then raises both counters; e.g. a stored count of 7 is loaded,
     * becomes 8, and 8 is saved.
     */
    public final void handleUnlockSuccess(String pkg) {
        // 解锁成功回调
        AppLogger.writeDefaultLog(LockService.this, "handleUnlockAfterSuccess");
        int lockMode = AppConfig.getInstance(LockService.this).lockMode;
        if (lockMode == -1) {
            // Duplicates can be added; contains still works, and the list is cleared on the next
            // screen unlock.
            tempUnlockedPackages.add(pkg);
        } else if (lockMode > 0) {
            unlockTimeMap.put(pkg, System.currentTimeMillis());
        }
        // 解锁成功计数
        totalUnlockCount++;
        if (unlockCount < 0) {
            unlockCount = AppConfig.getInstance(LockService.this).unlockAppCounts;
        }
        unlockCount++;
        AppConfig.getInstance(LockService.this).unlockAppCounts = unlockCount;
        // The new count goes both to the in-memory AppConfig and to the "unlock_app_counts"
        // preference, so the two stay equal.
        PreferenceStore.getInstance().putInt(LockService.this, "unlock_app_counts", unlockCount, false);
    }

}
