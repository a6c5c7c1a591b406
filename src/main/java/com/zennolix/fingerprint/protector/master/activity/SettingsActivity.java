/*
 * Runs the app-lock settings screen: each row toggles or opens one option, writes the new value
 * both to the in-memory AppConfig singleton and to PreferenceStore, and logs an analytics event.
 * onCreate binds every row to the single onClick dispatcher and reads the current state of each
 * option. onResume re-syncs the parts that can change while the screen is hidden: fingerprint
 * enrolment, granted permissions, the relock text and the rate-us row. Delayed UI work goes
 * through MainHandler on the main looper, and dialogs are held in fields so onDestroy can dismiss
 * them.
 */
package com.zennolix.fingerprint.protector.master.activity;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import app.ads.AdUtils;
import adapter.ReLockOptionAdapter;
import app.config.AppConfig;
import app.config.Analytics;
import app.config.AppLogger;
import app.config.BackgroundExecutor;
import app.config.DeviceAdminHelper;
import app.config.DisplayHelper;
import app.config.FingerprintHelper;
import app.config.LocaleUtils;
import app.config.PreferenceStore;
import app.config.UiUtils;
import consent.ConsentHelper;
import dialog.BaseDialog;
import dialog.ConfirmDialog;
import app.dialog.FingerprintTipDialog;
import app.dialog.FingerprintUnlockDialog;
import app.dialog.PermissionGuideDialog;
import app.dialog.PermissionPromptDialog;
import app.dialog.SecurityQuestionCard;
import app.dialog.SecurityQuestionDialog;
import event.LockStateEvent;
import app.fingerprint.FingerprintSession;
import app.helpers.ToastUtils;
import model.AppIconInfo;
import listeners.LanguageSelectListener;
import listeners.PasswordTypeAdapter;
import listeners.PasswordTypeDismissListener;
import listeners.PasswordTypeListener;
import listeners.ReLockDismissListener;
import listeners.ReLockListener;
import listeners.RemoveAdListener;
import app.lock.misc.LauncherAliasManager;
import app.lock.misc.LockServiceController;
import app.lock.misc.PatternStyleHelper;
import app.lock.misc.RateUsHelper;
import app.model.ServiceEvent;
import app.model.Spacer;
import permission.PermissionManager;
import permission.PermissionState;
import app.ads.loader.CleanupTask;
import app.ads.loader.StringAppender;
import app.ads.loader.StringUtils;
import feedback2.BaseFeedbackActivity;
import app.util.AppUtils;

import com.zennolix.common.activity.FeedbackActivity;
import com.zennolix.common.receiver.DeviceManagerReceiver;
import com.zennolix.fingerprint.protector.master.R;
import com.zennolix.fingerprint.protector.master.ads.IabLife;
import com.zennolix.fingerprint.protector.master.base.LockApplication;
import com.zennolix.fingerprint.protector.master.service.ServiceProtectWorker;
import com.zennolix.fingerprint.protector.master.view.PasswordTypePopup;
import com.zennolix.fingerprint.protector.master.view.ReLockOptionPopup;
import com.zennolix.fingerprint.protector.master.view.RemoveAdView;
import com.zennolix.fingerprint.protector.master.view.RippleView;

import dev.inapp.common.core.activity.PolicyActivity;

import g3.o_2;
import g3.u_2;
import g3.v_2;

import java.io.IOException;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;

public class SettingsActivity extends BaseFeedbackActivity implements View.OnClickListener {
    /**
     * Request code passed to DeviceAdminHelper.requestAdmin and matched again in onActivityResult;
     * it must stay distinct from 100 and 101, which that method treats as password-save results.
     */
    private static final int REQUEST_CODE_UNINSTALL_ADMIN = 102;
    public Toolbar toolbar;
    public View shareFriendsLayout;
    public View rateUsLayout;
    public View policyLayout;
    public TextView passwordTypeResult;
    public ScrollView scrollView;
    public TextView appVersionText;
    public PermissionGuideDialog solveProblemDialog;
    public View languageOptionsLayout;
    public TextView relockOptionTip;
    public View relockOptionLayout;
    public View relockOptionArrow;

    public SwitchCompat enableLockSwitch;
    public SwitchCompat uninstallProtectionSwitch;
    public SwitchCompat lockNewAppSwitch;

    public SwitchCompat hidePatternsSwitch;

    /**
     * Hardware support resolved once in onCreate, either live or from the value cached on
     * AppConfig; while false, the fingerprint row opens only a tip dialog and the switch is always
     * shown off.
     */
    public boolean fingerprintHardwareSupported;
    /**
     * Whether fingerprints were usable when the screen was created; onResume compares it with the
     * live state to switch the stored setting off only when fingerprint use was lost after
     * creation.
     */
    public boolean fingerprintAvailable;
    public FingerprintSession fingerprintHelper;
    public FingerprintUnlockDialog fingerprintDialog;
    public View fingerprintLayout;
    public SwitchCompat fingerprintSwitch;
    public View patternLayout;

    public SwitchCompat randomKeyboardSwitch;
    public View randomKeyboardLayout;

    public ImageView fakeIconImage;
    public TextView fakeIconAppName;

    /**
     * Bound to the main looper, so every delayed message below runs on the UI thread whichever
     * thread posts it.
     */
    public final Handler mainHandler = new MainHandler(Looper.getMainLooper());

    public RemoveAdView removeAdView;
    public IabLife removeAdBilling;
    public AlertDialog languageDialog;
    public PermissionPromptDialog uninstallDialog;
    public View passwordTypeArrow;
    public View passwordTypeClickArea;
    public ReLockOptionPopup relockOptionPopup;
    public SecurityQuestionDialog questionDialog;
    public View securityQuestionsLayout;
    public View solveProblemLayout;
    public SwitchCompat hideGallerySwitch;
    public SwitchCompat inputVibrationSwitch;
    /**
     * Cached copy of the is_first_switch_fingerprint preference; null until the first fingerprint
     * toggle, so the preference is read at most once per activity instance.
     */
    public Boolean firstFingerprintSwitch;
    public SecurityQuestionCard protectionDialog;
    /**
     * Set when the feedback email is launched and cleared in onResume, so back is ignored until
     * the screen is resumed again.
     */
    private boolean backPressBlocked;
    public boolean faqPasswordType;
    /**
     * Set by handleFaqIntent for any non-null intent; onCreate tests it to decide whether to post
     * the CleanupTask.
     */
    public boolean faqHandled;
    public boolean faqSetFingerprint;
    public boolean faqChangePassword;
    public boolean faqPreventUninstall;
    public boolean faqRelockSetting;
    public boolean faqHideApp;
    public boolean faqFeedback;

    @Override
    public boolean canGoBack() {
        // Back is refused while feedback is pending or while the permission guide or fingerprint
        // dialog is showing; the relock popup is still handed l() before those checks run.
        if (backPressBlocked) {
            return false;
        }
        if (relockOptionPopup != null) {
            relockOptionPopup.l();
        }
        if (solveProblemDialog != null && solveProblemDialog.isShowing()) {
            return false;
        }
        if (fingerprintDialog != null && fingerprintDialog.isShowing()) {
            return false;
        }
        return super.canGoBack();
    }

    @Override
    public boolean isSwipeEnabled() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        // The authenticator is created here and again in onResume, because onPause cancels it each
        // time the screen is hidden.
        fingerprintHelper = FingerprintHelper.createAuthenticator(this);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.main_setting);
        s0(toolbar);
        k0().u(true);

        removeAdView = findViewById(R.id.remove_ad_view);
        removeAdBilling = new IabLife(this, new RemoveAdListener(this));
        a().a(removeAdBilling);

        removeAdView.setOnClickListener(this);
        boolean fullAdBlocked = AdUtils.isFullAdBlocked(this);
        // The remove-ad row is visible only when AdUtils.isFullAdBlocked reports true for this
        // context.
        removeAdView.setVisibility(fullAdBlocked ? View.VISIBLE : View.GONE);

        RelativeLayout tipLayout = findViewById(R.id.tip_layout);

        findViewById(R.id.feedback_layout).setOnClickListener(this);
        findViewById(R.id.faq_layout).setOnClickListener(this);

        passwordTypeResult = findViewById(R.id.password_type_result);
        passwordTypeArrow = findViewById(R.id.password_type_arrow);

        randomKeyboardLayout = findViewById(R.id.random_keyboard_layout);
        randomKeyboardLayout.setOnClickListener(this);
        randomKeyboardSwitch = findViewById(R.id.random_keyboard_sc);

        findViewById(R.id.change_password_layout).setOnClickListener(this);
        findViewById(R.id.enable_lock_layout).setOnClickListener(this);

        enableLockSwitch = findViewById(R.id.enable_lock_sc);
        // Switch states come from the AppConfig singleton, so they reflect changes made elsewhere
        // in the process before this screen opened.
        enableLockSwitch.setChecked(AppConfig.getInstance(this).lockEnabled);

        TextView lockStatusTip = findViewById(R.id.lock_status_tip);
        lockStatusTip.setText(getString(R.string.app_lock_tip, getString(R.string.app_name_short)));

        securityQuestionsLayout = findViewById(R.id.security_questions_layout);
        securityQuestionsLayout.setOnClickListener(this);

        findViewById(R.id.input_vibration_layout).setOnClickListener(this);
        inputVibrationSwitch = findViewById(R.id.input_vibration_sc);
        inputVibrationSwitch.setChecked(AppConfig.getInstance(this).inputVibration);

        relockOptionLayout = findViewById(R.id.relock_option_layout);
        relockOptionLayout.setOnClickListener(this);

        relockOptionArrow = findViewById(R.id.relock_option_arrow);
        relockOptionTip = findViewById(R.id.relock_option_tip);

        findViewById(R.id.fake_icon_layout).setOnClickListener(this);
        fakeIconImage = findViewById(R.id.fake_icon_set_icon);
        fakeIconAppName = findViewById(R.id.fake_icon_app_name);
        LauncherAliasManager launcherAliasManager = LauncherAliasManager.getInstance();
        // currentAlias lives on the LauncherAliasManager singleton; it is resolved here only when
        // still null, by finding the alias whose suffix equals the saved fakeIconLabel, and the
        // first match wins. With no match it stays null and the preview views keep their layout
        // defaults.
        if (launcherAliasManager.currentAlias == null) {
            String fakeIconLabel = AppConfig.getInstance(this).fakeIconLabel;
            for (AppIconInfo iconInfo : launcherAliasManager.getAliases(this)) {
                if (TextUtils.equals(iconInfo.suffix, fakeIconLabel)) {
                    launcherAliasManager.currentAlias = iconInfo;
                    break;
                }
            }
        }
        if (launcherAliasManager.currentAlias != null) {
            // An alias of type 1 hides the icon preview and name; any other type shows its icon
            // resource and app name.
            if (launcherAliasManager.currentAlias.type == 1) {
                fakeIconImage.setVisibility(View.GONE);
                fakeIconAppName.setVisibility(View.GONE);
            } else {
                fakeIconImage.setVisibility(View.VISIBLE);
                fakeIconAppName.setVisibility(View.VISIBLE);
                fakeIconImage.setImageResource(launcherAliasManager.currentAlias.iconRes);
                fakeIconAppName.setText(launcherAliasManager.currentAlias.getAppName());
            }
        }

        solveProblemLayout = findViewById(R.id.solve_problem_layout);
        solveProblemLayout.setOnClickListener(this);

        findViewById(R.id.hide_gallery_layout).setOnClickListener(this);
        hideGallerySwitch = findViewById(R.id.hide_gallery_sc);
        // The hide-from-gallery option defaults to on when the preference has never been written.
        hideGallerySwitch.setChecked(PreferenceStore.getInstance().getBoolean2(this, "enable_hide_from_gallery", true));

        findViewById(R.id.uninstall_protection_layout).setOnClickListener(this);
        uninstallProtectionSwitch = findViewById(R.id.uninstall_protection_sc);
        // Uninstall protection has no stored flag; the switch mirrors whether this app is
        // currently an active device admin.
        uninstallProtectionSwitch.setChecked(DeviceAdminHelper.getInstance().isAdminActive(this));

        findViewById(R.id.lock_new_app_layout).setOnClickListener(this);
        lockNewAppSwitch = findViewById(R.id.lock_new_app_sc);
        lockNewAppSwitch.setChecked(AppConfig.getInstance(this).lockNewApp);

        languageOptionsLayout = findViewById(R.id.language_options_layout);
        languageOptionsLayout.setOnClickListener(this);
        TextView languageOptionsResult = findViewById(R.id.language_options_result);
        languageOptionsResult.setText(LocaleUtils.getLanguageName(this));

        passwordTypeClickArea = findViewById(R.id.password_type_click_area);
        passwordTypeClickArea.setOnClickListener(this);

        patternLayout = findViewById(R.id.hide_patterns_layout);
        patternLayout.setOnClickListener(this);
        hidePatternsSwitch = findViewById(R.id.hide_patterns_sc);
        hidePatternsSwitch.setChecked(AppConfig.getInstance(this).hideUnlockPath);

        // Must run after patternLayout and randomKeyboardLayout are looked up, since it toggles
        // their visibility.
        updatePasswordTypeText();

        // The troubleshooting row shows only while needsPermissionSetup finds some guide, battery
        // or auto-start step still applicable.
        solveProblemLayout.setVisibility(needsPermissionSetup() ? View.VISIBLE : View.GONE);

        fingerprintLayout = findViewById(R.id.enable_fingerprint_layout);
        fingerprintLayout.setOnClickListener(this);
        fingerprintSwitch = findViewById(R.id.enable_fingerprint_sc);
        AppConfig appConfig = AppConfig.getInstance(this);
        FingerprintSession session = FingerprintHelper.createAuthenticator(this);
        boolean hardwareSupported;
        // With realtime checking, support is asked of FingerprintHelper on every creation;
        // otherwise checkResult is run only when the cached Boolean is null and the result is kept
        // on AppConfig for later screens.
        if (appConfig.realtimeFingerprintCheck) {
            hardwareSupported = FingerprintHelper.isFingerprintEnabled(this, session);
        } else {
            // the cached result is used unless a realtime check is required
            if (appConfig.fingerprintHardwareSupported == null) {
                appConfig.fingerprintHardwareSupported = FingerprintHelper.checkResult(session);
            }
            hardwareSupported = appConfig.fingerprintHardwareSupported;
        }
        fingerprintHardwareSupported = hardwareSupported;
        AppLogger.writeDefaultLog(this, String.format("isFingerprintHardwareSupport:%b", hardwareSupported));
        // Uses the fingerprintHelper field, not the local session, so this snapshot matches the
        // authenticator that onResume and onClick later query.
        fingerprintAvailable = FingerprintHelper.isFingerprintAvailable(this, fingerprintHelper);

        if (AppConfig.getInstance(this).pendingSave) {
            // While AppConfig reports pendingSave, the fingerprint row is hidden for the life of
            // this screen.
            findViewById(R.id.enable_fingerprint_layout).setVisibility(View.GONE);
        }

        shareFriendsLayout = findViewById(R.id.share_friends_layout);
        shareFriendsLayout.setOnClickListener(this);
        rateUsLayout = findViewById(R.id.rate_us_layout);
        // The rate-us row is hidden for Indonesian locales here; onResume can also hide it after a
        // five-star rating.
        if (LocaleUtils.isIndonesian(this)) {
            rateUsLayout.setVisibility(View.GONE);
        }
        rateUsLayout.setOnClickListener(this);
        policyLayout = findViewById(R.id.policy_layout);
        policyLayout.setOnClickListener(this);
        appVersionText = findViewById(R.id.app_version);
        // The version label is built once and kept in the static UiUtils.cachedString, so later
        // openings skip the package and asset lookups.
        if (UiUtils.cachedString == null) {
            PackageInfo packageInfo = null;
            try {
                packageInfo = getPackageManager().getPackageInfo(getPackageName(), 16384);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (packageInfo != null) {
                String versionName = packageInfo.versionName;
                // The version code becomes a string; for versionName 2.1, code 35 and no version
                // key in the asset file, cachedString is 2.1(35) and the label reads Version
                // 2.1(35).
                String versionCode = StringAppender.appendIntAndString(new StringBuilder(), packageInfo.versionCode, "");
                try {
                    // an optional extra version tag is read from the bundled assets
                    Properties properties = new Properties();
                    try {
                        properties.load(getAssets().open("config.properties"));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // A missing asset file is only logged, leaving the Properties empty, so the
                    // optional tag falls back to an empty string.
                    String configVersion = properties.containsKey("version") ? properties.getProperty("version") : "";
                    UiUtils.cachedString = String.format("%s(%s)%s", versionName, versionCode, configVersion);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        appVersionText.setText(String.format("Version %s", UiUtils.cachedString));
        appVersionText.setOnClickListener(this);

        AppLogger.writeDefaultLog(this, "AppLock:" + AppConfig.getInstance(this).lockEnabled);
        AppLogger.writeDefaultLog(this, "ReLockOption:" + AppConfig.getInstance(this).lockMode);

        Analytics.logSelectContent(this, "set_show", "");

        // Any FAQ extras on the launching intent schedule a scroll to the matching row 100 ms
        // later, after layout has run.
        handleFaqIntent(getIntent());
        if (faqHandled) {
            return;
        }
        BackgroundExecutor.handler.postDelayed(new CleanupTask(this, 3), 10L);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent on a running instance reapplies the FAQ extras, so a fresh FAQ link scrolls
        // to its own row.
        handleFaqIntent(intent);
    }

    public final void updatePasswordTypeText() {
        // When isNoPassword is true the label reads pattern and only the hide-pattern row is
        // shown; otherwise it reads PIN, the random-keyboard row is shown and its switch is
        // reloaded from AppConfig.
        if (AppConfig.getInstance(this).isNoPassword()) {
            passwordTypeResult.setText(R.string.pattern);
            patternLayout.setVisibility(View.VISIBLE);
            randomKeyboardLayout.setVisibility(View.GONE);
        } else {
            passwordTypeResult.setText(R.string.xlock_pin);
            patternLayout.setVisibility(View.GONE);
            randomKeyboardLayout.setVisibility(View.VISIBLE);
            randomKeyboardSwitch.setChecked(AppConfig.getInstance(this).randomKeyboard);
        }
    }

    public final void handleFaqIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // Each FAQ flag is overwritten on every intent, so flags from an earlier intent do not
        // carry over; an absent extra reads as false.
        faqPasswordType = intent.getBooleanExtra("faq_password_type", false);
        faqSetFingerprint = intent.getBooleanExtra("faq_set_fingerprint", false);
        faqChangePassword = intent.getBooleanExtra("faq_change_password", false);
        faqPreventUninstall = intent.getBooleanExtra("faq_prevent_uninstall", false);
        faqRelockSetting = intent.getBooleanExtra("faq_relock_setting", false);
        faqHideApp = intent.getBooleanExtra("faq_hide_app", false);
        faqFeedback = intent.getBooleanExtra("faq_feedback", false);
        if (!faqPasswordType && !faqSetFingerprint && !faqChangePassword && !faqPreventUninstall && !faqRelockSetting) {
            boolean hideApp = faqHideApp;
        }
        faqHandled = true;
        // The scroll target is chosen in MainHandler, where the first true flag in its fixed order
        // wins.
        mainHandler.sendEmptyMessageDelayed(MainHandler.FAQ_SCROLL_LANDING, 100L);
    }

    /**
     * Scrolls so the view's screen Y minus the scroll view's height, floored at 0, becomes the
     * scroll offset, then ripples the view; a view at screen Y 2500 inside an 1800-pixel scroll
     * view gives offset 700, one at Y 900 gives 0.
     */
    public final void scrollToView(View view) {
        if (scrollView == null) {
            // The scroll view is looked up lazily on first use because onCreate never binds it.
            scrollView = findViewById(R.id.scroll_view);
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int scrollY = location[1] - scrollView.getMeasuredHeight();
        if (scrollY < 0) {
            scrollY = 0;
        }
        scrollView.smoothScrollTo(0, scrollY);
        RippleView.showRipple(view);
    }

    @Override
    public void onResume() {
        super.onResume();

        backPressBlocked = false;

        // A new authenticator replaces the one cancelled in onPause, and is used by every
        // fingerprint check below.
        fingerprintHelper = FingerprintHelper.createAuthenticator(this);
        // If the enrol-fingerprint dialog is still open and fingerprints now exist, the dialog
        // gets the new authenticator, drops its queued messages and switches to its
        // already-enabled state.
        if (fingerprintDialog != null && fingerprintDialog.isShowing()) {
            if (FingerprintHelper.hasFingerprintsEnrolled(fingerprintHelper)) {
                fingerprintDialog.lockInfo = fingerprintHelper;
                fingerprintDialog.cancelPendingMessages();
                fingerprintDialog.showAlreadyEnabled();
            }
        }
        // Without hardware support the switch is always off; with support but no usable
        // fingerprints it is also off, and the stored setting is cleared only if fingerprints were
        // usable in onCreate.
        if (fingerprintHardwareSupported) {
            if (FingerprintHelper.isFingerprintAvailable(this, fingerprintHelper)) {
                fingerprintSwitch.setChecked(AppConfig.getInstance(this).fingerprintEnabled);
            } else {
                fingerprintSwitch.setChecked(false);
                if (fingerprintAvailable) {
                    AppConfig.getInstance(this).setFingerprintEnabled(this, false);
                }
            }
        } else {
            fingerprintSwitch.setChecked(false);
        }

        // Once every permission in the open guide dialog is granted, the dialog closes, the row is
        // re-evaluated, the locale is reapplied and a success toast appears; while any permission
        // is missing the dialog stays open.
        if (solveProblemDialog != null && solveProblemDialog.isShowing() &&
                solveProblemDialog.allPermissionsGranted()) {

            solveProblemDialog.dismiss();

            PermissionState.getInstance().markApplyMore(this);
            solveProblemLayout.setVisibility(needsPermissionSetup() ? View.VISIBLE : View.GONE);

            LocaleUtils.applyLocale(this);

            ToastUtils.showToastText(this, getString(R.string.permission_required_successfully), false, false);
        }

        RateUsHelper.showThanksDialog(this);

        updateReLockOptionText();
        // After a finished rating with 5 stars saved, the rate-us row is hidden; any other star
        // count keeps it.
        if (RateUsHelper.isRateUsDone() && PreferenceStore.getInstance().getIntWithDefault(this, "rate_us_stars", 0) == 5) {
            rateUsLayout.setVisibility(View.GONE);
        }

    }

    public final boolean needsPermissionSetup() {
        // True when a permission guide exists and either no battery guide is needed or battery
        // optimisation is not yet ignored, or whenever auto-start setup is available regardless of
        // the rest.
        return (PermissionManager.getInstance().isGuideAvailable() && (!PermissionManager.getInstance().needsBatteryGuide() || !PermissionManager.getInstance().isBatteryOptimizationIgnored(this))) || PermissionManager.getInstance().isAutoStartAvailable();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Cancels any running fingerprint authentication while the screen is not in front;
        // onResume creates a fresh authenticator.
        if (fingerprintHelper != null) {
            fingerprintHelper.cancel();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is the rate-us action matched in onOptionsItemSelected.
        MenuItem rateItem = menu.add(0, 1, 0, "");
        if (LocaleUtils.isRtlLayout(this)) {
            rateItem.setIcon(R.drawable.ic_settings_rateus_rtl);
        } else {
            rateItem.setIcon(R.drawable.ic_settings_rateus);
            // Only the left-to-right icon is tinted white; the RTL drawable is used untinted.
            UiUtils.tintDrawable(this, rateItem.getIcon(), R.color.white);
        }
        rateItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // Shown unless the rating is done with 5 stars, and never for Indonesian locales, matching
        // the rules for the rate-us row.
        rateItem.setVisible((!RateUsHelper.isRateUsDone() || PreferenceStore.getInstance().getIntWithDefault(this, "rate_us_stars", 0) != 5) && !LocaleUtils.isIndonesian(this));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item != null && item.getItemId() == 1) {
            RateUsHelper.showRateDialog(this);
            // The time the rating dialog was shown is recorded in milliseconds; the menu action
            // and the rate-us row store the same key.
            PreferenceStore.getInstance().putLong(this, "show_rate_or_like_time", System.currentTimeMillis());
            Analytics.logSelectContent(this, "set_rateicon_click", "");
            return true;
        }
        // Other items are passed to the superclass but the result is ignored; the method reports
        // every item as handled.
        super.onOptionsItemSelected(item);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops authentication before the dialogs are released.
        if (fingerprintHelper != null) {
            fingerprintHelper.cancel();
        }
        if (isDestroyed()) {
            return;
        }
        // Each dialog is dismissed only if showing and its field is cleared so the destroyed
        // activity is not referenced through it.
        if (solveProblemDialog != null && solveProblemDialog.isShowing()) {
            solveProblemDialog.dismiss();
        }
        solveProblemDialog = null;

        if (fingerprintDialog != null && fingerprintDialog.isShowing()) {
            fingerprintDialog.dismiss();
        }
        fingerprintDialog = null;

        if (languageDialog != null && languageDialog.isShowing()) {
            languageDialog.dismiss();
        }
        languageDialog = null;
        if (uninstallDialog != null && uninstallDialog.isShowing()) {
            uninstallDialog.dismiss();
        }
        uninstallDialog = null;
        if (protectionDialog != null && protectionDialog.isShowing()) {
            protectionDialog.dismiss();
        }
        protectionDialog = null;
        if (questionDialog != null && questionDialog.isShowing()) {
            questionDialog.dismiss();
        }
        questionDialog = null;
    }

    @Override
    public void onClick(View view) {
        // Every row registered in onCreate is routed through this switch by view id; ids without a
        // case are ignored.
        switch (view.getId()) {
            case R.id.share_friends_layout: {
                String appName = getResources().getString(R.string.app_name);
                try {
                    // The share text combines the app name with a store listing address built from
                    // this package name; a failure to start the chooser is only logged.
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, appName);
                    shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_with_friends_text, appName, "https://play.google.com/store/apps/details?id=" + getPackageName()));
                    startActivity(Intent.createChooser(shareIntent, getString(R.string.share_with_friend)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Analytics.logSelectContent(this, "set_share_click", "");
                break;
            }
            case R.id.feedback_layout:
                FeedbackActivity.startFeedbackEmail(this);
                // Blocks back until onResume runs, that is until the user returns from the
                // feedback email.
                backPressBlocked = true;
                Analytics.logSelectContent(this, "set_fdback_click", "");
                break;
            case R.id.faq_layout:
                try {
                    startActivity(new Intent(this, InstructionsActivity.class));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                break;
            case R.id.rate_us_layout: {
                RateUsHelper.showRateDialog(this);
                PreferenceStore.getInstance().putLong(this,
                        "show_rate_or_like_time", System.currentTimeMillis());
                Analytics.logSelectContent(this, "set_rateus_click", "");
                break;
            }
            case R.id.policy_layout: {
                String title = getString(R.string.privacy_policy);
                Intent intent = new Intent(this, PolicyActivity.class);
                // The policy page address gets the locale parameter from ConsentHelper appended,
                // so the page can match the app language.
                String url = StringAppender.create("https://policy.example/privacy").append(ConsentHelper.getLocaleParam(this)).toString();
                intent.putExtra("url", url);
                intent.putExtra("color", 0xFF000000);
                intent.putExtra("email", "support@policy.example");
                intent.putExtra("title", title);
                intent.putExtra("dark", false);
                startActivity(intent);

                AppUtils.getInstance().logMessage(this, "Consent: open Policy Activity");
                Analytics.logSelectContent(this, "set_policy_click", "");
                break;
            }
            case R.id.change_password_layout:
                InitLockPasswordActivity.startResetPassword(this, false);
                Analytics.logSelectContent(this, "set_change_click", "");
                break;
            case R.id.enable_lock_layout: {
                // The switch is flipped first and its new state is then written to AppConfig and
                // to the lock_enable preference, and a LockStateEvent carrying it is passed to
                // oj.c_2.c().l.
                enableLockSwitch.setChecked(!enableLockSwitch.isChecked());
                boolean isOn = enableLockSwitch.isChecked();
                AppConfig.getInstance(this).lockEnabled = isOn;
                PreferenceStore.getInstance().putBoolean(this, "lock_enable", isOn);
                oj.c_2.c().l(new LockStateEvent(isOn));

                // Turning the lock on starts the lock timer at once and, 500 ms later on the
                // background handler, enqueues the protect worker; turning it off stops the lock
                // service.
                if (isOn) {
                    LockServiceController.getInstance().startLockTimer(this);
                    BackgroundExecutor.handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // schedules the periodic worker that keeps the lock service alive
                            Context context = LockApplication.appContext;
                            AppLogger.log("ProtectWorkerStarter, repeatTime:15");
                            // Periodic request for ServiceProtectWorker with a 15-minute repeat,
                            // tagged protect_service_work.
                            v_2.a_2<o_2.a_2, o_2> requestBuilder = new o_2.a_2(ServiceProtectWorker.class, 15L,
                                    TimeUnit.MINUTES);
                            requestBuilder.a("protect_service_work");
                            ((h3.i_2) u_2.d(context)).b(requestBuilder.b());
                        }
                    }, 500L);
                } else {
                    LockServiceController.getInstance().stopService(this, false);
                }

                if (!isOn) {
                    Analytics.logSelectContent(this, "set_applock_close", "");
                }
                break;
            }
            case R.id.uninstall_protection_layout: {
                // The switch is flipped only to learn the intended state for the analytics value,
                // then flipped back, so it keeps showing the real admin state until
                // onActivityResult or the handler re-reads it.
                uninstallProtectionSwitch.setChecked(!uninstallProtectionSwitch.isChecked());
                boolean isOn = uninstallProtectionSwitch.isChecked();
                Analytics.logSelectContent(this, "set_unitstall_click", !isOn ? "off" : "on");
                uninstallProtectionSwitch.setChecked(!isOn);
                // If admin is active, a confirmation handled by DeviceAdminCallback offers to turn
                // protection off; otherwise a permission prompt handled by
                // UninstallPermissionCallback leads to the admin request.
                if (DeviceAdminHelper.getInstance().isAdminActive(this)) {
                    ConfirmDialog confirmDialog = new ConfirmDialog(this,
                            getString(R.string.notice),
                            getString(R.string.disable_uninstall_protection_toast),
                            getString(R.string.cancel),
                            getString(R.string.turn_off));
                    confirmDialog.listener = new DeviceAdminCallback();
                    confirmDialog.show();
                } else {
                    uninstallDialog = new PermissionPromptDialog(this, 0);
                    uninstallDialog.listener = new UninstallPermissionCallback();
                    uninstallDialog.show();
                }
                break;
            }
            case R.id.lock_new_app_layout:
                lockNewAppSwitch.setChecked(!lockNewAppSwitch.isChecked());
                // The lock-new-apps choice is stored in AppConfig and in enable_lock_new_app;
                // analytics fire only when it is turned off.
                AppConfig.getInstance(this).lockNewApp = lockNewAppSwitch.isChecked();
                PreferenceStore.getInstance().putBoolean(this, "enable_lock_new_app", lockNewAppSwitch.isChecked());
                if (!lockNewAppSwitch.isChecked()) {
                    Analytics.logSelectContent(this, "set_locknew_close", "");
                }
                break;
            case R.id.fake_icon_layout:
                Analytics.logSelectContent(this, "set_iconcmf_click", "");
                startActivity(new Intent(this, FakeIconActivity.class));
                break;
            case R.id.solve_problem_layout:
                // The dialog is kept in a field so onResume can close it once every permission is
                // granted and canGoBack can block back while it shows.
                solveProblemDialog = new PermissionGuideDialog(this,
                        false, true, false,
                        true, false, true);
                solveProblemDialog.show();
                Analytics.logSelectContent(this, "set_permission_click", "");
                break;
            case R.id.hide_gallery_layout:
                // Only the preference is written here; no AppConfig field tracks this option.
                hideGallerySwitch.setChecked(!hideGallerySwitch.isChecked());
                PreferenceStore.getInstance().putBoolean(this, "enable_hide_from_gallery", hideGallerySwitch.isChecked());
                break;
            case R.id.password_type_click_area:
                // The popup lists password types through PasswordTypeAdapter, reports a choice to
                // PasswordTypeListener and is positioned from the menu anchor view.
                PasswordTypePopup popup = new PasswordTypePopup(this,
                        new PasswordTypeAdapter(this));
                popup.f0(new PasswordTypeListener(this));
                popup.e0(new PasswordTypeDismissListener(this));
                View anchor = findViewById(R.id.pwdtype_menu_anchor_view);
                popup.k0(anchor);
                break;
            case R.id.language_options_layout:
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.LanguageAlertStyle);
                alertDialog.s(R.string.change_language_title);
                // The current language index from AppConfig is preselected; LanguageSelectListener
                // handles the choice.
                alertDialog.setSingleChoiceItems(LocaleUtils.languageNames, AppConfig.getInstance(this).languageIndex, new LanguageSelectListener(this));
                languageDialog = alertDialog.a();
                languageDialog.show();
                // The dialog is sized after show is called.
                PatternStyleHelper.getInstance2().sizeDialog(this, languageDialog, true);
                Analytics.logSelectContent(this, "set_lang_click", "");
                break;
            case R.id.random_keyboard_layout: {
                randomKeyboardSwitch.setChecked(!randomKeyboardSwitch.isChecked());
                // The chained assignment stores the new state in AppConfig and keeps it for the
                // random_keyboard preference write.
                boolean useRandomKeyboard = AppConfig.getInstance(this).randomKeyboard = randomKeyboardSwitch.isChecked();
                PreferenceStore.getInstance().putBoolean(this, "random_keyboard", useRandomKeyboard);
                Analytics.logEvent(this, "set_random_keyboard_click", randomKeyboardSwitch.isChecked() ? "on" : "off");
                break;
            }
            case R.id.hide_patterns_layout:
                hidePatternsSwitch.setChecked(!hidePatternsSwitch.isChecked());
                // Stored in AppConfig and in hide_unlock_path, and logged as on or off.
                AppConfig.getInstance(this).hideUnlockPath = hidePatternsSwitch.isChecked();
                PreferenceStore.getInstance().putBoolean(this, "hide_unlock_path", hidePatternsSwitch.isChecked());
                Analytics.logEvent(this, "set_hideptn_click", hidePatternsSwitch.isChecked() ? "on" : "off");
                break;
            case R.id.enable_fingerprint_layout:
                // Three cases: no hardware shows a tip dialog; usable fingerprints toggle the
                // switch; hardware without usable fingerprints opens the enrol dialog, whose
                // dismiss listener checks the switch afterwards.
                if (!fingerprintHardwareSupported) {
                    FingerprintTipDialog fingerprintTipDialog = new FingerprintTipDialog(this);
                    fingerprintTipDialog.show();
                    break;
                } else if (FingerprintHelper.isFingerprintAvailable(this, fingerprintHelper)) {
                    if (!fingerprintSwitch.isChecked()) {
                        // A Spacer is passed to oj.c_2.c().l only when the switch is about to go
                        // from off to on.
                        oj.c_2.c().l(new Spacer());
                    }
                    fingerprintSwitch.setChecked(!fingerprintSwitch.isChecked());
                    AppConfig.getInstance(this).setFingerprintEnabled(this, fingerprintSwitch.isChecked());
                    // Once fingerprint unlock is on, the no-fingerprint tip is marked as shown
                    // both in AppConfig and in preferences.
                    if (AppConfig.getInstance(this).fingerprintEnabled) {
                        AppConfig.getInstance(this).noFingerprintTipShown = true;
                        PreferenceStore.getInstance().putBoolean(this, "is_showed_no_fingerprint_tip", true);
                    }
                    if (firstFingerprintSwitch == null) {
                        firstFingerprintSwitch = PreferenceStore.getInstance().getBoolean2(this, "is_first_switch_fingerprint", true);
                    }
                    // The first-toggle analytics event is sent once per install: the flag is
                    // cleared in memory and in preferences right after it is logged.
                    if (firstFingerprintSwitch) {
                        firstFingerprintSwitch = false;
                        Analytics.logSelectContent(this, "set_fingerprint_1click", fingerprintSwitch.isChecked() ? "on" : "off");
                        PreferenceStore.getInstance().putBoolean(this, "is_first_switch_fingerprint", false);
                    }
                    break;
                } else {
                    // The dialog is kept in a field so onResume can update it and canGoBack can
                    // block back while it shows.
                    fingerprintDialog = new FingerprintUnlockDialog(this, fingerprintHelper);
                    fingerprintDialog.show();
                    fingerprintDialog.setOnDismissListener(new DialogDismissListener());
                    break;
                }
            case R.id.relock_option_layout: {
                relockOptionPopup = new ReLockOptionPopup(this,
                        true, new ReLockOptionAdapter(this));
                relockOptionPopup.f0(new ReLockListener(this));
                relockOptionPopup.e0(new ReLockDismissListener(this));
                int[] location = new int[2];
                relockOptionLayout.getLocationOnScreen(location);
                // Screen Y of the relock row is compared with 70% of the screen height; with a
                // 2000-pixel screen the limit is 1400, so a row at Y 900 gets Gravity.BOTTOM and
                // one at Y 1600 gets Gravity.TOP.
                double locationY = location[1];
                DisplayHelper displayHelper = PatternStyleHelper.getInstance2();
                // A screenHeight of 0 means the display metrics have not been loaded yet, so they
                // are loaded before the comparison.
                if (displayHelper.screenHeight == 0) {
                    displayHelper.loadMetrics(this);
                }
                // the popup opens downwards in the upper part of the screen, upwards otherwise
                if (locationY < displayHelper.screenHeight * 0.7) {
                    relockOptionPopup.o0(findViewById(R.id.relock_menu_anchor_view), Gravity.BOTTOM);
                } else {
                    relockOptionPopup.o0(findViewById(R.id.relock_menu_anchor_view), Gravity.TOP);
                }
                break;
            }
            case R.id.security_questions_layout: {
                // This dialog is not kept in a field, so onDestroy does not dismiss it.
                new SecurityQuestionDialog(this, true, 2).show();
                Analytics.logSelectContent(this, "set_question_click", "");
                break;
            }
            case R.id.input_vibration_layout: {
                inputVibrationSwitch.setChecked(!inputVibrationSwitch.isChecked());
                AppConfig.getInstance(this).inputVibration = inputVibrationSwitch.isChecked();
                PreferenceStore.getInstance().putBoolean(this, "enable_input_vibration", inputVibrationSwitch.isChecked());
                break;
            }
            case R.id.remove_ad_view:
                if (removeAdBilling != null) {
                    Intent intent = new Intent("com.zennolix.fingerprint.protector.master.click_ad");
                    // Sends a click_ad intent through s0.a_2 before the purchase flow starts; the
                    // row does nothing when billing is null.
                    s0.a_2.b(this).d(intent);
                    removeAdBilling.launchPurchase(this);
                }
                break;
            default:
                break;
        }
    }

    @oj.m_2(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ServiceEvent event) {
        i0();
    }

    @oj.m_2(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LockStateEvent event) {
        if (event.enabled) {
            ToastUtils.showToastText(this, getString(R.string.turned_on_successfully), false, false);
        } else {
            ToastUtils.showToastText(this, getString(R.string.turned_off_successfully), false, false);
        }
    }

    public final void updateReLockOptionText() {
        // lockMode 0 means relock after exit, a negative value relock after screen off, and a
        // positive value a duration split into hours, minutes and seconds by
        // AppUtils.toHourMinSec.
        int reLockOption = AppConfig.getInstance(this).lockMode;
        String reLockText;
        if (reLockOption == 0) {
            reLockText = getResources().getString(R.string.relock_after_exit);
        } else if (reLockOption < 0) {
            reLockText = getResources().getString(R.string.relock_after_screen_off);
        } else if (reLockOption > 0) {
            StringBuffer buffer = new StringBuffer();
            int[] time = AppUtils.toHourMinSec(reLockOption);
            int hours = time[0];
            int minutes = time[1];
            int seconds = time[2];
            int unitCount;
            // unitCount counts the non-zero units; more than one switches every shown unit to
            // short forms, so parts of 0 h, 1 min and 30 s give 1 plus abbre_minute, then 30 plus
            // abbre_second.
            if (hours > 0) {
                unitCount = 1;
            } else {
                unitCount = 0;
            }
            if (minutes > 0) {
                unitCount++;
            }
            if (seconds > 0) {
                unitCount++;
            }
            // abbreviated units are used when more than one unit is shown
            String locale = LocaleUtils.getLanguageCode(this);
            // A single unit uses the plural resource, except that values above 1 in the tl_PH
            // language code use a fixed Filipino phrase; a lone 1 hour still uses the plural
            // resource.
            if (hours > 0) {
                if (unitCount > 1) {
                    buffer.append(hours + getResources().getString(R.string.time_hour) + " ");
                } else if (hours > 1 && TextUtils.equals("tl_PH", locale)) {
                    buffer.append(hours + " (na) oras");
                } else {
                    buffer.append(getResources().getQuantityString(R.plurals.total_hour, hours,
                            Integer.valueOf(hours)) + " ");
                }
            }
            if (minutes > 0) {
                if (unitCount > 1) {
                    buffer.append(minutes + getResources().getString(R.string.abbre_minute) + " ");
                } else if (minutes > 1 && TextUtils.equals("tl_PH", locale)) {
                    buffer.append(minutes + " (na) minuto");
                } else {
                    buffer.append(getResources().getQuantityString(R.plurals.total_minute, minutes,
                            Integer.valueOf(minutes)) + " ");
                }
            }
            if (seconds > 0) {
                if (unitCount > 1) {
                    buffer.append(seconds + getResources().getString(R.string.abbre_second) + " ");
                } else if (seconds > 1 && TextUtils.equals("tl_PH", locale)) {
                    buffer.append(seconds + " (na) segundo");
                } else {
                    buffer.append(getResources().getQuantityString(R.plurals.total_second, seconds,
                            Integer.valueOf(seconds)) + " ");
                }
            }
            // Each part ends with a space, so the text carries one trailing space.
            reLockText = buffer.toString();
        } else {
            reLockText = "";
        }
        relockOptionTip.setText(reLockText);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, leaving the switches as they were.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_UNINSTALL_ADMIN:
                    // The switch follows the actual admin state; when admin is now active and no
                    // security question is set, a prompt to set one is posted 500 ms later.
                    boolean isAdminActive = DeviceAdminHelper.getInstance().isAdminActive(this);
                    uninstallProtectionSwitch.setChecked(isAdminActive);
                    if (isAdminActive) {
                        Analytics.logSelectContent(this, "set_unitstall_ok_toast", "");
                        if (AppConfig.getInstance(this).getSecurityQuestion(this) == null) {
                            mainHandler.sendEmptyMessageDelayed(MainHandler.SHOW_SECURITY_QUESTION_NEEDED, 500L);
                        }
                    }
                    break;
                case 100:
                case 101:
                    // Requests 100 and 101 both toast a save and refresh the password type row.
                    ToastUtils.showToastText(this, getString(R.string.save_successfully), false, false);
                    updatePasswordTypeText();
                    break;
            }
        }
    }

    /**
     * Saves and toasts only when the relock choice changed, but always posts a text refresh 150 ms
     * later so the label matches the stored lockMode.
     */
    public static void setReLockOption(SettingsActivity settingsActivity, int hostSelection) {
        int selection = AppConfig.getInstance(settingsActivity).lockMode;
        if (selection != hostSelection) {
            AppConfig.getInstance(settingsActivity).setLockMode(settingsActivity, hostSelection);
            ToastUtils.showToastText(settingsActivity, settingsActivity.getString(R.string.save_successfully), false, false);
        }
        settingsActivity.mainHandler.sendEmptyMessageDelayed(MainHandler.RELOCK_OPTION_TEXT_UPDATE, 150);
    }

    /**
     * Writes and toasts only when the type changed; the label and row visibility are refreshed
     * only in that case.
     */
    public static void setPasswordType(SettingsActivity settingsActivity, int passwordType) {
        int savedPasswordType = AppConfig.getInstance(settingsActivity).passwordType;
        if (savedPasswordType != passwordType) {
            AppConfig.getInstance(settingsActivity).passwordType = passwordType;
            PreferenceStore.getInstance().putInt(settingsActivity, "password_type", passwordType, false);
            ToastUtils.showToastText(settingsActivity, settingsActivity.getString(R.string.save_successfully), false, false);
            settingsActivity.updatePasswordTypeText();
        }
    }

    /**
     * Callback of the security-question prompt shown after uninstall protection is granted; only
     * its top action is used, opening the question dialog 500 ms later.
     */
    public class PermissionCallback implements BaseDialog.DialogCallback {
        @Override
        public void onTopAction() {
            mainHandler.sendEmptyMessageDelayed(MainHandler.SHOW_SECURITY_QUESTION, 500L);
        }

        @Override
        public void onBottomAction() {
        }

        @Override
        public void onCloseAction() {
        }

        @Override
        public void onTipAction() {
        }
    }

    /**
     * Inner class so messages can reach the activity's views and fields; each message id maps to
     * one UI action below.
     */
    public class MainHandler extends Handler {
        static final int RELOCK_OPTION_TEXT_UPDATE = 10;
        static final int TOGGLE_UNINSTALL_PROTECT = 11;
        public static final int SHOW_SECURITY_QUESTION_NEEDED = 12;
        public static final int SHOW_SECURITY_QUESTION = 13;
        public static final int FAQ_SCROLL_LANDING = 14;
        static final int REMOVED_AD = 15;

        public MainHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FAQ_SCROLL_LANDING:
                    // The flags are checked in fixed order, so with several set only the first in
                    // this chain gets the scroll.
                    if (faqPasswordType) {
                        scrollToView(findViewById(R.id.password_type_layout));
                    } else if (faqSetFingerprint) {
                        scrollToView(findViewById(R.id.enable_fingerprint_layout));
                    } else if (faqChangePassword) {
                        scrollToView(findViewById(R.id.change_password_layout));
                    } else if (faqPreventUninstall) {
                        scrollToView(findViewById(R.id.uninstall_protection_layout));
                    } else if (faqRelockSetting) {
                        scrollToView(findViewById(R.id.relock_option_layout));
                    } else if (faqFeedback) {
                        scrollToView(findViewById(R.id.feedback_layout));
                    } else if (faqHideApp) {
                        scrollToView(findViewById(R.id.fake_icon_layout));
                    }
                    break;
                case SHOW_SECURITY_QUESTION:
                    // Kept in questionDialog so onDestroy can dismiss it, unlike the dialog opened
                    // directly from the row.
                    questionDialog = new SecurityQuestionDialog(SettingsActivity.this, true, 4);
                    questionDialog.show();
                    break;
                case RELOCK_OPTION_TEXT_UPDATE:
                    updateReLockOptionText();
                    break;
                case TOGGLE_UNINSTALL_PROTECT:
                    // Re-reads the real admin state after the removal attempt, whether or not it
                    // succeeded.
                    uninstallProtectionSwitch.setChecked(DeviceAdminHelper.getInstance().isAdminActive(SettingsActivity.this));
                    break;
                case SHOW_SECURITY_QUESTION_NEEDED:
                    // Kept in protectionDialog so onDestroy can dismiss it; its top action leads
                    // to PermissionCallback.
                    protectionDialog = new SecurityQuestionCard(SettingsActivity.this);
                    protectionDialog.listener = new PermissionCallback();
                    protectionDialog.show();
                    break;
                case REMOVED_AD:
                    ToastUtils.showToastResourceShort(SettingsActivity.this, R.string.purchased_success);
                    break;
            }
        }

    }

    public class UninstallPermissionCallback implements BaseDialog.DialogCallback {
        @Override
        public void onTopAction() {
            // skipResume is set before the system admin request starts, so it is already in place
            // when this activity resumes afterwards.
            skipResume = true;
            DeviceAdminHelper.getInstance().requestAdmin(SettingsActivity.this, REQUEST_CODE_UNINSTALL_ADMIN);
        }

        @Override
        public void onBottomAction() {
        }

        @Override
        public void onCloseAction() {
        }

        @Override
        public void onTipAction() {
        }
    }

    public class DeviceAdminCallback implements ConfirmDialog.CommonDialogListener {
        @Override
        public void onPositive() {
            Activity activity = SettingsActivity.this;
            try {
                DevicePolicyManager devicePolicyManager = (DevicePolicyManager) activity.getSystemService(Context.DEVICE_POLICY_SERVICE);
                if (devicePolicyManager != null) {
                    // Drops this app's device admin through the system service; a null service or
                    // any thrown error leaves admin as it was, and the error is only logged.
                    devicePolicyManager.removeActiveAdmin(new ComponentName(activity, DeviceManagerReceiver.class));
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // The switch refresh is delayed 500 ms before reading the admin state again.
            mainHandler.sendEmptyMessageDelayed(MainHandler.TOGGLE_UNINSTALL_PROTECT, 500L);
        }

        @Override
        public void onNegative() {
        }

        @Override
        public void onDismiss() {
        }
    }

    public class DialogDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
            // After the enrol dialog closes, the switch turns on with a toast only if fingerprint
            // unlock ended up enabled; otherwise it keeps its previous state.
            if (AppConfig.getInstance(SettingsActivity.this).fingerprintEnabled) {
                fingerprintSwitch.setChecked(true);
                ToastUtils.showToastResourceShort(SettingsActivity.this, R.string.fingerprint_unlock_enabled);
            }
        }
    }
}
