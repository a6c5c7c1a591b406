/*
 * Bottom-sheet dialog that lists the permissions the app still lacks and sends the user to the
 * matching system or vendor screen for each. In guide mode it offers usage access, drawing over
 * other apps and background start; otherwise it offers the battery-protect and auto-start rows.
 * Tapping a polled row launches the request and queues a message to the nested
 * PermissionGuideHandler. The handler rechecks the permission every 200 or 500 ms and ticks the
 * row's checkbox once it is granted. show opens the dialog only when the owner activity is alive
 * and some row of the current mode is visible, and dismiss clears every queued poll.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennolix.fingerprint.protector.master.R;
import com.zennolix.fingerprint.protector.master.activity.DebugModelActivity;
import com.zennolix.fingerprint.protector.master.activity.HomeActivity;
import com.zennolix.fingerprint.protector.master.activity.PermissionAllowGuideActivity;
import com.zennolix.fingerprint.protector.master.activity.PermissionEnableGuideActivity;
import com.zennolix.fingerprint.protector.master.activity.SettingsActivity;

import app.config.Analytics;
import app.config.AppConfig;
import dialog.BaseDialog;
import app.util.DrawableResizer;
import permission.PermissionUtils;
import permission.PrefsHelper;
import permission.PermissionManager;
import permission.PermissionState;

import java.lang.ref.WeakReference;

public class PermissionGuideDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Message codes for PermissionGuideHandler; each one picks the permission to recheck and the
     * checkbox to update. CHECK_PROTECT_CHECKBOX also starts HomeActivity once battery
     * optimization is ignored, unless returnToHome is set.
     */
    public static final int CHECK_USAGE_CHECKBOX = 1000;
    public static final int CHECK_PROTECT_CHECKBOX = 1001;
    public static final int CHECK_OVERLAY_CHECKBOX = 1002;
    public static final int CHECK_ALLOW_BACKGROUND_CHECKBOX = 1003;
    /**
     * Chooses the row set: true for usage, overlay and background start, false for protect-app and
     * auto-start. The constructor, show, onClick and dismiss all branch on it.
     */
    public boolean guideMode;
    /**
     * When true, a granted battery exemption leaves the user on the current screen instead of
     * starting HomeActivity.
     */
    public boolean returnToHome;
    public View accessUsageLayout;
    public View overlayLayout;
    public View autoStartLayout;
    public View protectAppLayout;
    public View closeView;
    public ImageView titleIcon;
    public TextView titleText;
    public TextView tipText;
    public CheckBox accessUsageCheckbox;
    public CheckBox overlayCheckbox;
    public CheckBox autoStartCheckbox;
    public CheckBox protectAppCheckbox;
    public View updateSettingsView;
    /**
     * When true, the overlay poll treats the permission as granted without asking Settings.
     */
    public boolean overlayRequested;
    public RelativeLayout allowBackgroundLayout;
    public CheckBox allowBackgroundCheckbox;
    /**
     * Weak cache of the owner activity, filled by getActivity or on the first show.
     */
    public WeakReference<Activity> ownerActivityRef;
    public PermissionGuideHandler guideHandler;
    /**
     * The context passed in, used for the PermissionState check and the background-row hint.
     */
    public Context dialogContext;
    /**
     * Selects the killed icon, title and tip and the xlock_kill event; it is read only outside
     * guide mode.
     */
    public boolean isKilled;
    /**
     * Created lazily by scheduleCheck; its posts are removed when the window detaches.
     */
    public Handler mainHandler;


    public PermissionGuideDialog(Context context, boolean guideMode, boolean cancelable, boolean isKilled, boolean returnToHome, boolean isPersistent, boolean requestOverlayPermission) {
        super(context, R.style.BottomSheetDialog);
        this.dialogContext = context;
        // Only these three activity types become the owner. For any other context getOwnerActivity
        // stays null, and show returns without displaying anything.
        if (context instanceof HomeActivity) {
            setOwnerActivity((HomeActivity) context);
        } else if (context instanceof SettingsActivity) {
            setOwnerActivity((SettingsActivity) context);
        } else if (context instanceof DebugModelActivity) {
            setOwnerActivity((DebugModelActivity) context);
        }
        // A persistent dialog ignores the cancelable argument and keeps the default cancel
        // behaviour; the close button below still follows cancelable.
        if (!isPersistent) {
            setCanceledOnTouchOutside(cancelable);
            setCancelable(cancelable);
        }
        this.guideMode = guideMode;
        this.isKilled = isKilled;
        this.returnToHome = returnToHome;
        // Must be assigned before the guide-mode checks below, which read persistent.
        this.persistent = isPersistent;
        guideHandler = new PermissionGuideHandler(this);

        titleIcon = (ImageView) findViewById(R.id.title_icon);
        titleText = (TextView) findViewById(R.id.apply_permission_title);
        tipText = (TextView) findViewById(R.id.apply_permission_tip);
        tipText.setText(context.getResources().getString(R.string.permission_required_tip,
                context.getResources().getString(R.string.app_name_short)));
        accessUsageLayout = findViewById(R.id.access_usage_layout);
        accessUsageLayout.setOnClickListener(this);
        overlayLayout = findViewById(R.id.overlay_windows_layout);
        overlayLayout.setOnClickListener(this);
        autoStartLayout = findViewById(R.id.auto_start_layout);
        autoStartLayout.setOnClickListener(this);
        protectAppLayout = findViewById(R.id.protect_app_layout);
        protectAppLayout.setOnClickListener(this);

        updateSettingsView = findViewById(R.id.update_settings_view);
        updateSettingsView.setOnClickListener(this);

        accessUsageCheckbox = (CheckBox) findViewById(R.id.access_usage_checkbox);
        overlayCheckbox = (CheckBox) findViewById(R.id.overlay_windows_checkbox);
        autoStartCheckbox = (CheckBox) findViewById(R.id.auto_start_checkbox);
        protectAppCheckbox = (CheckBox) findViewById(R.id.protect_app_checkbox);
        allowBackgroundLayout = (RelativeLayout) findViewById(R.id.allow_background_layout);
        allowBackgroundLayout.setOnClickListener(this);
        TextView allowBackgroundTitle = (TextView) findViewById(R.id.allow_background_title);
        allowBackgroundCheckbox = (CheckBox) findViewById(R.id.allow_background_checkbox);
        closeView = findViewById(R.id.close_view);
        closeView.setVisibility(cancelable ? View.VISIBLE : View.GONE);
        closeView.setOnClickListener(this);

        // In guide mode each row hides when its permission is already held. A persistent dialog
        // keeps the usage and overlay rows visible and unchecked even when granted, but the
        // background row hides whenever background start is allowed.
        if (guideMode) {
            protectAppLayout.setVisibility(View.GONE);
            autoStartLayout.setVisibility(View.GONE);
            if (PermissionManager.getInstance().hasUsageStatsPermission(getContext()) && !persistent) {
                accessUsageLayout.setVisibility(View.GONE);
            } else {
                accessUsageCheckbox.setChecked(false);
            }
            if (Settings.canDrawOverlays(getContext()) && !persistent) {
                overlayLayout.setVisibility(View.GONE);
            } else {
                overlayCheckbox.setChecked(false);
            }
            if (PermissionState.getInstance().isBackgroundStartAllowed(dialogContext)) {
                allowBackgroundLayout.setVisibility(View.GONE);
            } else {
                // The background row title is replaced by the device-specific hint from
                // PermissionState.
                allowBackgroundTitle.setText(PermissionState.getInstance().getPermissionHint(dialogContext));
            }
        } else {
            accessUsageLayout.setVisibility(View.GONE);
            overlayLayout.setVisibility(View.GONE);
            allowBackgroundLayout.setVisibility(View.GONE);
            // Outside guide mode the protect row shows only when a guide is available. It hides
            // again when the battery guide is needed and optimization is already ignored; if
            // needsBatteryGuide is false, it stays visible whatever the exemption state.
            if (PermissionManager.getInstance().isGuideAvailable()) {
                protectAppLayout.setVisibility(View.VISIBLE);
                if (PermissionManager.getInstance().needsBatteryGuide() && PermissionManager.getInstance().isBatteryOptimizationIgnored(getContext())) {
                    protectAppLayout.setVisibility(View.GONE);
                }
            } else {
                protectAppLayout.setVisibility(View.GONE);
            }
            autoStartLayout.setVisibility(PermissionManager.getInstance().isAutoStartAvailable() ? View.VISIBLE : View.GONE);
            // The killed variant swaps the icon and title and keeps the tip; otherwise the tip is
            // hidden.
            if (isKilled) {
                titleIcon.setImageResource(R.drawable.ic_access_killed);
                titleText.setText(getContext().getResources().getString(R.string.apply_more_permission_killed_dialog_title,
                        getContext().getResources().getString(R.string.app_name_short)));
                tipText.setText(getContext().getResources().getString(R.string.apply_more_permission_dialog_title,
                        getContext().getString(R.string.app_name_short)));
            } else {
                titleIcon.setImageResource(R.drawable.ic_more_permission_lock);
                titleText.setText(context.getResources().getString(R.string.apply_more_permission_dialog_title,
                        context.getResources().getString(R.string.app_name_short)));

                tipText.setVisibility(View.GONE);
            }
            // Logged during construction, with the manufacturer and OS release, whether or not the
            // dialog is later shown.
            if (isKilled) {
                Analytics.logEvent(getContext(), "xlock_kill",
                        PermissionManager.getInstance().getManufacturer(), Build.VERSION.RELEASE);

            }
        }

    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_base_permission;
    }


    /**
     * Prefers the cached weak reference, filling it only while an owner is set and not finishing.
     * When the cache holds no activity, it falls back to getOwnerActivity, which can be null.
     */
    public Activity getActivity() {
        if (ownerActivityRef == null && getOwnerActivity() != null && !getOwnerActivity().isFinishing()) {
            ownerActivityRef = new WeakReference<Activity>(getOwnerActivity());
        }
        if (ownerActivityRef.get() != null) {
            return ownerActivityRef.get();
        }
        return getOwnerActivity();
    }


    /**
     * True when each of the protect and auto-start rows is either hidden or checked. Example:
     * protect hidden and auto-start visible but unchecked gives false; both hidden gives true.
     */
    public boolean allPermissionsGranted() {
        if (protectAppLayout.getVisibility() == View.GONE || protectAppCheckbox.isChecked()) {
            return autoStartLayout.getVisibility() == View.GONE || autoStartCheckbox.isChecked();
        } else {
            return false;
        }
    }


    /**
     * Needs both DrawableResizer support and a vendor string equal, case-sensitively, to the
     * literal tested here; a null vendor gives false.
     */
    public final boolean isMeizu() {
        if (DrawableResizer.isSupported() && TextUtils.equals("meizu", PermissionManager.getInstance().vendor)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * A request was launched for this guide from outside it (the vendor guide screen): usage access
     * when true, drawing over other apps when false. The matching row is polled from 1 s on, as
     * after a tap on the row.
     */
    public void markPermissionRequested(boolean usageAccess) {
        guideHandler.sendEmptyMessageDelayed(usageAccess ? CHECK_USAGE_CHECKBOX : CHECK_OVERLAY_CHECKBOX, 1000);
    }

    /**
     * Posts a DelayedUnlockRunnable carrying the flag and 0 to the main looper 500 ms later. Each
     * call adds another post, and all of them are dropped in onDetachedFromWindow.
     */
    public final void scheduleCheck(boolean isCancelled) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.postDelayed(new DelayedUnlockRunnable(this, isCancelled, 0), 500);
    }

    @Override
    public void onClick(View v) {
        // Every click is ignored when no owner activity can be found.
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.close_view:
                dismiss();
                break;
            case R.id.update_settings_view:
                // Forwards to the first row still needing action, one row per tap, in a fixed
                // order: usage, overlay, then background in guide mode; protect, then auto-start
                // otherwise. When all are done the tap does nothing.
                if (guideMode) {
                    if (!PermissionManager.getInstance().hasUsageStatsPermission(activity)) {
                        accessUsageLayout.callOnClick();
                    } else if (!Settings.canDrawOverlays(activity)) {
                        overlayLayout.callOnClick();
                    } else if (allowBackgroundLayout.getVisibility() == View.VISIBLE && !PermissionState.getInstance().isBackgroundStartAllowed(activity)) {
                        allowBackgroundLayout.callOnClick();
                    }
                } else {
                    if (protectAppLayout.getVisibility() == View.VISIBLE && !protectAppCheckbox.isChecked()) {
                        protectAppLayout.callOnClick();
                    } else if (autoStartLayout.getVisibility() == View.VISIBLE && !autoStartCheckbox.isChecked()) {
                        autoStartLayout.callOnClick();
                    }
                }

                break;
            case R.id.access_usage_layout:
                // Nothing happens when usage access is already held.
                if (PermissionManager.getInstance().hasUsageStatsPermission(getContext())) {
                    break;
                }
                // On the vendor-specific path only the enable-guide screen opens, keyed by the
                // extra, and no poll is queued. Otherwise the system request opens, a
                // StartActivityRunnable for the enable-guide screen runs 200 ms later, and polling
                // starts at 1 s.
                if (isMeizu()) {
                    Intent intent = new Intent(activity, PermissionEnableGuideActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("permission_guide_params", "permission_access_usage");
                    activity.startActivity(intent);
                } else {
                    PermissionManager.getInstance().requestUsageAccess(activity);
                    new Handler(Looper.getMainLooper())
                            .postDelayed(new PermissionUtils.StartActivityRunnable(activity, PermissionEnableGuideActivity.class), 200);
                    guideHandler.sendEmptyMessageDelayed(CHECK_USAGE_CHECKBOX, 1000);
                }
                break;
            case R.id.overlay_windows_layout:
                if (Settings.canDrawOverlays(getContext())) {
                    break;
                }
                if (isMeizu()) {
                    Intent intent = new Intent(activity, PermissionEnableGuideActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("permission_guide_params", "permission_overlay_window");
                    activity.startActivity(intent);
                } else {
                    PermissionManager.getInstance().requestOverlayPermission(activity);
                    // The overlay guide screen is posted only when the background row is hidden.
                    // The owner is cast to HomeActivity further down, so this path expects that
                    // owner.
                    if (allowBackgroundLayout.getVisibility() == View.GONE) {
                        new Handler(Looper.getMainLooper())
                                .postDelayed(new PermissionUtils.StartActivityRunnable(activity, PermissionEnableGuideActivity.class), 200);
                    }
                    guideHandler.sendEmptyMessageDelayed(CHECK_OVERLAY_CHECKBOX, 1000);
                    ((HomeActivity) getOwnerActivity()).onOverlayPermissionRequested();
                }
                break;
            case R.id.auto_start_layout:
                // Auto-start is not polled: the request is launched, recorded as applied, and the
                // box is ticked at once, whatever the user then does.
                PermissionManager.getInstance().launchPermissionRequest(activity, PermissionManager.getInstance().autoStartPermission, -1);
                PermissionManager.getInstance().markAutoPermissionApplied(activity);

                autoStartCheckbox.setChecked(true);
                break;
            case R.id.protect_app_layout:
                // Sends the skip-settings broadcast and commits has_apply_protect_permission
                // synchronously before the battery request. A failure while writing the flag is
                // printed and does not stop the request; the box is then ticked without polling.
                AppConfig.getInstance(activity).sendSkipSettingsBroadcast(activity);
                PrefsHelper prefsHelper = PrefsHelper.getInstance();
                try {
                    SharedPreferences.Editor editor = prefsHelper.getPrefs(activity).edit();
                    editor.putBoolean("has_apply_protect_permission", true);
                    editor.commit();
                } catch (Throwable e) {
                    e.printStackTrace();
                }

                PermissionManager.getInstance().launchPermissionRequest(activity, PermissionManager.getInstance().batteryPermission, -1);
                protectAppCheckbox.setChecked(true);

                break;
            case R.id.allow_background_layout:
                // Open MIUI's permission editor, falling back to the app details screen
                if (PermissionManager.getInstance().isXiaomi()) {
                    // Each fallback runs only if the previous startActivity threw. On other
                    // vendors no settings screen is opened here, and only the allow-guide screen
                    // below follows.
                    try {
                        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                        intent.setClassName("com.miui.securitycenter",
                                "com.miui.permcenter.permissions.PermissionsEditorActivity");
                        intent.putExtra("extra_pkgname", activity.getPackageName());
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        try {
                            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                            activity.startActivity(intent);
                        } catch (Exception e1) {
                            try {
                                Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
                                intent.setClassName("com.miui.securitycenter",
                                        "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
                                intent.putExtra("extra_pkgname", activity.getPackageName());
                                activity.startActivity(intent);
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    }
                }
                // Runs on every vendor: the allow-guide screen follows 200 ms later and background
                // polling starts at 1 s.
                new Handler(Looper.getMainLooper())
                        .postDelayed(new PermissionUtils.StartActivityRunnable(activity, PermissionAllowGuideActivity.class), 200);
                guideHandler.sendEmptyMessageDelayed(CHECK_ALLOW_BACKGROUND_CHECKBOX, 1000);
                break;
        }
    }

    @Override
    public void show() {
        // Caches the owner on the first show, then displays only when the owner is alive and at
        // least one row of the current mode is visible. Example: a non-persistent guide dialog
        // with usage, overlay and background all granted has every row hidden, so nothing shows
        // and no show event is logged.
        final Activity activity = getOwnerActivity();
        if (ownerActivityRef == null) {
            ownerActivityRef = new WeakReference<Activity>(activity);
        }
        if (activity == null || activity.isFinishing() || !(guideMode ? accessUsageLayout.getVisibility() == View.VISIBLE || overlayLayout.getVisibility() == View.VISIBLE || allowBackgroundLayout.getVisibility() == View.VISIBLE : protectAppLayout.getVisibility() == View.VISIBLE || autoStartLayout.getVisibility() == View.VISIBLE)) {
            return;
        }
        super.show();
        Analytics.logSelectContent(getContext(), guideMode ? "guide_permission_show" : "home_permission_show", "");
    }

    @Override
    public void onDetachedFromWindow() {
        // Drops pending scheduleCheck posts so none of them runs after the dialog leaves the
        // window.
        if (mainHandler != null) {
            mainHandler.removeCallbacksAndMessages(null);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void dismiss() {
        // Stops all polling. The event is logged on every dismiss, including the close button, as
        // long as the owner is alive.
        super.dismiss();
        if (guideHandler != null) {
            guideHandler.removeCallbacksAndMessages(null);
        }
        final Activity activity = getOwnerActivity();

        if (activity != null && !activity.isFinishing()) {
            Analytics.logSelectContent(getContext(), guideMode ? "guide_permission_toast" : "home_permission_success", "");
        }
    }

    /**
     * Set only in the constructor. It keeps the guide-mode usage and overlay rows visible and
     * skips applying the cancelable argument.
     */
    public boolean persistent;


    /**
     * Bound to the looper of the thread that creates the dialog. It holds the dialog weakly, so
     * messages that arrive after the dialog is collected are ignored.
     */
    public static class PermissionGuideHandler extends Handler {
        public WeakReference<PermissionGuideDialog> dialogRef;


        public PermissionGuideHandler(PermissionGuideDialog dialog) {
            dialogRef = new WeakReference<PermissionGuideDialog>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dialogRef == null || dialogRef.get() == null) {
                return;
            }
            PermissionGuideDialog guideDialog = dialogRef.get();
            if (guideDialog == null) {
                return;
            }
            switch (msg.what) {
                // Each case first removes its own queued messages, so at most one poll per kind is
                // pending, then either marks the row done or reposts itself. Example: usage
                // granted about 1.3 s after the tap is missed by the checks near 1.0 s and 1.2 s,
                // seen at 1.4 s, and polling then stops.
                case CHECK_USAGE_CHECKBOX:
                    removeMessages(CHECK_USAGE_CHECKBOX);
                    if (PermissionManager.getInstance().hasUsageStatsPermission(guideDialog.getContext())) {
                        guideDialog.accessUsageCheckbox.setChecked(true);
                        // Once granted, the box can no longer be toggled, and HomeActivity is
                        // notified.
                        guideDialog.accessUsageCheckbox.setClickable(false);
                        HomeActivity.notifyPermissionGranted(guideDialog.getContext());
                    } else {
                        guideDialog.accessUsageCheckbox.setChecked(false);
                        sendEmptyMessageDelayed(CHECK_USAGE_CHECKBOX, 200);
                    }
                    break;
                case CHECK_PROTECT_CHECKBOX:
                    removeMessages(CHECK_PROTECT_CHECKBOX);
                    if (PermissionManager.getInstance().isBatteryOptimizationIgnored(guideDialog.getContext())) {
                        guideDialog.protectAppCheckbox.setChecked(true);
                        guideDialog.protectAppCheckbox.setClickable(false);
                        // When returnToHome is false, HomeActivity is started from the owner with
                        // NO_HISTORY and isFromPermission set.
                        if (guideDialog.returnToHome) {
                            break;
                        }
                        Intent i = new Intent(guideDialog.getOwnerActivity(), HomeActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        i.putExtra("isFromPermission", true);
                        guideDialog.getOwnerActivity().startActivity(i);
                    } else {
                        guideDialog.protectAppCheckbox.setChecked(false);
                        sendEmptyMessageDelayed(CHECK_PROTECT_CHECKBOX, 200);
                    }
                    break;
                case CHECK_OVERLAY_CHECKBOX:
                    removeMessages(CHECK_OVERLAY_CHECKBOX);
                    // Each overlay tick also refreshes the background row when it is visible, but
                    // that result never stops the overlay poll.
                    if (guideDialog.allowBackgroundLayout.getVisibility() == View.VISIBLE) {
                        if (PermissionState.getInstance().isBackgroundStartAllowed(guideDialog.getContext())) {
                            guideDialog.allowBackgroundLayout.setEnabled(false);
                            guideDialog.allowBackgroundCheckbox.setChecked(true);
                        } else {
                            guideDialog.allowBackgroundLayout.setEnabled(true);
                            guideDialog.allowBackgroundCheckbox.setChecked(false);
                        }
                    }
                    // overlayRequested counts as granted here; this branch casts the owner to
                    // HomeActivity.
                    if (Settings.canDrawOverlays(guideDialog.getContext()) || guideDialog.overlayRequested) {
                        ((HomeActivity) guideDialog.getOwnerActivity()).onOverlayPermissionGranted();
                        guideDialog.overlayCheckbox.setChecked(true);
                        guideDialog.overlayCheckbox.setClickable(false);
                        HomeActivity.notifyPermissionGranted(guideDialog.getContext());
                    } else {
                        guideDialog.overlayCheckbox.setChecked(false);
                        guideDialog.overlayCheckbox.setClickable(true);
                        sendEmptyMessageDelayed(CHECK_OVERLAY_CHECKBOX, 200);
                    }
                    break;
                case CHECK_ALLOW_BACKGROUND_CHECKBOX:
                    removeMessages(CHECK_ALLOW_BACKGROUND_CHECKBOX);
                    if (PermissionState.getInstance().isBackgroundStartAllowed(guideDialog.getContext())) {
                        guideDialog.allowBackgroundLayout.setEnabled(false);
                        guideDialog.allowBackgroundCheckbox.setChecked(true);
                        HomeActivity.notifyPermissionGranted(guideDialog.getContext());
                    } else {
                        guideDialog.allowBackgroundLayout.setEnabled(true);
                        guideDialog.allowBackgroundCheckbox.setChecked(false);
                        // The background row repolls every 500 ms rather than 200 ms.
                        sendEmptyMessageDelayed(CHECK_ALLOW_BACKGROUND_CHECKBOX, 500);
                    }
                    break;
            }

        }
    }

}
