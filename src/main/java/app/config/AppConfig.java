/*
 * Holds the app's settings as a process-wide singleton. The constructor loads each field from
 * PreferenceStore once, and the setters write a field together with its preference key so memory
 * and storage stay in step. refreshAppList runs AppListRefresher on a background executor. The
 * refresher reloads the per-category package lists when the day has changed or all of them are
 * empty, queries every launcher activity, merges labels with the lock database, gives each app one
 * category, and publishes launchableApps and lockedApps. The volatile refreshing flag keeps a
 * second refresh from starting while one runs, and buildPackageIndex ranks hot packages by their
 * position in hotApps.
 */
package app.config;

import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import app.util.AppUtils;

import assets.AssetUtils;

import database.AppLockDatabase;

import event.AppListUpdatedEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import model.AppInfo;
import model.AppInfo.AppCategory;
import model.SecurityQuestion;

import org.json.JSONObject;

import permission.PermissionState;

public class AppConfig {
    /**
     * Created lazily by getInstance and null until the first call.
     */
    public static AppConfig instance;

    public boolean isNewUser;
    /** A ConfirmDialog is showing (set once it is sized, cleared when it is dismissed). */
    public boolean checked;
    public int homePageShowCounts;
    public boolean hasPassword;
    public boolean newUserModelDone;
    public boolean lockEnabled;
    public boolean lockServiceStarted;
    public boolean hideUnlockPath;
    public int lockMode;// 锁模式
    public int passwordType;// 锁密码类型
    public boolean fingerprintEnabled;
    public boolean lockNewApp;
    public boolean inputVibration;
    public int askLikeCounts;
    public int rateUsCounts;
    public boolean debugMode;
    /**
     * The stored default is -1, which means follow the system locale; LocaleUtils.getCurrentLocale
     * treats any index outside its locale table the same way.
     */
    public int languageIndex;
    public boolean morePermissionRequested;
    public UsageStatsManager usageStats;
    // 首次安装的版本
    public int firstInstallVersion;
    public int unlockAppCounts;
    public String lockPattern;
    public String pinCode;
    public boolean randomKeyboard;
    public boolean noFingerprintTipShown;
    public boolean debugNoFingerprint;
    public boolean debugFeedbackRate;

    public boolean securityQuestionTipShown;
    public String fakeIconLabel;
    public boolean intruderSet;
    public boolean newIntruder;
    public String askIntruderDetail;
    public long askIntruderTime;
    public int askIntruderCount;
    public boolean intruderEnabled;
    public int intruderChance;
    public boolean iconLogoThirdLockDisabled;

    public long firstLockTime;
    // 当前主题
    public String currentTheme;
    // 用户首次选择加锁App的时间
    public long firstSelectLockAppTime;
    // 是否需要显示卸载保护弹窗
    public boolean showUninstallProtectDialog;
    public boolean unlockConfirmOk;
    public boolean unlockConfirmGuide;

    public boolean thirdLockAd81Enabled;
    public int thirdLockAd81Value;

    public static Map<String, Long> lastRunTimes = new HashMap<>();

    /**
     * Written on the caller's thread by refreshAppList and on the worker thread by
     * AppListRefresher.run, so it is volatile to let each thread see the other's write.
     */
    public volatile boolean refreshing;
    /**
     * Set to the start time of the last category reload, before the reload itself runs, so a
     * reload that throws still counts for that day unless all five lists are left empty.
     */
    public long lastRefreshTime;
    public int sessionCount;
    /** Raised when the language or theme changes, so a kept lock window rebuilds its context. */
    public int configVersion;
    /** The lock service's keep-alive worker runs every 15 (short) or 20 (medium) minutes. */
    public boolean useShortWakeup;
    public boolean useMediumWakeup;
    /** Settings checks the fingerprint hardware each time when set, otherwise once per process. */
    public boolean realtimeFingerprintCheck;
    /** The cached hardware check; null until it has run. */
    public Boolean fingerprintHardwareSupported;

    public List<String> trackedPackages;
    /**
     * Null until the first refresh finishes; each refresh then replaces it with a new list that
     * has hot apps in front.
     */
    public List<AppInfo> launchableApps;
    /**
     * Null until the first refresh; it then holds the locked records whose packages were not found
     * to be uninstalled.
     */
    public List<AppInfo> lockedApps;
    // hot、social、payment、player、games，这是app category
    public List<String> hotApps = new ArrayList<>();
    public List<String> socialApps = new ArrayList<>();
    public List<String> paymentApps = new ArrayList<>();
    public List<String> playerApps = new ArrayList<>();
    public List<String> gameApps = new ArrayList<>();
    public List<AppInfo> unusedApps = new ArrayList<>();
    /**
     * Keys may be labels or package names; getLabelOverride checks the label first.
     */
    public Map<String, String> labelOverrides = new HashMap<>();
    public List<String> excludedPackages;
    public Boolean cachedFlag;
    public long lastCheckTime;

    public boolean pendingSave;
    public boolean pendingCheck;
    public boolean active;
    public boolean dirty;

    /**
     * Maps each hot package to its position in hotApps. buildPackageIndex fills it once, and it is
     * not cleared when hotApps is replaced.
     */
    public final Map<String, Integer> indexMap = new HashMap<>();

    /**
     * Lazily creates the single instance under the class lock. The first caller's application
     * context is the one that loads every preference, and contexts passed in later calls are
     * ignored.
     */
    public static AppConfig getInstance(Context context) {
        synchronized (AppConfig.class) {
            synchronized (AppConfig.class) {
                if (instance == null) {
                    instance = new AppConfig(context.getApplicationContext());
                }
                return instance;
            }
        }
    }

    /**
     * Reads every setting from PreferenceStore with the default used when a key is missing: lock
     * enabled and lock-new-app default to true, intruder chance to 3, language index to -1 and
     * theme to "0". A null context returns at once and leaves every field, usageStats included, at
     * its Java default.
     */
    public AppConfig(Context con) {
        if (con == null) {
            return;
        }

        usageStats = (UsageStatsManager) con.getSystemService(Context.USAGE_STATS_SERVICE);

        PreferenceStore preferenceStore = PreferenceStore.getInstance();
        isNewUser = preferenceStore.getBoolean2(con, "is_new_user", true);
        homePageShowCounts = PreferenceStore.getInstance().getIntWithDefault(con, "home_page_show_counts", 0);
        hasPassword = PreferenceStore.getInstance().getBoolean2(con, "has_set_pwd", false);
        newUserModelDone = PreferenceStore.getInstance().getBoolean2(con, "is_new_user_model_done", false);
        lockEnabled = PreferenceStore.getInstance().getBoolean2(con, "lock_enable", true);
        lockServiceStarted = PreferenceStore.getInstance().getBoolean2(con, "lock_service_has_start", false);
        hideUnlockPath = PreferenceStore.getInstance().getBoolean2(con, "hide_unlock_path", false);
        lockMode = PreferenceStore.getInstance().getIntWithDefault(con, "lock_mode", 0);
        passwordType = PreferenceStore.getInstance().getIntWithDefault(con, "password_type", 0);
        fingerprintEnabled = PreferenceStore.getInstance().getBoolean2(con, "enable_fingerprint", false);
        lockNewApp = PreferenceStore.getInstance().getBoolean2(con, "enable_lock_new_app", true);
        inputVibration = PreferenceStore.getInstance().getBoolean2(con, "enable_input_vibration", true);
        PreferenceStore.getInstance().getBoolean2(con, "enable_hide_from_gallery", true);
        askLikeCounts = PreferenceStore.getInstance().getIntWithDefault(con, "show_ask_like_counts", 0);
        rateUsCounts = PreferenceStore.getInstance().getIntWithDefault(con, "show_rate_us_counts", 0);
        debugMode = PreferenceStore.getInstance().getBoolean2(con, "is_debug_model", false);
        languageIndex = PreferenceStore.getInstance().getIntWithDefault(con, "language_index", -1);
        // True once any positive time has been stored for the extra-permission request.
        morePermissionRequested = PreferenceStore.getInstance().getLongWithDefault(con, "apply_more_permission_time", 0) > 0;
        PreferenceStore.getInstance().getLong2(con, "install_app_time");
        firstInstallVersion = PreferenceStore.getInstance().getIntWithDefault(con, "first_install_vc", 0);
        unlockAppCounts = PreferenceStore.getInstance().getIntWithDefault(con, "unlock_app_counts", 0);
        lockPattern = PreferenceStore.getInstance().getString2(con, "lock_pattern");
        pinCode = PreferenceStore.getInstance().getString2(con, "pin_code");
        randomKeyboard = PreferenceStore.getInstance().getBoolean2(con, "random_keyboard", false);
        noFingerprintTipShown = PreferenceStore.getInstance().getBoolean2(con, "is_showed_no_fingerprint_tip", false);
        PreferenceStore.getInstance().getBoolean2(con, "has_new_setting_feature", false);
        debugNoFingerprint = PreferenceStore.getInstance().getBoolean2(con, "debug_not_support_fingerprint", false);
        debugFeedbackRate = PreferenceStore.getInstance().getBoolean2(con, "debug_feedback_rate", false);
        securityQuestionTipShown = PreferenceStore.getInstance().getBoolean2(con, "has_show_security_question_tip", false);
        fakeIconLabel = PreferenceStore.getInstance().getStringWithDefault(con, "fake_icon_label", "");
        intruderSet = PreferenceStore.getInstance().getBoolean2(con, "seted_intruder", false);
        newIntruder = PreferenceStore.getInstance().getBoolean2(con, "is_new_intruder", false);
        askIntruderDetail = PreferenceStore.getInstance().getStringWithDefault(con, "ask_intruder_detail", "");
        askIntruderTime = PreferenceStore.getInstance().getLongWithDefault(con, "ask_intruder_time", 0);
        askIntruderCount = PreferenceStore.getInstance().getIntWithDefault(con, "ask_intruder_count", 0);
        intruderEnabled = PreferenceStore.getInstance().getBoolean2(con, "enable_intruder", false);
        PreferenceStore.getInstance().getBoolean2(con, "has_intruded", false);
        intruderChance = PreferenceStore.getInstance().getIntWithDefault(con, "intruder_chance", 3);
        PreferenceStore.getInstance().getLongWithDefault(con, "last_check_permission_time", 0);
        iconLogoThirdLockDisabled = PreferenceStore.getInstance().getBoolean2(con, "disable_icon_logo_third_lock", false);
        firstLockTime = PreferenceStore.getInstance().getLongWithDefault(con, "first_lock_time", 0);
        currentTheme = PreferenceStore.getInstance().getStringWithDefault(con, "current_theme", "0");
        firstSelectLockAppTime = PreferenceStore.getInstance().getLongWithDefault(con, "firstSelectLockAppTime", 0);
        showUninstallProtectDialog = PreferenceStore.getInstance().getBoolean2(con, "show_lock_uninstall_protect_dialog", false);
        unlockConfirmOk = PreferenceStore.getInstance().getBoolean2(con, "unlock_confirm_click_ok", false);
        unlockConfirmGuide = PreferenceStore.getInstance().getBoolean2(con, "unlock_confirm_show_guide", false);
        thirdLockAd81Enabled = PreferenceStore.getInstance().getBoolean2(con, "third_lock_enable_ad_81", false);
        thirdLockAd81Value = PreferenceStore.getInstance().getIntWithDefault(con, "third_lock_ad_81_value", -1);
    }

    /**
     * This setter and the next two write the preference on every call, even when the value is
     * unchanged.
     */
    public void setSecurityQuestionTipShown(Context context, boolean value) {
        securityQuestionTipShown = value;
        PreferenceStore.getInstance().putBoolean(context, "has_show_security_question_tip", value);
    }

    public void setNoFingerprintTipShown(Context context, boolean value) {
        noFingerprintTipShown = value;
        PreferenceStore.getInstance().putBoolean(context, "is_showed_no_fingerprint_tip", value);
    }

    public void setPasswordType(Context context, int value) {
        passwordType = value;
        PreferenceStore.getInstance().putInt(context, "password_type", value, false);
    }

    /**
     * Skips both the assignment and the write when the value is unchanged.
     */
    public void setNewIntruder(Context context, boolean value) {
        if (newIntruder != value) {
            newIntruder = value;
            PreferenceStore.getInstance().putBoolean(context, "is_new_intruder", value);
        }
    }

    /**
     * Only a changed value reaches storage; the field assignment after the check has no effect
     * when the values are equal.
     */
    public void setLockMode(Context context, int value) {
        if (lockMode != value) {
            PreferenceStore.getInstance().putInt(context, "lock_mode", value, false);
        }
        lockMode = value;
    }

    public void setFingerprintEnabled(Context context, boolean value) {
        if (fingerprintEnabled != value) {
            PreferenceStore.getInstance().putBoolean(context, "enable_fingerprint", value);
        }
        fingerprintEnabled = value;
    }

    public void setAskIntruderDetail(Context context, String value) {
        askIntruderDetail = value;
        PreferenceStore.getInstance().putString(context, "ask_intruder_detail", value);
    }

    /**
     * Returns false when firstInstallVersion is 0. Otherwise it returns true unless the home page
     * has been shown at least twice and PermissionState reports the extra-permission step as done.
     * For example, a count of 5 with the step done gives false, and a count of 1 gives true.
     */
    public boolean shouldShowHomeAd(Context context) {
        if (getInstance(context).firstInstallVersion == 0) {
            return false;
        }

        boolean showByCounts = homePageShowCounts >= 2;
        boolean show = showByCounts && PermissionState.getInstance().isApplyMoreDone(context);
        return !show;
    }

    /**
     * True only when a detail string is pending and more than one day (86,400,000 ms) has passed
     * since askIntruderTime; with askIntruderTime at 0, any pending detail is due.
     */
    public boolean isIntruderDetailDue() {
        if (!TextUtils.isEmpty(askIntruderDetail)) {
            long durTime = System.currentTimeMillis() - askIntruderTime;
            return durTime > 1 * 24 * 60 * 60 * 1000L;
        }
        return false;
    }

    /**
     * A call made while a refresh is running returns without queuing another, so that caller gets
     * the running refresh's result. refreshing is cleared only near the end of
     * AppListRefresher.run.
     */
    public void refreshAppList(Context context) {
        if (refreshing) {
            return;
        }
        refreshing = true;
        BackgroundExecutor.get().execute(new AppListRefresher(context));
    }

    /**
     * Rebuilds the app lists on a background thread in three steps: the category lists, then the
     * launcher apps with their labels and categories, then the locked records pruned of
     * uninstalled packages.
     */
    public class AppListRefresher implements Runnable {

        /**
         * The context passed to refreshAppList, used for asset, package manager, database and
         * locale lookups; it is not necessarily the application context.
         */
        public final Context appContext;

        public AppListRefresher(Context context) {
            appContext = context;
        }

        @Override
        public void run() {
            AppConfig app = AppConfig.this;
            Context context = appContext;
            // 更新App分类列表，每天最多一次
            try {
                String localTDString;
                long lastTime = app.lastRefreshTime;
                long currentTime = System.currentTimeMillis();
                // A reload happens when the day has changed or all five lists are empty. The lists
                // start empty, so the first run in a process always reloads.
                boolean needUpdate = !AppUtils.isSameDay(currentTime, lastTime);
                needUpdate = needUpdate
                        || (app.hotApps.isEmpty()
                        && app.socialApps.isEmpty()
                        && app.paymentApps.isEmpty()
                        && app.playerApps.isEmpty()
                        && app.gameApps.isEmpty());
                if (needUpdate) {

                    // Stamped before loading, so a load that fails later still counts for today
                    // unless it leaves every list empty, which forces a retry on the next call.
                    app.lastRefreshTime = currentTime;

                    // Each AppCategoryCache list is split from its stored comma-separated string
                    // once per process and kept in a static field; later runs reuse it even if the
                    // stored string changes.
                    if (AppCategoryCache.hotPackages == null) {
                        localTDString = AppCategoryCache.getString(context, "hot", "");
                        AppCategoryCache.hotPackages = UiUtils.splitNonEmpty(localTDString, ",");
                    }
                    List<String> hotList = AppCategoryCache.hotPackages;

                    if (AppCategoryCache.socialPackages == null) {
                        localTDString = AppCategoryCache.getString(context, "social", "");
                        AppCategoryCache.socialPackages = UiUtils.splitNonEmpty(localTDString, ",");
                    }
                    List<String> socialList = AppCategoryCache.socialPackages;

                    if (AppCategoryCache.paymentPackages == null) {
                        localTDString = AppCategoryCache.getString(context, "payment", "");
                        AppCategoryCache.paymentPackages = UiUtils.splitNonEmpty(localTDString, ",");
                    }
                    List<String> paymentList = AppCategoryCache.paymentPackages;

                    if (AppCategoryCache.playerPackages == null) {
                        localTDString = AppCategoryCache.getString(context, "player", "");
                        AppCategoryCache.playerPackages = UiUtils.splitNonEmpty(localTDString, ",");
                    }
                    List<String> playerList = AppCategoryCache.playerPackages;

                    if (AppCategoryCache.gamePackages == null) {
                        localTDString = AppCategoryCache.getString(context, "games", "");
                        AppCategoryCache.gamePackages = UiUtils.splitNonEmpty(localTDString, ",");
                    }
                    List<String> gamesList = AppCategoryCache.gamePackages;

                    // The bundled asset is parsed on every reload. A missing asset or bad JSON
                    // throws into the catch below, which leaves the category lists as they were
                    // while the app listing still runs.
                    JSONObject object = new JSONObject(AssetUtils.readAsset(context.getAssets(), "app_category"));

                    boolean isIn = false;
                    // LocaleUtils resolves the language chosen in the app, so the _in lists follow
                    // the app setting and not only the system locale.
                    Locale locale = LocaleUtils.getCurrentLocale(context);
                    if (locale != null) {

                        String country = locale.getCountry();
                        String lan = locale.getLanguage();

                        // The language check runs after the country check and overrides it: hi_IN
                        // gives true, en_IN gives false, and a hi locale with no country gives
                        // true.
                        if (!TextUtils.isEmpty(country)) {
                            isIn = country.equalsIgnoreCase("IN");
                        }

                        // 语言优先于国家
                        if (!TextUtils.isEmpty(lan)) {
                            isIn = lan.toLowerCase().startsWith("hi");
                        }
                    }

                    String hotAppKey = "hot";
                    String socialAppKey = "social";

                    // Only hot and social switch to the _in keys; payment, player and games use
                    // the same key everywhere.
                    if (isIn) {
                        hotAppKey = "hot_in";
                        socialAppKey = "social_in";
                    }

                    // Each list comes from UiUtils.listOrSplit, given the parsed asset, the cached
                    // stored list and the key.
                    app.hotApps = UiUtils.listOrSplit(object, hotList, hotAppKey);
                    app.socialApps = UiUtils.listOrSplit(object, socialList, socialAppKey);
                    app.paymentApps = UiUtils.listOrSplit(object, paymentList, "payment");
                    app.playerApps = UiUtils.listOrSplit(object, playerList, "player");
                    app.gameApps = UiUtils.listOrSplit(object, gamesList, "games");

                    // 初始化indexMap
                    app.buildPackageIndex();

                }
            } catch (Exception e) {
                // A failure in category loading is only logged; the app listing below still runs
                // with whatever lists are in place.
                e.printStackTrace();
            }

            // 获取所有带启动入口的App
            List<ResolveInfo> installedApps = null;
            try {
                Intent intent = new Intent("android.intent.action.MAIN", null);
                intent.addCategory("android.intent.category.LAUNCHER");
                installedApps = context.getPackageManager().queryIntentActivities(intent, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }

            List<AppInfo> aIApps = new ArrayList<>();
            List<AppInfo> hotInstallApps = new ArrayList<>();
            List<String> installedPackages = new ArrayList<>();
            // With no launcher results, aIApps stays empty and this step neither reads nor writes
            // the database.
            if (installedApps != null && !installedApps.isEmpty()) {

                // Reads all stored records, locked or not, so saved labels and system flags can be
                // reused instead of asking the package manager again.
                List<AppInfo> savedRecords = AppLockDatabase.getInstance().query(context, "select * from lock_app_info", false);
                // 数据库中尚未记录的App
                ArrayList<AppInfo> newApps = new ArrayList<>();
                AppCategory type;

                String packageName;
                for (ResolveInfo info : installedApps) {
                    packageName = info.activityInfo.packageName;
                    //  自己以及过滤掉安全文件夹
                    if (TextUtils.isEmpty(packageName) ||
                            TextUtils.equals(packageName, context.getPackageName()) ||
                            TextUtils.equals(packageName, "com.samsung.knox.securefolder")) {
                        continue;
                    }
                    // Recorded before the duplicate check, so each listed package name is kept for
                    // the uninstall check even when its AppInfo is skipped.
                    installedPackages.add(packageName);
                    try {
                        AppInfo appInfo = new AppInfo(packageName);
                        // A package with more than one launcher activity appears once per
                        // activity; contains uses AppInfo equality and keeps only the first.
                        if (aIApps.contains(appInfo) || hotInstallApps.contains(appInfo)) {
                            continue;
                        }
                        // indexOf also uses AppInfo equality. A saved record with an empty label
                        // is treated as missing and is looked up again in the package manager.
                        int index = savedRecords.indexOf(appInfo);
                        if (index != -1 && !TextUtils.isEmpty(savedRecords.get(index).getLabel())) {
                            appInfo.label = savedRecords.get(index).getLabel();
                            appInfo.isSystem = savedRecords.get(index).isSystem;
                        } else {
                            // Only apps with a non-empty package-manager label are queued for
                            // insertion; an app whose label comes back empty is still listed but
                            // not stored.
                            String label = context.getPackageManager().getApplicationLabel(info.activityInfo.applicationInfo).toString();
                            if (!TextUtils.isEmpty(label)) {
                                appInfo.label = label;
                                appInfo.isSystem = (context.getPackageManager().getApplicationInfo(packageName, 8192).flags & 1) != 0;
                                newApps.add(appInfo);
                            }
                        }
                        // Categories are applied in sequence and the last match wins. From lowest
                        // to highest the order is General (only when no category is set yet),
                        // Games, Player, Payment, System, Social, Hot. For example, a package in
                        // both the payment and social lists ends as Social, and a system app in
                        // the hot list ends as Hot.
                        if (appInfo.getCategoryName().isEmpty()) {
                            type = AppCategory.General;
                            appInfo.applyCategory(type);
                            appInfo.category = type;
                        }
                        if (app.gameApps.contains(appInfo.packageName)) {
                            type = AppCategory.Games;
                            appInfo.applyCategory(type);
                            appInfo.category = type;
                        }
                        if (app.playerApps.contains(appInfo.packageName)) {
                            type = AppCategory.Player;
                            appInfo.applyCategory(type);
                            appInfo.category = type;
                        }
                        if (app.paymentApps.contains(appInfo.packageName)) {
                            type = AppCategory.Payment;
                            appInfo.applyCategory(type);
                            appInfo.category = type;
                        }
                        if (appInfo.isSystem) {
                            type = AppCategory.System;
                            appInfo.applyCategory(type);
                            appInfo.category = type;
                        }
                        if (app.socialApps.contains(appInfo.packageName)) {
                            type = AppCategory.Social;
                            appInfo.applyCategory(type);
                            appInfo.category = type;
                        }
                        // Hot apps are kept out of aIApps so they can be ordered on their own and
                        // placed in front.
                        if (app.hotApps.contains(appInfo.packageName)) {
                            type = AppCategory.Hot;
                            appInfo.applyCategory(type);
                            appInfo.category = type;
                            hotInstallApps.add(appInfo);
                        } else {
                            aIApps.add(appInfo);
                        }
                    } catch (Exception e) {
                        // A failure on one package drops only that app; the loop goes on with the
                        // rest.
                        e.printStackTrace();
                    }
                }

                // New records are written in one batch after the loop.
                if (!newApps.isEmpty()) {
                    int newAppsCount = newApps.size();
                    if (newAppsCount > 0) {
                        AppLockDatabase.getInstance().insertAll(context, newApps);
                    }
                }
                // Non-hot apps follow AppInfo's natural order, while hot apps use an
                // ItemOrderComparator built on this config.
                Collections.sort(aIApps);
                // 热门App排在最前面
                Collections.sort(hotInstallApps, new ItemOrderComparator(app));
                aIApps.addAll(0, hotInstallApps);
            }
            // 获取到所有AppInfo
            getInstance(context).launchableApps = aIApps;

            // 获取到所有已上锁的AppInfo
            List<AppInfo> lockedAppInfoList = loadLockedApps(context);

            // Locked records to keep; the list replaces lockedApps once the loop finishes.
            List<AppInfo> lockedAppsTemp = new ArrayList<>();
            // 已卸载的App从加锁记录中删除
            for (AppInfo appInfo : lockedAppInfoList) {
                // If the launcher query failed or returned nothing, or the package is still
                // listed by the launcher query, the locked record is kept.
                if (!aIApps.contains(appInfo) && installedApps != null && !installedApps.isEmpty()
                        && !installedPackages.contains(appInfo.packageName)) {
                    // Removes the stored record of a package that is no longer listed.
                    AppLockDatabase.getInstance().delete(context, appInfo.packageName);
                } else {
                    lockedAppsTemp.add(appInfo);
                }
            }

            // Marks each listed app whose locked record was kept, matching by AppInfo equality.
            for (AppInfo all : aIApps) {
                if (lockedAppsTemp.contains(all)) {
                    all.locked = true;
                }
            }

            // lockedApps is assigned after launchableApps, so a reader between the two assignments
            // can see a fresh app list next to the previous locked list.
            getInstance(context).lockedApps = lockedAppsTemp;
            // From this point on, a refreshAppList call starts a new run; the AppListUpdatedEvent
            // is built only after both lists are assigned.
            refreshing = false;
            oj.c_2.c().l(new AppListUpdatedEvent());
        }

    }

    /**
     * Reads the stored JSON and tries the keys in a fixed order: FAVORITE_COLOR, PAT_NAME,
     * LUCKY_NUMBER. It returns the first question whose key is present, after writing the answer
     * onto that shared static object, so the answer stays set for every later holder of it.
     * Returns null when nothing is stored, when the JSON fails to parse, or when no key matches.
     */
    public SecurityQuestion getSecurityQuestion(Context context) {
        String jsonString = PreferenceStore.getInstance().getString2(context, "set_security_question");
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        } else {
            try {
                JSONObject object = new JSONObject(jsonString);
                List<SecurityQuestion> questions = new ArrayList<>();
                questions.add(SecurityQuestion.FAVORITE_COLOR);
                questions.add(SecurityQuestion.PAT_NAME);
                questions.add(SecurityQuestion.LUCKY_NUMBER);
                for (SecurityQuestion question : questions) {
                    if (object.has(question.key)) {
                        String answer = object.optString(question.key);
                        question.answer = answer;
                        return question;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    /**
     * Looks up the label first, then the package name. With no match it returns the package name,
     * not the label; for example, with the label "A" and an override only under the package p, it
     * returns the value stored for p.
     */
    public String getLabelOverride(String apk, String label) {
        if (labelOverrides != null && labelOverrides.containsKey(label)) {
            return labelOverrides.get(label);
        } else if (labelOverrides != null && labelOverrides.containsKey(apk)) {
            return labelOverrides.get(apk);
        } else {
            return apk;
        }
    }

    /**
     * Fills indexMap only when it is empty, mapping each hot package to its list position; a
     * package listed twice keeps its later index. Once filled, the map is returned unchanged even
     * if hotApps is replaced.
     */
    public final Map<String, Integer> buildPackageIndex() {
        if (indexMap.size() == 0) {
            for (int i = 0; i < hotApps.size(); i++) {
                indexMap.put(hotApps.get(i), i);
            }
        }
        return indexMap;
    }

    /**
     * Returns only rows marked as locked, sorted by app name; the method is synchronized on this
     * instance.
     */
    public synchronized List<AppInfo> loadLockedApps(Context c) {
        String sql = "select * from lock_app_info where is_locked = 1 order by app_name asc";
        return AppLockDatabase.getInstance().query(c, sql, true);
    }

    public void sendSkipSettingsBroadcast(Context context) {
        Intent intent = new Intent("com.zennolix.fingerprint.protector.master.skip_settings");
        s0.a_2.b(context).d(intent);
    }

    /*
     * 用户是否选择了无密码模式
     * */
    public boolean isNoPassword() {
        // 0 is also the value read when nothing is stored, so a fresh install counts as no
        // password.
        return passwordType == 0;
    }

    /**
     * Counts calls in memory only; the count is never saved and resets with the process.
     */
    public void incrementLaunchCounter() {
        sessionCount++;
    }

}
