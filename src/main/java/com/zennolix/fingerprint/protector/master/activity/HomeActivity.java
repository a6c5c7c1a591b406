/*
 * Runs the home screen of an app locker. Installed apps are shown in seven category pages, each
 * with lock switches, and a search mode swaps those pages for one filtered list; permission-guide
 * dialogs, tip cards, rate prompts and ad slots sit around them. onCreate polls through the
 * handler until AppConfig has a launchable-app list, then setupViews builds the tabs and posts
 * StartupRunnable, which picks the first permission dialog or tip to show. onResume checks whether
 * a dialog's permissions were granted while the user was in system settings and moves the flow on.
 * Later steps are queued as numbered MainHandler messages, and boolean fields such as
 * pendingPermissionGuide, pendingRateDialog and adPending carry decisions from one step to the
 * next.
 */
package com.zennolix.fingerprint.protector.master.activity;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.zennolix.fingerprint.protector.master.R;
import com.zennolix.fingerprint.protector.master.ads.CommonAdActivity;
import com.zennolix.fingerprint.protector.master.ads.IabLife;
import com.zennolix.fingerprint.protector.master.service.LockService;
import com.zennolix.fingerprint.protector.master.view.MyViewPager;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.mireria.ui.activity.PreScanTrashActivity;

import gallery.hidepictures.photovault.lockgallery.p137zl.activities.PrivateFolderActivity;
import gallery.hidepictures.photovault.lockgallery.p137zl.worker.VideoDurationWorker;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jose.applock.Shell;

import adapter.CategoryAdapter;
import app.lock.adapter.LockAppAdapter;

import app.ads.AdUtils;
import app.ads.CardAd;
import app.ads.ExitCardAd;
import app.ads.LockHomeBannerAd;
import app.ads.SplashFullAd;

import feedback2.BaseFeedbackActivity;

import event.AppListUpdatedEvent;
import events.RefreshEvent;

import app.config.Analytics;
import app.config.AppConfig;
import app.config.AppLogger;
import app.config.BackgroundExecutor;
import app.config.CameraPermission;
import app.config.ConfigReader;
import app.config.FingerprintHelper;
import app.config.LocaleUtils;
import app.config.LockAppTask;
import app.config.PreferenceStore;

import app.remoteconfig.RemoteConfig;

import consent.ConsentCancelListener;
import consent.ConsentConfirmListener;
import consent.ConsentHelper;

import app.dialog.FingerprintTipDialog;
import app.dialog.FingerprintUnlockDialog;
import app.dialog.IntruderSelfieAskDialog;
import app.dialog.IntruderSelfieDialog;
import app.dialog.PermissionGuideDialog;
import app.dialog.QuitAdDialog;
import app.dialog.RateAppDialog;
import app.dialog.SecurityQuestionDialog;

import app.model.Blank;
import app.model.IntHolder;
import app.model.NameHolder;
import app.model.Spacer;
import app.model.Tag;
import app.model.Token;

import app.fingerprint.FingerprintSession;

import app.helpers.ToastUtils;

import home.FingerprintTipCloseListener;
import home.FingerprintTipSetListener;
import home.IabCallback;
import home.IntruderAskListener;
import home.LayoutReadyRunnable;
import home.RemoveAdsClickListener;
import home.SearchLockListener;

import app.lock.misc.ActivityTracker;
import app.lock.misc.InterstitialAdManager;
import app.lock.misc.IntruderCaptureTask;
import app.lock.misc.IntruderPhotoManager;
import app.lock.misc.LockServiceController;
import app.lock.misc.NotificationHelper;
import app.lock.misc.NotificationPermission;
import app.lock.misc.PatternStyleHelper;
import app.lock.misc.RateUsHelper;

import model.AppInfo;
import model.IntruderRecord;

import permission.PermissionManager;
import permission.PermissionState;
import permission.PrefsHelper;

import preload.PreloadRunnable;

import ads.AdPersonalization;

import app.BrowserApplication;

import task.FolderEntry;

import app.ads.loader.StringUtils;

import update.UpdatePrompt;

import app.util.AppUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Also the click listener for the entrance icons that StartupRunnable registers; onClick
 * dispatches on the view id.
 */
public class HomeActivity extends BaseFeedbackActivity implements View.OnClickListener {
    public Toolbar toolbar;
    public MyViewPager viewPager;
    public TabLayout tabLayout;
    public View categoryLayout;
    public List<AppInfo> allApps;

    public RecyclerView searchRecycler;
    public LockAppAdapter searchAdapter;
    /**
     * searchResults is scratch space for one filtering pass; displayedApps is the list the search
     * adapter actually shows, refilled on each query.
     */
    public List<AppInfo> searchResults = new ArrayList<>();
    public List<AppInfo> displayedApps = new ArrayList<>();

    /**
     * Index of the category page on screen, kept in step with the ViewPager by PageChangeListener;
     * used for analytics labels and for the deferred page refresh.
     */
    public int currentTab = 0;
    /**
     * Page whose adapter refresh was deferred after a lock toggle; -1 means none. clearPendingTab
     * applies it on page change and on resume, then resets it.
     */
    public int pendingTab = -1;
    /**
     * Bound to the main looper; the numbered messages it handles (12 to 22) are the sequencing
     * steps of startup and resume.
     */
    public final Handler handler = new MainHandler(this);
    /**
     * Set by StartupRunnable when it shows no guide dialog, so the exit card ad is preloaded
     * through message 17 shortly after.
     */
    public boolean adPending;
    public PermissionGuideDialog guideDialog;
    public PermissionGuideDialog permissionDialog;
    /**
     * When true, a rate-or-like prompt is queued once onResume finds the permission dialog's
     * permissions all granted.
     */
    public boolean pendingRateDialog;
    /**
     * Set when a permission dialog was queued at startup; runStartupChecks then keeps the intruder
     * question in askRecord instead of showing it over that dialog.
     */
    public boolean pendingIntruderCheck;
    /**
     * Set when the base overlay guide is shown but the extra permissions are still missing; after
     * the base guide closes, onResume queues the extra-permission dialog instead of starting the
     * lock timer.
     */
    public boolean pendingPermissionGuide = false;
    /**
     * Set when the fingerprint tip card is wanted; if a permission dialog is in the way, the tip
     * waits until onResume finds that dialog's permissions granted.
     */
    public boolean fingerprintTipPending = false;

    public RelativeLayout tipLayout;
    public LinearLayout homeAdLayout;
    public CategoryAdapter categoryAdapter;
    public View loadingView;
    public ViewGroup contentLayout;
    /**
     * True until the window first gains focus; onWindowFocusChanged uses it to act once per
     * activity instance.
     */
    public boolean firstFocus;
    public View emptyView;
    public FingerprintUnlockDialog fingerprintDialog;

    /**
     * Foreground state between onResume and onPause; message 21 only acts while it is true.
     */
    public boolean resumed;
    public FingerprintSession fingerprintSession;
    /**
     * True from onCreate until the end of the first onResume, so the banner runnable is posted
     * only on later resumes.
     */
    public boolean justCreated;
    /**
     * Set once a non-empty query is typed in a search session; collapsing the search logs an event
     * only in that case.
     */
    public boolean searchChanged;

    /**
     * Requests a new home banner, skipped while either permission guide is showing so no ad
     * request is made behind it; any error from the ad code is printed and dropped.
     */
    public static void preloadHomeAd(HomeActivity homeActivity) {
        if (homeActivity.guideDialog != null && homeActivity.guideDialog.isShowing()) {
            return;
        }
        if (homeActivity.permissionDialog != null && homeActivity.permissionDialog.isShowing()) {
            return;
        }
        try {
            LockHomeBannerAd.getInstance().reload(CommonAdActivity.getAdActivity(homeActivity), 2, null);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Keeps currentTab and the tab strip in step with swipes on the pager.
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Applies the refresh deferred by a lock toggle before the new page becomes current,
            // so the page being left also shows the new lock state.
            clearPendingTab();
            currentTab = position;
            if (tabLayout != null) {
                TabLayout.Tab tab = tabLayout.A(position);
                if (tab != null)
                    tab.l();
            }
            // refresh for ad
            AdUtils.reloadAds(HomeActivity.this);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }

    public class TabListener implements TabLayout.OnTabSelectedListener {
        @Override
        public void a(TabLayout.Tab p1) {

        }

        /**
         * Marks the tab's label selected and moves the pager to the index that p1.g() returns; tab
         * selection drives the pager here, while PageChangeListener drives the tab strip back.
         */
        @Override
        public void b(TabLayout.Tab p1) {
            p1.e().findViewById(R.id.tv_app_category).setSelected(true);
            viewPager.setCurrentItem(p1.g());
        }

        /**
         * Clears the selected state of the label on the tab that lost selection.
         */
        @Override
        public void c(TabLayout.Tab p1) {
            p1.e().findViewById(R.id.tv_app_category).setSelected(false);
        }
    }

    /**
     * Titles of the seven category pages in page order; setupViews builds one tab per entry, and
     * onAppLockToggled walks the same number of pages.
     */
    public final int[] categoryNames = {R.string.exe_all,
            R.string.explore_tag_hot, R.string.social, R.string.system,
            R.string.payment, R.string.d1_player, R.string.games};

    public static void startHome(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sets up the toolbar, starts loading the app list if AppConfig has none yet, and posts
        // the splash ad load so it runs after the first layout pass.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        justCreated = true;
        toolbar = findViewById(R.id.toolbar);
        toolbar.setLogo(R.drawable.ic_xlock);
        s0(toolbar);
        k0().x(false);
        k0().u(false);
        // refreshAppList is only started here; loadAppList below polls until launchableApps is
        // filled.
        if (AppConfig.getInstance(HomeActivity.this).launchableApps == null)
            AppConfig.getInstance(HomeActivity.this).refreshAppList(getApplicationContext());

        firstFocus = true;
        tipLayout = findViewById(R.id.tip_layout);
        homeAdLayout = findViewById(R.id.home_ad_layout);
        loadAppList();
        findViewById(R.id.activity_layout).post(new SplashAdRunnable());
    }

    /**
     * Runs from a post after layout; isAlive guards against the activity having been torn down
     * before the post ran.
     */
    public class SplashAdRunnable implements Runnable {

        @Override
        public void run() {
            if (isAlive())
                SplashFullAd.getInstance().load(HomeActivity.this, null);
        }
    }

    /**
     * While AppConfig.launchableApps is null it shows the loading view and posts message 15, which
     * calls back here after 200 ms; once the list exists it builds the views. Example: a list
     * ready after 650 ms is found null at about 0, 200, 400 and 600 ms, and the views are built on
     * the check at about 800 ms.
     */
    public final void loadAppList() {
        if (AppConfig.getInstance(this).launchableApps == null) {
            toggleLoadingView(true);
            handler.sendEmptyMessageDelayed(15, 200);
        } else
            setupViews();
    }

    /**
     * Removes the loading view and builds the category pager and tab strip from the current app
     * list; the search handlers also call it when any of its views is still null.
     */
    public final void setupViews() {
        toggleLoadingView(false);
        tabLayout = findViewById(R.id.app_category_layout);
        categoryLayout = findViewById(R.id.app_category_layout);
        searchRecycler = findViewById(R.id.search_list_view);
        viewPager = findViewById(R.id.viewpager);
        viewPager.c(new PageChangeListener());
        allApps = AppConfig.getInstance(this).launchableApps;

        categoryAdapter = new CategoryAdapter(this, allApps);
        categoryAdapter.listener = new AppClickListener();
        viewPager.setAdapter(categoryAdapter);

        // Seven passes, one per categoryNames entry; an exception while building one tab is
        // printed and the loop goes on with the next tab.
        for (int i = 0; i < 7; i++) {
            try {
                TabLayout.Tab tab = tabLayout.D();
                View inflateView = LayoutInflater.from(this).inflate(
                        R.layout.item_app_category_tab, null, false);
                TextView nameText = inflateView.findViewById(R.id.tv_app_category);
                nameText.setText(categoryNames[i]);
                // Only the first tab starts with its label selected, matching the pager's starting
                // page 0.
                nameText.setSelected(i == 0);

                tab.o(inflateView);
                tabLayout.h(tab);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        tabLayout.setOnTabSelectedListener(new TabListener());
        // StartupRunnable is posted, so its dialogs and checks run after this layout pass rather
        // than inside setupViews.
        findViewById(R.id.activity_layout).post(new StartupRunnable());

        junkRedDot = findViewById(R.id.junk_red_point);
        // The junk red dot shows unless the "is_show_junk_red" preference has been stored as
        // false; it defaults to true.
        if (PreferenceStore.getInstance().getBoolean2(this, "is_show_junk_red", true))
            junkRedDot.setVisibility(View.VISIBLE);
    }

    /**
     * Re-applies the deferred refresh for pendingTab: the CategoryAdapter reloads that page and,
     * if an adapter for it already exists, that adapter redraws; the marker then goes back to -1
     * so the refresh runs once.
     */
    public final void clearPendingTab() {
        if (pendingTab != -1 && categoryAdapter != null) {
            categoryAdapter.refreshTab(pendingTab);
            Map<Integer, LockAppAdapter> adapters = categoryAdapter.adapters;
            if (adapters != null && adapters.containsKey(pendingTab)) {
                categoryAdapter.adapters.get(pendingTab).notifyDataSetChanged();
            }
            pendingTab = -1;
        }
    }

    public IabLife iabLife;

    /**
     * Forwards a lock switch change from a category page with isRestore true, so the current page
     * is left out of the immediate redraw and handled later through pendingTab.
     */
    public class AppClickListener implements LockAppAdapter.LockChangeListener {

        @Override
        public void onLockChanged(int position, AppInfo appInfo) {
            onAppLockToggled(HomeActivity.this, appInfo, true);
        }
    }

    /**
     * Shows a toast for the new lock state, logs the click, persists the change on the background
     * executor, then refreshes the category pages. With isRestore true the current page is skipped
     * and left to pendingTab; with false every page is refreshed. For each refreshed page its list
     * adapter redraws only if it already exists and holds this app.
     */
    public static void onAppLockToggled(HomeActivity activity, AppInfo appInfo,
                                        boolean isRestore) {
        String country = Locale.getDefault().getCountry();
        if (appInfo.locked) {
            ToastUtils.showToastText(activity,
                    activity.getResources().getString(R.string.locked_successfully_tip, appInfo.getLabel()), false, false);
            // Maps the page index to an analytics label: 0 gives "all", 1 "hot", 2 "social", and
            // every other index "system".
            String tab = activity.currentTab == 0 ? "all" : (activity.currentTab == 1 ? "hot" : (activity.currentTab == 2 ? "social" : "system"));
            Analytics.logEvent(activity, "home_lock_click", country, tab, appInfo.packageName);
        } else {
            ToastUtils.showToastText(
                    activity,
                    activity.getResources().getString(R.string.unlocked_successfully_tip,
                            appInfo.getLabel()), false, true);
            Analytics.logEvent(activity, "home_unlock_click", country, appInfo.packageName);
        }
        AppConfig config = AppConfig.getInstance(activity);
        // LockAppTask runs off the main thread; the toast above and the refresh below use the
        // in-memory appInfo.locked value without waiting for it.
        BackgroundExecutor.getExecutor().execute(new LockAppTask(config, appInfo, activity, false));
        // Set before the loop; with isRestore true the current page is the one left for
        // clearPendingTab.
        activity.pendingTab = activity.currentTab;
        for (int i = 0; i < activity.categoryNames.length; i++) {
            // Example with currentTab 2 and isRestore true: pages 0, 1, 3, 4, 5 and 6 refresh now
            // and page 2 waits.
            if (activity.currentTab != i || !isRestore) {
                activity.categoryAdapter.refreshTab(i);
                CategoryAdapter adapter = activity.categoryAdapter;
                Map<Integer, LockAppAdapter> adapters = adapter.adapters;
                if (adapters != null && adapters.containsKey(i)
                        && adapter.adapters.get(i).items.contains(appInfo)) {
                    adapter.adapters.get(i).notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Ends the app-ops watch and clears opListener so startWatchingAppOps can register a new one
     * later.
     */
    public void stopWatchingAppOps() {
        AppOpsManager appOps = (AppOpsManager) getApplicationContext().getSystemService(
                Context.APP_OPS_SERVICE);
        if (appOps != null && opListener != null) {
            appOps.stopWatchingMode(opListener);
            opListener = null;
        }
    }

    /**
     * Registers at most one listener: while opListener is non-null, repeated calls do nothing. The
     * watch covers the system alert window op for every package (null package name), and
     * OpChangedListener filters down to this app.
     */
    public void startWatchingAppOps() {
        if (opListener == null) {
            opListener = new OpChangedListener();
            AppOpsManager appOps = (AppOpsManager) getApplicationContext().getApplicationContext()
                    .getSystemService(Context.APP_OPS_SERVICE);
            if (appOps != null)
                appOps.startWatchingMode(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, null, opListener);
        }
    }

    /**
     * The guide has sent the user to the overlay settings: the app-ops watch flags the guide as
     * soon as the overlay op changes for this app.
     */
    public void onOverlayPermissionRequested() {
        startWatchingAppOps();
    }

    /** The guide's overlay poll saw the grant, so the app-ops watch is no longer needed. */
    public void onOverlayPermissionGranted() {
        stopWatchingAppOps();
    }

    /**
     * The guide's delayed check has queued the overlay poll; the app-ops watch runs beside it until
     * the grant.
     */
    public void onGuideFinished() {
        startWatchingAppOps();
    }

    /**
     * A polled permission was granted while the user is on a system settings screen: the home
     * screen comes back to the front, reusing its running instance.
     */
    public static void notifyPermissionGranted(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        // NEW_TASK lets a non-activity context start the screen, and REORDER_TO_FRONT brings an
        // existing instance forward instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    /**
     * Fires on any change of the overlay op; it reacts only for this app's package, then stops the
     * watch and flags the base guide, if showing, that the overlay permission was requested.
     */
    public class OpChangedListener implements AppOpsManager.OnOpChangedListener {
        @Override
        public void onOpChanged(String op, String packageName) {
            if (getPackageName().equals(packageName)
                    && AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW.equals(op)) {
                stopWatchingAppOps();
                if (guideDialog != null && guideDialog.isShowing())
                    guideDialog.overlayRequested = true;
            }
        }
    }

    /**
     * Adds or removes the empty-result view in contentLayout. The layout's tag remembers the id of
     * the overlay added last, so a repeat call with true does not add the same view twice; removal
     * sets the tag to View.GONE so the next true call adds again.
     */
    public final void toggleEmptyView(boolean status) {
        if (status) {
            if (emptyView == null)
                emptyView = LayoutInflater.from(this).inflate(
                        R.layout.view_recycleview_empty, null);
            if (contentLayout == null) {
                contentLayout = findViewById(R.id.content_layout);
            }

            if (contentLayout.getTag() == null
                    || (int) contentLayout.getTag() != emptyView.getId()) {
                contentLayout.addView(emptyView);
                contentLayout.setTag(emptyView.getId());

            }
        } else if (emptyView != null) {
            if (contentLayout == null) {
                contentLayout = findViewById(R.id.content_layout);
            }

            contentLayout.removeView(emptyView);
            contentLayout.setTag(View.GONE);
        }
    }

    /**
     * Same tag scheme as toggleEmptyView but for the loading view; both share contentLayout's tag.
     */
    public final void toggleLoadingView(boolean status) {
        if (status) {
            if (loadingView == null)
                loadingView = LayoutInflater.from(this).inflate(
                        R.layout.view_common_loading, null);
            if (contentLayout == null) {
                contentLayout = findViewById(R.id.content_layout);
            }

            if (contentLayout.getTag() == null
                    || (int) contentLayout.getTag() != loadingView.getId()) {
                contentLayout.addView(loadingView);
                contentLayout.setTag(loadingView.getId());

            }
        } else if (loadingView != null) {
            if (contentLayout == null) {
                contentLayout = findViewById(R.id.content_layout);
            }

            contentLayout.removeView(loadingView);
            contentLayout.setTag(View.GONE);
        }
    }

    public ImageView junkRedDot;

    // Suppresses the ad while a permission dialog is up or shortly after a lock-self click.
    @Override
    public boolean canShowAd() {
        if (guideDialog != null && guideDialog.isShowing())
            return false;
        if (permissionDialog != null && permissionDialog.isShowing())
            return false;
        // Side effect of this check: an open quit dialog is closed whenever it runs.
        if (quitDialog != null && quitDialog.isShowing())
            quitDialog.dismiss();
        // lockClickTime must lie in the past and be less than disable_lock_self_click_ad seconds
        // old (remote value, default 10). Example: a click 4 s ago gives 4000 < 10000, so no ad;
        // 12 s ago gives 12000, and the base class decides.
        if (System.currentTimeMillis() > InterstitialAdManager.getInstance().lockClickTime
                && System.currentTimeMillis() - InterstitialAdManager.getInstance().lockClickTime
                < ConfigReader.getInt(this, "disable_lock_self_click_ad", 10) * 1000)
            return false;
        return super.canShowAd();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // Checked on every resume because the user grants these permissions in system settings and
        // comes back here.
        if (guideDialog != null && guideDialog.isShowing()) {
            // Stops the guide's own pending polling before deciding whether it can close.
            if (guideDialog.guideHandler != null)
                guideDialog.guideHandler.removeCallbacksAndMessages(null);
            PermissionGuideDialog dialog = guideDialog;
            // && binds before ||, so this reads: overlay granted, or (auto-start row hidden or
            // checked, and protect row hidden or checked, and the extra permission granted).
            if (PermissionState.getInstance().checkOverlayPermission(dialog.getContext())
                    || (dialog.autoStartLayout.getVisibility() == View.GONE || dialog.autoStartCheckbox.isChecked())
                    && (dialog.protectAppLayout.getVisibility() == View.GONE || dialog.protectAppCheckbox.isChecked())
                    && PermissionState.getInstance().checkExtraPermission(dialog.getContext())) {
                guideDialog.dismiss();
                guideDialog = null;
                // Records the base permission state on a background thread.
                BackgroundExecutor.getExecutor().execute(new PermissionCheckRunnable());
                // With extra permissions still owed the second guide is queued; otherwise the lock
                // timer starts.
                if (pendingPermissionGuide)
                    sendShowGuide(false, false);
                else
                    LockServiceController.getInstance().startLockTimer(this);
            }
        }

        boolean notificationRequested;
        // The second dialog closes only when allPermissionsGranted reports true; everything down
        // to the matching else then runs once for that close.
        if (permissionDialog != null && permissionDialog.isShowing()
                && permissionDialog.allPermissionsGranted()) {
            // Read before dismiss, since the dialog reference is cleared right after.
            boolean isKilled = permissionDialog.isKilled;
            permissionDialog.dismiss();
            permissionDialog = null;
            PermissionState.getInstance().markApplyMore(this);
            ToastUtils.showToastResourceShort(getApplicationContext(), R.string.permission_required_successfully);
            if (pendingPermissionGuide) {
                LockServiceController.getInstance().startLockTimer(this);
            }

            if (fingerprintTipPending) {
                // The fingerprint tip deferred at startup appears now, 500 ms after the dialog
                // closes.
                handler.sendEmptyMessageDelayed(13, 500);
                fingerprintTipPending = false;
            }

            // consent
            StringBuilder sb = StringUtils.newStringBuilder("\"");
            sb.append(getString(R.string.main_setting));
            sb.append("\" - \"").append(getString(R.string.ad_privacy_policy));
            sb.append("\"");
            String policyName = sb.toString();
            try {
                // The consent dialog appears only when consent status is 0 and no personalization
                // choice is stored; any failure is logged and the resume continues.
                if (RemoteConfig.getConsentStatus(this) == 0
                        && RemoteConfig.getAdPersonalization(this) == AdPersonalization.UNKNOWN) {
                    final AlertDialog dialog = new AlertDialog.Builder(this).a();
                    dialog.show();
                    View v = LayoutInflater.from(this).inflate(R.layout.ad_dialog_consent_dark,
                            null);
                    dialog.getWindow().setContentView(v);
                    dialog.getWindow().setBackgroundDrawableResource(R.color.ad_color_transparent);
                    TextView consentTip = (TextView) v.findViewById(R.id.ad_consent_tip);
                    String consentString = getString(R.string.ad_consent_tip);
                    consentTip.setText(consentString.replace("#", policyName));
                    // Divides by the user's font scale so the text ends at 14 sp after scaling:
                    // with fontScale 1.25 the set size is 11.2 sp, which the system scales back to
                    // 14.
                    consentTip.setTextSize(TypedValue.COMPLEX_UNIT_SP,
                            14 / getResources().getConfiguration().fontScale);

                    Button continueBtn = (Button) v
                            .findViewById(R.id.ad_consent_continue_btn);
                    continueBtn.setOnClickListener(new ConsentConfirmListener(this, null, dialog));
                    dialog.setOnCancelListener(new ConsentCancelListener(this, null));
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(false);

                    AppUtils.getInstance().logMessage(this, "Consent:show dialog");
                } else {
                    AppUtils.getInstance().logMessage(this, "Consent: Do not show dialog");
                }
            } catch (Throwable th) {
                AppUtils.getInstance().logException(this, th);
            }
            // Only one follow-up dialog is queued, checked in this order: intruder selfie (18),
            // intruder question (19), then rate prompt (20).
            if (pendingRecord != null)
                handler.sendEmptyMessageDelayed(18, 500);
            else if (askRecord != null)
                handler.sendEmptyMessageDelayed(19, 500);
            else if (pendingRateDialog) {
                handler.sendEmptyMessageDelayed(20, 500);
                pendingRateDialog = false;
            }
            // Message 16 reloads the home banner a second later and then chains message 17 for the
            // exit card ad.
            handler.sendEmptyMessageDelayed(16, 1000);

            // With the dialog's isKilled flag set, no notification permission request is made and
            // the splash ad is not loaded.
            if (!isKilled) {
                notificationRequested = NotificationPermission
                        .requestNotificationPermission(this);
                SplashFullAd.getInstance().load(CommonAdActivity.getAdActivity(this), null);
            } else {
                notificationRequested = false;
            }

        } else {
            notificationRequested = false;
        }
        // A fingerprint tip card is dropped once fingerprint unlock is on, and the stored flag
        // keeps it from coming back.
        if (noFingerprintTip && AppConfig.getInstance(this).fingerprintEnabled) {
            removeTipView();
            AppConfig.getInstance(this).noFingerprintTipShown = true;
            PreferenceStore.getInstance().putBoolean(this, "is_showed_no_fingerprint_tip", true);
        }

        // If the fingerprint dialog is still open after returning, a new authenticator is made;
        // when it reports enrolled fingerprints, the dialog gets the session and switches to its
        // already-enabled state.
        if (fingerprintDialog != null && fingerprintDialog.isShowing()) {
            fingerprintSession = FingerprintHelper.createAuthenticator(this);
            if (FingerprintHelper.hasFingerprintsEnrolled(fingerprintSession)) {
                fingerprintDialog.lockInfo = fingerprintSession;
                fingerprintDialog.cancelPendingMessages();
                fingerprintDialog.showAlreadyEnabled();
            }
        }
        // show rate dialog
        boolean showRate = false;
        // The rate dialog here needs no pattern style config, RateUsHelper's own gate, and at
        // least one unlock counted by LockService since the last prompt; the count is reset and
        // both the show time and the total prompt count are stored.
        if (PatternStyleHelper.getInstance2().config == null
                && RateUsHelper.shouldShowRateDialog(this) && LockService.totalUnlockCount > 0) {
            RateUsHelper.showRateDialog(this);
            LockService.totalUnlockCount = 0;
            PreferenceStore.getInstance().putLong(this, "show_rate_or_like_time", System.currentTimeMillis());
            int rateUsCounts = AppConfig.getInstance(this).rateUsCounts + 1;
            AppConfig.getInstance(this).rateUsCounts = rateUsCounts;
            PreferenceStore.getInstance().putInt(this, "show_rate_us_counts", rateUsCounts, false);
            showRate = true;
        }

        RateUsHelper.showThanksDialog(this);

        // Message 21 is queued only when no permission guide, rate dialog, queued rate prompt or
        // notification request came up in this resume and AppConfig.checked is false.
        if (!pendingPermissionGuide && !showRate && !handler.hasMessages(20)
                && !AppConfig.getInstance(this).checked && !notificationRequested) {
            handler.sendEmptyMessageDelayed(21, 1000);
        }

        InterstitialAdManager adManager = InterstitialAdManager.getInstance();
        // Resumes an interstitial that was left showing when the activity paused.
        if (adManager.ad != null && adManager.ad.isShowing())
            adManager.ad.resumeAd();
        clearPendingTab();
        // The first resume after onCreate skips this, since onCreate already posted the splash ad
        // load.
        if (!justCreated)
            findViewById(R.id.activity_layout).post(new AdRunnable());
        justCreated = false;
    }

    /**
     * Runs once after setupViews on the main thread. It resets stored flags, may show the update
     * prompt, works out which permissions are held, and from that opens the base guide, queues the
     * extra-permission dialog, or shows a tip; it then wires the entrance icons, runs
     * runStartupChecks and starts background work.
     */
    public class StartupRunnable implements Runnable {

        @Override
        public void run() {
            if (!HomeActivity.this.isAlive())
                return;

            final Context context = getApplicationContext();
            ConsentHelper.cacheFlag = false;
            try {
                // Any non-zero stored app_version_code is reset to 0.
                if (RemoteConfig.getPrefs(context).getInt("app_version_code", 0) != 0) {
                    RemoteConfig.getPrefs(context).edit().putInt("app_version_code", 0).apply();
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
            if (TextUtils.isEmpty("pub-0000000000000000"))
                throw new IllegalArgumentException("Please set main admob_pub_id in PromoterParams.");

            // Throws at startup when the build_time integer resource is 0.
            if (context.getResources().getInteger(R.integer.build_time) == 0)
                throw new IllegalArgumentException("Please set build_time in app build.gradle.");

            try {
                if (RemoteConfig.getConsentStatus(context) == -1) {
                    AppUtils.getInstance().logMessage(context, "Consent:request");
                }
            } catch (Throwable th) {
                AppUtils.getInstance().logException(context, th);
            }
            UpdatePrompt ui = new UpdatePrompt();
            boolean hasadv = ConsentHelper.cacheFlag;

            int updateaskcount = RemoteConfig.getPrefs(HomeActivity.this).getInt("update_later_count", 0);
            // update_later_count drives the update prompt. At 0 or 6 the remote update record is
            // checked. Values 1 to 5 go up by one on each startup. At 6 the check branch is taken
            // and the count is not raised here. Values of 7 and above are left alone.
            if (updateaskcount == 0 || updateaskcount == 6) {
                String updateinfo = RemoteConfig.getValue(HomeActivity.this, "updateinfoCode", "");
                if (updateinfo != null && !updateinfo.equals("")) {

                    try {
                        JSONObject infobj = new JSONObject(updateinfo);

                        boolean checkapp = true;
                        // The package named in the update record is looked up below API 30 only; a
                        // failed lookup sets checkapp false, which is the one path to the prompt.
                        if (Build.VERSION.SDK_INT < 30) {
                            String infoapp = infobj.getString("package");
                            PackageInfo packageInfo = null;
                            try {
                                packageInfo = getPackageManager().getPackageInfo(infoapp, 8192);
                            } catch (Throwable ignored) {
                            }
                            if (packageInfo == null) {
                                Log.e("AppUtils", "No:" + infoapp);
                                checkapp = false;
                            }
                        }

                        if (!checkapp) {
                            int type = infobj.getInt("type");
                            // Shown for types 1 and 3 only, and only when update_ver is above the
                            // stored update_version; e.g. update_ver 5 with 4 stored shows it,
                            // with 5 stored it does not.
                            if (type == 1 || type == 3) {
                                int updateVersion = infobj.getInt("update_ver");
                                if (updateVersion > RemoteConfig.getPrefs(HomeActivity.this).getInt("update_version", 0))
                                    ui.show(HomeActivity.this, infobj.optString("url_market"), infobj.optString("title"), infobj.optString("info"), updateVersion, hasadv);
                            }
                        }
                    } catch (Throwable th) {
                        AppUtils.getInstance().logException(HomeActivity.this, th);
                    }
                }
            } else if (updateaskcount < 7)
                RemoteConfig.setUpdateLaterCount(HomeActivity.this, updateaskcount + 1);

            // The fingerprint tip is wanted only if it was never shown, fingerprint unlock is off,
            // no save is pending, the suggest_fingerprint_tip preference is true and lastCheckTime
            // is positive.
            if (!AppConfig.getInstance(HomeActivity.this).noFingerprintTipShown
                    && !AppConfig.getInstance(HomeActivity.this).fingerprintEnabled
                    && !AppConfig.getInstance(HomeActivity.this).pendingSave
                    && PreferenceStore.getInstance().getBoolean2(HomeActivity.this, "suggest_fingerprint_tip", false)
                    && AppConfig.getInstance(HomeActivity.this).lastCheckTime > 0)
                fingerprintTipPending = true;
            // Copies an apply-more time kept in PreferenceStore into PermissionState when
            // PermissionState has none.
            long applyMorePermissionTime = PreferenceStore.getInstance().getLongWithDefault(HomeActivity.this, "apply_more_permission_time", 0);
            if (applyMorePermissionTime > 0 && PermissionState.getInstance().getApplyMoreTime(HomeActivity.this) == 0) {
                PermissionState.getInstance().saveApplyMoreTime(HomeActivity.this, applyMorePermissionTime);
            }

            if (AppConfig.getInstance(HomeActivity.this).morePermissionRequested && !PermissionState.getInstance().isApplyMoreDone(HomeActivity.this)) {
                PermissionState.getInstance().markApplyMore(HomeActivity.this);
            }
            // Carries the auto-permission flag from PreferenceStore into PrefsHelper's store when
            // only the former has it set.
            if (PreferenceStore.getInstance().getBoolean2(HomeActivity.this, "has_apply_auto_permission", false)) {
                PrefsHelper prefsHelper = PrefsHelper.getInstance();
                boolean autoApplied = false;
                try {
                    autoApplied = prefsHelper.getPrefs(HomeActivity.this).getBoolean("has_apply_auto_permission", false);
                } catch (Throwable ignored) {
                }
                if (!autoApplied)
                    PermissionManager.getInstance().markAutoPermissionApplied(HomeActivity.this);
            }

            boolean isGotBasePermission = PermissionState.getInstance().checkOverlayPermission(HomeActivity.this);
            long applyMorePermissionTime1 = PermissionState.getInstance().getApplyMoreTime(HomeActivity.this);
            boolean isAppliedMorePermission = PermissionState.getInstance().isApplyMoreDone(HomeActivity.this);
            boolean isSupportMorePermission = PermissionManager.getInstance().isGuideAvailable()
                    || PermissionManager.getInstance().isAutoStartAvailable();

            // Protect permission counts as held when no guide is available; when the battery guide
            // applies it is whether battery optimization is ignored; otherwise it is the stored
            // has_apply_protect_permission flag.
            boolean isGotProtectPermission;
            PermissionManager guideManager = PermissionManager.getInstance();
            if (!guideManager.isGuideAvailable()) {
                isGotProtectPermission = true;
            } else if (guideManager.needsBatteryGuide()) {
                isGotProtectPermission = PermissionManager.getInstance().isBatteryOptimizationIgnored(HomeActivity.this);
            } else {
                isGotProtectPermission = false;
                try {
                    isGotProtectPermission = PrefsHelper.getInstance().getPrefs(HomeActivity.this)
                            .getBoolean("has_apply_protect_permission", false);
                } catch (Throwable ignored) {
                }
            }

            // More permission needs the protect permission first; it is then the stored auto-start
            // flag, or true when auto-start is not supported.
            boolean isGotMorePermission;
            if (isGotProtectPermission) {
                PermissionManager autoStartManager = PermissionManager.getInstance();
                boolean autoStartSupported = autoStartManager.isAutoStartAvailable();
                autoStartManager.log("isSupportAutoStartPermission:" + autoStartSupported);
                if (autoStartSupported) {
                    isGotMorePermission = false;
                    try {
                        isGotMorePermission = PrefsHelper.getInstance().getPrefs(HomeActivity.this)
                                .getBoolean("has_apply_auto_permission", false);
                    } catch (Throwable ignored) {
                    }
                    autoStartManager.log("isApplyedAutoRunPermissionFromSp:" + isGotMorePermission);
                } else {
                    isGotMorePermission = true;
                }
            } else {
                isGotMorePermission = false;
            }

            AppLogger.logAd("Lumo", "isGotBasePermission:" + isGotBasePermission);
            AppLogger.logAd("Lumo", "applyMorePermissionTime:" + AppUtils.formatDateTimeDayFirst(applyMorePermissionTime1));
            AppLogger.logAd("Lumo", "isApplyedMorePermissionFromUI:" + isAppliedMorePermission);
            AppLogger.logAd("Lumo", "isSupportMorePermission:" + isSupportMorePermission);
            AppLogger.logAd("Lumo", "isGotMorePermission:" + isGotMorePermission);
            AppLogger.logAd("Lumo", "isAppForceKilled:" + AppConfig.getInstance(HomeActivity.this).active);
            // Three cases follow: no overlay permission, extra permissions already applied, and
            // neither.
            if (!isGotBasePermission) {
                if (guideDialog != null && guideDialog.isShowing())
                    guideDialog.dismiss();
                guideDialog = new PermissionGuideDialog(HomeActivity.this, true, false, false, false,
                        false, false);
                guideDialog.show();

                // If the extra permissions turn out to be held already they are marked applied
                // now; otherwise pendingPermissionGuide makes onResume open the second dialog
                // after the base guide closes.
                if (!isAppliedMorePermission && isSupportMorePermission) {
                    if (isGotMorePermission)
                        PermissionState.getInstance().markApplyMore(HomeActivity.this);
                    else {
                        pendingPermissionGuide = true;
                    }
                }
            } else if (isAppliedMorePermission) {

                boolean showedDialog = false;
                // AppConfig.active or LockService.isLockDisabled reopens the guide with its access
                // dialog, and both flags are cleared so this happens once.
                if (AppConfig.getInstance(HomeActivity.this).active
                        || LockService.isLockDisabled) {
                    if (isSupportMorePermission) {
                        pendingIntruderCheck = true;
                        sendShowGuide(true, false);
                        showedDialog = true;
                        LockService.isLockDisabled = false;
                        AppConfig.getInstance(HomeActivity.this).active = false;
                    }
                }

                if (!showedDialog) {

                    if (fingerprintTipPending)
                        handler.sendEmptyMessage(13);
                    else if (applyMorePermissionTime1 > 0 && !AppConfig.getInstance(HomeActivity.this).securityQuestionTipShown && !AppUtils.isSameDay(System.currentTimeMillis(), applyMorePermissionTime1) && !AppUtils.isSameDay(System.currentTimeMillis(), PreferenceStore.getInstance().getLongWithDefault(HomeActivity.this, "fingerprint_tip_show_time", 0)))
                        showSecurityQuestionTip();
                }

                if (!showedDialog) {
                    // Without the dialog above, a missing battery exemption queues the
                    // extra-permission dialog; otherwise a rate prompt follows after 2 s if none
                    // was asked yet.
                    if (PermissionManager.getInstance().needsBatteryGuide()
                            && !PermissionManager.getInstance().isBatteryOptimizationIgnored(HomeActivity.this)) {
                        pendingIntruderCheck = true;
                        sendShowGuide(false, false);
                    } else if (AppConfig.getInstance(HomeActivity.this).askLikeCounts < 1)
                        handler.sendEmptyMessageDelayed(20, 2000);
                    adPending = true;
                }
            } else {
                // Extra permissions not yet applied.
                if (isSupportMorePermission) {
                    if (AppConfig.getInstance(HomeActivity.this).active
                            || LockService.isLockDisabled) {
                        sendShowGuide(true, false);
                        LockService.isLockDisabled = false;
                        pendingIntruderCheck = true;
                        AppConfig.getInstance(HomeActivity.this).active = false;
                    } else if (isGotMorePermission)
                        PermissionState.getInstance().markApplyMore(HomeActivity.this);
                    else {
                        // pendingRateDialog defers the rate prompt until the queued dialog's
                        // permissions are granted.
                        pendingRateDialog = true;
                        sendShowGuide(false, false);
                    }
                } else {
                    // With no extra permissions to ask for on this device, they are marked applied
                    // straight away.
                    PermissionState.getInstance().markApplyMore(HomeActivity.this);
                    if (!AppConfig.getInstance(HomeActivity.this).securityQuestionTipShown)
                        showSecurityQuestionTip();
                }
            }
            AppLogger.logToFile(StringUtils.newStringBuilder("getManufacture:")
                    .append(PermissionManager.getInstance().getManufacturer()).toString());
            AppLogger.logToFile("Build.MODEL:" + Build.MODEL);
            findViewById(R.id.activity_layout).post(new LayoutReadyRunnable(HomeActivity.this));

            findViewById(R.id.entrance_vault_icon).setOnClickListener(HomeActivity.this);
            findViewById(R.id.entrance_intruder_icon).setOnClickListener(HomeActivity.this);
            findViewById(R.id.entrance_safe_browser).setOnClickListener(HomeActivity.this);
            findViewById(R.id.junk_icon).setOnClickListener(HomeActivity.this);

            // Message 17 preloads the exit card ad 50 ms later.
            if (adPending)
                handler.sendEmptyMessageDelayed(17, 50);
            iabLife = new IabLife(HomeActivity.this, new IabCallback(HomeActivity.this));
            a().a(iabLife);
            // Skipped while AppConfig.refreshing is true; the AppListUpdatedEvent handler also
            // calls runStartupChecks.
            if (!AppConfig.getInstance(HomeActivity.this).refreshing)
                runStartupChecks();

            Analytics.logEvent(HomeActivity.this, "home_show");

            // Enqueues VideoDurationWorker once for each startup run through WorkManager.
            OneTimeWorkRequest imageWorkRequest = new OneTimeWorkRequest.Builder(VideoDurationWorker.class).build();
            WorkManager.getInstance(HomeActivity.this).enqueue(imageWorkRequest);

            BackgroundExecutor.getExecutor().execute(new PreloadRunnable(HomeActivity.this));
        }
    }

    /**
     * Turns intruder capture off when the camera permission is gone, starts the intruder capture
     * task, and may ask about enabling intruder selfies. askIntruderDetail must be
     * "package:label:time", e.g. "pkg:Mail:12345" gives three parts; a label with a colon gives
     * four and nothing is asked, and a non-numeric time makes Long.valueOf throw
     * NumberFormatException.
     */
    public final void runStartupChecks() {
        if (AppConfig.getInstance(this).intruderEnabled
                && !CameraPermission.hasCameraPermission(this)) {
            AppConfig.getInstance(this).intruderEnabled = false;
            PreferenceStore.getInstance().putBoolean(this, "enable_intruder", false);
        }
        IntruderPhotoManager photoManager = IntruderPhotoManager.getInstance();
        Context applicationContext = getApplicationContext();
        IntruderListener intruderListener = new IntruderListener();
        BackgroundExecutor.getExecutor().execute(
                new IntruderCaptureTask(this, photoManager, applicationContext, intruderListener));
        if (!AppConfig.getInstance(this).intruderSet
                && AppConfig.getInstance(this).isIntruderDetailDue()) {
            String[] info = AppConfig.getInstance(this).askIntruderDetail.split(":");
            if (info.length == 3) {
                IntruderRecord record = new IntruderRecord();
                record.packageName = info[0];
                record.label = info[1];
                record.time = Long.valueOf(info[2]);
                // With a permission flow queued, the record waits in askRecord and onResume shows
                // it through message 19 once that flow's permissions are granted.
                if (!pendingRateDialog && !pendingIntruderCheck) {
                    IntruderSelfieAskDialog selfieDialog = new IntruderSelfieAskDialog(this, record);
                    selfieDialog.listener = new IntruderAskListener(this);
                    selfieDialog.show();
                    return;
                }
                askRecord = record;
            }
        }
    }

    /**
     * Queues message 12, which opens the extra-permission dialog; showAccessDialog is passed as
     * both of its show flags, and delay adds 100 ms.
     */
    public final void sendShowGuide(boolean showAccessDialog, boolean delay) {
        Message msg = Message.obtain(handler);
        msg.what = 12;
        msg.obj = showAccessDialog;
        handler.sendMessageDelayed(msg, delay ? 100 : 0);
    }

    /**
     * Opens the intruder screen with both flags passed as extras.
     */
    public void startIntruderActivity(Activity activity, boolean autoEnable, boolean fromAskEnable) {
        Intent intent = new Intent(activity, IntruderMainActivity.class);
        intent.putExtra("autoEnable", autoEnable);
        intent.putExtra("isFromAskEnable", fromAskEnable);
        activity.startActivity(intent);
    }

    /**
     * If a security question already exists, the tip is marked shown for good and no card is
     * added; otherwise any current tip card is replaced by the security-question card.
     */
    public final void showSecurityQuestionTip() {
        if (AppConfig.getInstance(HomeActivity.this).getSecurityQuestion(HomeActivity.this) != null) {
            AppConfig.getInstance(HomeActivity.this).securityQuestionTipShown = true;
            PreferenceStore.getInstance().putBoolean(HomeActivity.this, "has_show_security_question_tip", true);
            return;
        }
        removeTipView();
        View v = LayoutInflater.from(HomeActivity.this).inflate(R.layout.view_home_tip, null);
        ((TextView) v.findViewById(R.id.tip_title)).setText(R.string.security_set_questions_title);
        ((TextView) v.findViewById(R.id.tip_content)).setText(R.string.security_questions_card_tip);
        v.findViewById(R.id.tip_close).setOnClickListener(new TipCloseListener());
        v.setOnClickListener(new TipClickListener());

        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, content height.
        tipLayout.addView(v, new LinearLayout.LayoutParams(-1, -2));
        securityTipShown = true;
        Analytics.logSelectContent(HomeActivity.this, "home_qstcard_show", "");
    }

    /**
     * Opens the intruder screen; autoEnable switches the capture on there, fromAsk marks the
     * opening from the "turn on intruder selfie?" question.
     */
    public void openIntruderSelfie(HomeActivity activity, boolean autoEnable, boolean fromAsk) {
        Intent intent = new Intent(activity, IntruderMainActivity.class);
        intent.putExtra("autoEnable", autoEnable);
        intent.putExtra("isFromAskEnable", fromAsk);
        activity.startActivity(intent);
    }

    /**
     * tipLayout holds one tip card at a time, so clearing it resets both card flags.
     */
    public final void removeTipView() {
        if (tipLayout != null) {
            tipLayout.removeAllViews();
            noFingerprintTip = false;
            securityTipShown = false;
        }
    }

    public boolean securityTipShown;
    public boolean noFingerprintTip;
    public SecurityQuestionDialog securityDialog;

    /**
     * Tapping the card opens the security-question dialog, creating it on first use, and records
     * the tip as shown.
     */
    public class TipClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            removeTipView();
            if (securityDialog != null && securityDialog.isShowing())
                securityDialog.dismiss();
            else if (securityDialog == null)
                securityDialog = new SecurityQuestionDialog(HomeActivity.this, true, 1);
            securityDialog.show();
            AppConfig.getInstance(HomeActivity.this).setSecurityQuestionTipShown(HomeActivity.this, true);
        }
    }

    /**
     * Closing the card only hides it and records the tip as shown.
     */
    public class TipCloseListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            removeTipView();
            Analytics.logSelectContent(HomeActivity.this, "home_qstcard_close", "");
            AppConfig.getInstance(HomeActivity.this).setSecurityQuestionTipShown(HomeActivity.this, true);
        }
    }

    @Override
    public void onClick(View view) {
        // The safe browser, settings and vault cases return and the others break; either way
        // nothing follows the switch.
        switch (view.getId()) {
            case R.id.entrance_intruder_icon:
                Analytics.logSelectContent(this, "home_inselfie_click", "");
                startIntruderActivity(this, false, false);
                break;
            case R.id.entrance_safe_browser:
                startActivity(new Intent(this, Shell.class));
                return;
            case R.id.entrance_settings_icon:
                startActivity(new Intent(this, SettingsActivity.class));
                return;
            case R.id.entrance_vault_icon: {
                FolderEntry entry = FolderEntry.HOME;
                Intent intent = new Intent(this, PrivateFolderActivity.class);
                // The entry point reaches PrivateFolderActivity through a static field, set before
                // the start.
                PrivateFolderActivity.folderEntry = entry;
                startActivity(intent);
                return;
            }
            case R.id.junk_icon:
                startActivity(new Intent(this, PreScanTrashActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Acts only on the first focus gain of this instance.
        if (hasFocus && firstFocus) {
            firstFocus = false;
            Intent intent = getIntent();
            if (intent != null) {
                boolean isSwitchLanguage = intent.getBooleanExtra("isSwitchLanguage", false);
                // Set by restartForLanguage: the lock service is restarted and the online
                // permission check is re-run for the new language off the main thread.
                if (isSwitchLanguage) {
                    FirebaseCrashlytics.getInstance().log("Home SwitchLanguage");
                    LockServiceController.getInstance().startServiceAsync(this, true, "HomeSwitchLanguage");
                    BackgroundExecutor.getExecutor().execute(new SwitchLanguageRunnable());
                }
            }
        }
    }

    public class SwitchLanguageRunnable implements Runnable {

        @Override
        public void run() {
            PermissionManager.getInstance().checkPermissionOnline(HomeActivity.this, LocaleUtils.getLanguageCode(HomeActivity.this));
        }
    }

    /**
     * Rereads the overlay permission and stores whether the base permission is granted; runs on
     * the background executor.
     */
    public class PermissionCheckRunnable implements Runnable {

        @Override
        public void run() {
            PermissionState.getInstance().checkOverlayPermission(HomeActivity.this);
            PreferenceStore.getInstance().putBoolean(HomeActivity.this, "is_got_base_permission",
                    PermissionState.getInstance().isBasePermissionGranted(HomeActivity.this));
        }
    }

    public FingerprintTipDialog fingerprintTipDialog;

    /**
     * Starts the home screen with isSwitchLanguage set, which is handled on first window focus;
     * any failure to start is printed and dropped.
     */
    public static void restartForLanguage(Context context) {
        try {
            Intent restartApp = new Intent(context, HomeActivity.class);
            restartApp.putExtra("isSwitchLanguage", true);
            context.startActivity(restartApp);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the activity only weakly, so queued delayed messages do not keep a destroyed activity
     * alive; messages that arrive after it was collected are ignored.
     */
    public static class MainHandler extends Handler {
        public WeakReference<HomeActivity> activityRef;

        public MainHandler(HomeActivity activity) {
            super(Looper.getMainLooper());
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef == null || activityRef.get() == null)
                return;

            final HomeActivity activity = activityRef.get();
            switch (msg.what) {
                case 12:
                    // obj is the boxed boolean put there by sendShowGuide.
                    boolean show = (boolean) msg.obj;
                    activity.permissionDialog = new PermissionGuideDialog(activity, false, show, show, false,
                            false, false);
                    activity.permissionDialog.show();
                    break;
                case 13:
                    // Builds the fingerprint tip card; its show time is stored, and
                    // StartupRunnable's security question check compares against that time.
                    activity.removeTipView();
                    View v = LayoutInflater.from(activity).inflate(R.layout.view_home_tip, null);
                    ((TextView) v.findViewById(R.id.tip_title)).setText(R.string.fingerprint_unlock);
                    ((TextView) v.findViewById(R.id.tip_content)).setText(R.string.enable_fingerprint_unlock_ask);
                    ((TextView) v.findViewById(R.id.tip_set)).setText(R.string.turn_on);
                    v.findViewById(R.id.tip_close).setOnClickListener(
                            new FingerprintTipCloseListener(activity));
                    v.findViewById(R.id.tip_set).setOnClickListener(
                            new FingerprintTipSetListener(activity));

                    activity.tipLayout.addView(v, new LinearLayout.LayoutParams(-1, -2));
                    activity.noFingerprintTip = true;
                    PreferenceStore.getInstance().putLong(activity, "fingerprint_tip_show_time", System.currentTimeMillis());
                    Analytics.logSelectContent(activity, "home_fingerprint_show", "");
                    break;
                case 15:
                    // Polling step of loadAppList.
                    activity.loadAppList();
                    break;
                case 16:
                    LockHomeBannerAd.getInstance().reload(CommonAdActivity.getAdActivity(activity), 2, null);
                    sendEmptyMessageDelayed(17, 500);
                    break;
                case 17:
                    CardAd cardAd = ExitCardAd.getInstance();
                    Activity adActivity = CommonAdActivity.getAdActivity(activity);
                    // Locks the card ad instance while it reloads.
                    synchronized (cardAd) {
                        cardAd.reload(adActivity, 1, null);
                    }
                    break;
                case 18:
                    if (activity.intruderSelfieDialog != null && activity.intruderSelfieDialog.isShowing()) {
                        activity.intruderSelfieDialog.dismiss();
                        activity.intruderSelfieDialog = null;
                    }
                    // Shows the first unchecked intruder photo and the count of unchecked ones,
                    // replacing any selfie dialog already open.
                    IntruderSelfieDialog intruderSelfieDialog = new IntruderSelfieDialog(activity,
                            IntruderPhotoManager.getInstance().firstUnchecked, IntruderPhotoManager.getInstance().uncheckedCount);
                    activity.intruderSelfieDialog = intruderSelfieDialog;
                    intruderSelfieDialog.listener = new SelfieDismissListener(this, activity);
                    intruderSelfieDialog.show();
                    break;
                case 19:
                    IntruderSelfieAskDialog selfieDialog = new IntruderSelfieAskDialog(activity, activity.askRecord);
                    selfieDialog.listener = new IntruderAskListener(activity);
                    selfieDialog.show();
                    break;
                case 20:
                    // The rate prompt gives way to a queued or showing intruder selfie dialog.
                    if (activity.handler.hasMessages(18))
                        break;

                    if (activity.intruderSelfieDialog != null && activity.intruderSelfieDialog.isShowing())
                        break;

                    activity.showRateOrLikeDialog();
                    break;
                case 22:
                    ToastUtils.showToastResourceShort(activity, R.string.purchased_success);
                    break;

                case 21:
                    // Reloads ads only while resumed, with no rate or thanks dialog pending or
                    // shown, and with the quit dialog closed.
                    if (activity.resumed && !RateUsHelper.rateDialogShown && !RateUsHelper.showThanksDialog
                            && !RateUsHelper.askRateFlag && !BrowserApplication.isReady && !AppConfig.getInstance(activity).checked) {
                        if (activity.quitDialog != null && activity.quitDialog.isShowing())
                            break;

                        AdUtils.reloadAds(activity);
                    }
                    break;
                default:
                    break;
            }
        }

        public class SelfieDismissListener implements IntruderSelfieDialog.DismissListener {
            public final HomeActivity activity;

            public SelfieDismissListener(MainHandler mainHandler, HomeActivity activity) {
                this.activity = activity;
            }

        }
    }

    /**
     * Posted on each resume after the first; shows the banner, then requests the next one.
     */
    public class AdRunnable implements Runnable {
        @Override
        public void run() {
            if (isAlive()) {
                showHomeAd(HomeActivity.this);
                preloadHomeAd(HomeActivity.this);
            }
        }
    }

    /**
     * Puts the loaded home banner into homeAdLayout unless a permission guide is showing.
     */
    public static void showHomeAd(HomeActivity homeActivity) {
        if (homeActivity.guideDialog != null && homeActivity.guideDialog.isShowing())
            return;
        if (homeActivity.permissionDialog != null && homeActivity.permissionDialog.isShowing())
            return;
        LockHomeBannerAd.getInstance().showHomeBanner(CommonAdActivity.getAdActivity(homeActivity), homeActivity.homeAdLayout);
    }

    public MenuItem menuItem;

    public IntruderSelfieDialog intruderSelfieDialog;
    /**
     * Intruder records waiting for onResume, which shows them through messages 18 and 19.
     */
    public IntruderRecord pendingRecord, askRecord;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Builds the remove-ads action, settings item and search view; the remove-ads action is
        // visible only when AdUtils.isNativeAdBlocked returns true. The search field's direction
        // follows LocaleUtils.isRtlLanguage.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        removeAdsItem = menu.findItem(R.id.action_remove_ads);
        removeAdsItem.setActionView(getLayoutInflater().inflate(R.layout.menu_no_ads, null));
        if (removeAdsItem.getActionView() != null)
            removeAdsItem.getActionView().setOnClickListener(new RemoveAdsClickListener(this, 0));
        removeAdsItem.setVisible(AdUtils.isNativeAdBlocked(this));

        menu.findItem(R.id.menu_setting).setOnMenuItemClickListener(this::openSettingsFromMenu);
        menuItem = menu.findItem(R.id.menu_search);
        menuItem.setOnActionExpandListener(new SearchExpandListener());

        boolean isRTL = LocaleUtils.isRtlLanguage(this);
        SearchView searchView = (SearchView) menuItem.getActionView();
        // Opens the query field as soon as the search action expands.
        searchView.setIconified(false);
        searchView.setQueryHint(getResources().getString(R.string.search));
        searchView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        AutoCompleteTextView searchText = (SearchView.SearchAutoComplete) searchView
                .findViewById(R.id.search_src_text);
        searchText.setTextColor(getColor(R.color.title_color));
        searchText.setHintTextColor(getColor(R.color.dark_accent_color));
        searchText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        searchText.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
        searchText.setLayoutDirection(isRTL ? View.LAYOUT_DIRECTION_RTL
                : View.LAYOUT_DIRECTION_LTR);
        searchView.setOnQueryTextListener(new SearchQueryListener());
        LinearLayout frameLayout = (LinearLayout) searchView.findViewById(R.id.search_edit_frame);
        frameLayout.setLayoutDirection(isRTL ? View.LAYOUT_DIRECTION_RTL
                : View.LAYOUT_DIRECTION_LTR);
        ((LinearLayout.LayoutParams) frameLayout.getLayoutParams()).leftMargin = 0;
        SearchManager searchManager = (SearchManager) getApplicationContext().getSystemService(
                Context.SEARCH_SERVICE);
        if (searchManager != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        }
        return super.onCreateOptionsMenu(menu);
    }

    private boolean openSettingsFromMenu(MenuItem item) {
        startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
        return true;
    }

    /**
     * Swaps the category pages for the search list on expand and back on collapse; the remove-ads
     * action is hidden during search.
     */
    public class SearchExpandListener implements MenuItem.OnActionExpandListener {
        @Override
        public boolean onMenuItemActionCollapse(MenuItem p1) {
            // Rebuilds the views if any is still missing, e.g. when the menu collapses before
            // setupViews has run.
            if (tipLayout == null || searchRecycler == null
                    || viewPager == null || homeAdLayout == null || categoryLayout == null)
                setupViews();
            tipLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.main_entrance_layout).setVisibility(View.VISIBLE);

            searchRecycler.setVisibility(View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            homeAdLayout.setVisibility(View.VISIBLE);
            categoryLayout.setVisibility(View.VISIBLE);
            // Horizontal paging is turned off while searching and restored here.
            viewPager.setEnableHorizontalScroll(true);

            removeAdsItem.setVisible(AdUtils.isNativeAdBlocked(HomeActivity.this));
            if (searchChanged)
                Analytics.logSelectContent(HomeActivity.this, "home_search_input", "");
            return true;
        }

        @Override
        public boolean onMenuItemActionExpand(MenuItem p1) {
            searchChanged = false;
            removeAdsItem.setVisible(false);
            tipLayout.setVisibility(View.GONE);
            findViewById(R.id.main_entrance_layout).setVisibility(View.GONE);
            refreshSearchListView();
            return true;
        }
    }

    /**
     * Fills the search list with the whole app list, sets a fresh LockAppAdapter and hides the
     * pager, ad slot and tabs. Any error finishes the tracked activities and restarts home through
     * restartForLanguage.
     */
    private void refreshSearchListView() {
        try {
            if (isAlive()) {
                if (displayedApps == null)
                    displayedApps = new ArrayList<>();

                if (searchRecycler == null || viewPager == null
                        || homeAdLayout == null || categoryLayout == null)
                    setupViews();

                LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                layoutManager.X2(1);
                searchRecycler.setLayoutManager(layoutManager);

                displayedApps.clear();
                if (allApps != null)
                    displayedApps.addAll(allApps);
                searchAdapter = new LockAppAdapter(this,
                        displayedApps);
                searchAdapter.listener = new SearchLockListener(this);
                searchRecycler.setAdapter(searchAdapter);
                searchRecycler.setVisibility(View.VISIBLE);

                viewPager.setVisibility(View.GONE);
                homeAdLayout.setVisibility(View.GONE);
                categoryLayout.setVisibility(View.GONE);
                viewPager.setEnableHorizontalScroll(false);
            }
        } catch (Throwable th) {
            ActivityTracker.getInstance().finishActivities();
            HomeActivity.restartForLanguage(HomeActivity.this);
        }
    }

    public class SearchQueryListener implements SearchView.OnQueryTextListener {
        @Override
        public boolean a(String p1) {
            // A query that is empty after trimming restores the full list. Otherwise apps whose
            // label contains the query, ignoring case, are collected: "cam" matches "Camera" and
            // "Webcam", and apps with an empty label are skipped. No match shows the empty view;
            // any exception restarts home.
            try {
                String query = p1.trim();
                if (TextUtils.isEmpty(query)) {
                    displayedApps.clear();
                    displayedApps.addAll(allApps);
                    searchAdapter.query = query;
                    if (displayedApps != null)
                        searchAdapter.items = displayedApps;
                    searchAdapter.notifyDataSetChanged();
                    toggleEmptyView(false);
                } else {
                    searchResults.clear();
                    for (AppInfo app : allApps) {
                        if (TextUtils.isEmpty(app.getLabel()))
                            continue;
                        if (app.getLabel().toLowerCase().contains(query.toLowerCase()))
                            searchResults.add(app);
                    }

                    searchAdapter.query = query;
                    displayedApps.clear();
                    displayedApps.addAll(searchResults);
                    if (displayedApps != null)
                        searchAdapter.items = displayedApps;
                    searchAdapter.notifyDataSetChanged();

                    if (searchResults.isEmpty()) {
                        toggleEmptyView(true);
                    } else {
                        toggleEmptyView(false);

                    }
                    searchChanged = true;
                }
            } catch (Exception ignored) {
                ActivityTracker.getInstance().finishActivities();
                HomeActivity.restartForLanguage(HomeActivity.this);
            }
            // Returns false in every case.
            return false;
        }

        @Override
        public boolean b(String p1) {
            return false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The search item collapses its action view when the views exist; otherwise setupViews
        // runs. Every item is reported handled.
        if (item != null && item.getItemId() == R.id.menu_search) {
            if (tipLayout != null && menuItem != null)
                menuItem.collapseActionView();
            else
                setupViews();
        }
        return true;
    }

    public class IntruderListener implements IntruderPhotoManager.Listener {
    }

    public AppOpsManager.OnOpChangedListener opListener;
    public MenuItem removeAdsItem;

    @Override
    public synchronized void onBackPressed() {
        // Back first tries the rate-or-like prompt; if that is not shown, the quit dialog appears
        // when an exit card ad is loaded, and only otherwise does the activity close.
        if (showRateOrLikeDialog())
            AppLogger.writeDefaultLog(this, String.format("onBackPressed, showAskLikeDialog"));
        else {
            if (ExitCardAd.getInstance().hasAd()) {
                if (quitDialog == null)
                    quitDialog = new QuitAdDialog(this, new QuitListener());
                quitDialog.show();
            } else
                super.onBackPressed();
        }
    }

    public final boolean showRateOrLikeDialog() {

        // Shows the rate dialog when AppConfig.checked is false, LocaleUtils does not report
        // Indonesian, RateUsHelper allows it and askLikeCounts is below 1. Showing sets
        // askLikeCounts to 1 and stores it, so later calls fail this gate while that count holds.
        // Returns true only when shown.
        boolean shouldShow = !AppConfig.getInstance(this).checked && !LocaleUtils.isIndonesian(this)
                && RateUsHelper.shouldShowRateDialog(this)
                && AppConfig.getInstance(this).askLikeCounts < 1;
        boolean shown = false;
        if (shouldShow) {
            // A finishing activity gets no dialog, and the method returns false.
            if (!isFinishing()) {
                RateAppDialog dialog = new RateAppDialog(this);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                shown = true;
            }
            if (shown) {
                PreferenceStore.getInstance().putLong(this, "show_rate_or_like_time", System.currentTimeMillis());
                int txtLikeCounts = 1;
                AppConfig.getInstance(this).askLikeCounts = txtLikeCounts;
                PreferenceStore.getInstance().putInt(this, "show_ask_like_counts", txtLikeCounts, false);

                Analytics.logSelectContent(this, "ask_show", "");
                return true;
            }
        }

        return false;
    }

    public QuitAdDialog quitDialog;

    public class QuitListener implements QuitAdDialog.QuitAdListener {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IntHolder event) {
        if (event != null) {
            if (event.value == 2 || event.value == 1) {
                LockHomeBannerAd.getInstance().showHomeBanner(CommonAdActivity.getAdActivity(HomeActivity.this), homeAdLayout);
            } else if (event.value == 4) {
                InterstitialAdManager interstitialAdManager = InterstitialAdManager.getInstance();
                if (interstitialAdManager.ad != null && interstitialAdManager.ad.isShowing())
                    interstitialAdManager.ad.dismissAd();
            }
        }
    }


    @Override
    public void onDestroy() {
        // Clears pending handler messages so no queued step touches the destroyed activity,
        // dismisses every dialog it owns, releases both ad slots and cancels the fingerprint
        // session.
        super.onDestroy();
        // Drops the interstitial reference held by the shared manager.
        InterstitialAdManager.getInstance().ad = null;
        if (handler != null)
            handler.removeCallbacksAndMessages(null);

        if (intruderSelfieDialog != null && intruderSelfieDialog.isShowing())
            intruderSelfieDialog.dismiss();
        intruderSelfieDialog = null;

        if (guideDialog != null)
            guideDialog.dismiss();
        guideDialog = null;
        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }
        permissionDialog = null;

        if (securityDialog != null)
            securityDialog.dismiss();
        securityDialog = null;
        if (fingerprintTipDialog != null && fingerprintTipDialog.isShowing())
            fingerprintTipDialog.dismiss();
        fingerprintTipDialog = null;

        if (fingerprintDialog != null && fingerprintDialog.isShowing())
            fingerprintDialog.dismiss();
        fingerprintDialog = null;

        if (quitDialog != null && quitDialog.isShowing())
            quitDialog.dismiss();
        quitDialog = null;
        LockHomeBannerAd.getInstance().destroyAdView();
        LockHomeBannerAd.getInstance().release(CommonAdActivity.getAdActivity(this));
        ExitCardAd.getInstance().destroyAdView();
        ExitCardAd.getInstance().release(CommonAdActivity.getAdActivity(this));
        if (fingerprintSession != null)
            fingerprintSession.cancel();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 102400 is the notification permission request on Android 13 and later; when
        // notifications are enabled, NotificationHelper's notification is posted with id 1.
        if (NotificationPermission.isAndroid13OrLater() && requestCode == 102400) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            AppLogger.logToFile("onRequestPermissionsResult, isEnabled:"
                    + notificationManager.areNotificationsEnabled());
            if (notificationManager.areNotificationsEnabled()) {
                notificationManager.notify(1,
                        NotificationHelper.getInstance().buildNotification(this));
            }
        }
    }

    public void onPermissionDialogDismissed() {
        // If the second permission dialog is still showing with isKilled set,
        // LockService.isLockDisabled is set, and the next StartupRunnable then reopens the guide.
        if (permissionDialog != null && permissionDialog.isShowing()) {
            if (permissionDialog.isKilled)
                LockService.isLockDisabled = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Token event) {
        // Asks AppConfig to rebuild its launchable-app list.
        AppConfig.getInstance(this).refreshAppList(getApplicationContext());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AppListUpdatedEvent event) {
        // Ignored until setupViews has created the category adapter; then the pages take the new
        // list and the startup checks run again.
        if (categoryAdapter != null) {
            allApps = AppConfig.getInstance(this).launchableApps;
            categoryAdapter.setItems(allApps);
            categoryAdapter.notifyDataSetChanged();
            runStartupChecks();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshEvent event) {
        AppConfig.getInstance(this).refreshAppList(getApplicationContext());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Blank event) {
        // If the security question card is up, it is removed and the tip recorded as shown.
        if (securityTipShown) {
            removeTipView();
            AppConfig.getInstance(HomeActivity.this).securityQuestionTipShown = true;
            PreferenceStore.getInstance().putBoolean(HomeActivity.this, "has_show_security_question_tip", true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Spacer event) {
        // If the fingerprint card is up, it is removed, the tip is stored as shown and a toast
        // confirms fingerprint unlock.
        if (noFingerprintTip) {
            removeTipView();
            AppConfig.getInstance(this).noFingerprintTipShown = true;
            PreferenceStore.getInstance().putBoolean(this, "is_showed_no_fingerprint_tip", true);
            ToastUtils.showToastResourceShort(getApplicationContext(), R.string.fingerprint_unlock_enabled);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NameHolder event) {
        // Routes a permission request from the base guide: "permission_access_usage" opens usage
        // access and marks it with true, "permission_overlay_window" opens overlay settings and
        // marks it with false; other names, and any event while the guide is closed, are ignored.
        if (event != null && !TextUtils.isEmpty(event.name)) {
            if (guideDialog != null && guideDialog.isShowing()) {
                if (TextUtils.equals(event.name, "permission_access_usage")) {
                    PermissionGuideDialog dialog = guideDialog;
                    Activity activity = dialog.getActivity();
                    if (activity == null)
                        return;
                    PermissionManager.getInstance().requestUsageAccess(activity);
                    dialog.markPermissionRequested(true);
                } else if (TextUtils.equals(event.name, "permission_overlay_window")) {
                    PermissionGuideDialog dialog = guideDialog;
                    Activity activity = dialog.getActivity();
                    if (activity != null) {
                        PermissionManager.getInstance().requestOverlayPermission(activity);
                        dialog.markPermissionRequested(false);
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Tag event) {
        // Rebuilds the options menu so onCreateOptionsMenu re-evaluates the remove-ads visibility.
        invalidateOptionsMenu();
    }

}
