/*
 * Lists intruder photos in a two-column grid and controls whether intruder capture is on. The grid
 * runs over the records list of the IntruderPhotoManager singleton, shared with the detail screen;
 * Hold events and handler message 1 refresh the grid, the empty view and the menu after deletions.
 * The enable row flips the switch and copies its state into AppConfig and the "enable_intruder"
 * preference. Turning it on without camera permission first requests it, offers a settings dialog
 * when permanently denied, and finishes the enable in onResume on return. The first enable shows a
 * setup dialog; a rate prompt follows 100 ms after that dialog closes, or after later enables.
 */
package com.zennolix.fingerprint.protector.master.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.config.AppConfig;
import app.config.Analytics;
import app.config.BackgroundExecutor;
import app.config.CameraPermission;
import app.config.PreferenceStore;
import app.config.UiUtils;
import app.dialog.IntruderChanceDialog;
import app.helpers.ToastUtils;
import app.listener.ClearConfirmListener;
import app.lock.adapter.IntruderAdapter;
import app.lock.misc.AppUtils;
import app.lock.misc.IntruderPhotoManager;
import app.lock.misc.IntruderRecordUpdater;
import app.lock.misc.PatternStyleHelper;
import app.lock.misc.RateUsHelper;
import app.model.Hold;
import model.IntruderRecord;
import app.tasks.DispatchTask;
import callbacks.CollectionRemover;
import app.ui.SpacingDecoration;

import com.zennolix.common.view.SafeGridLayoutManager;
import com.zennolix.fingerprint.protector.master.R;

import dialog.ConfirmDialog;
import dialog.PermissionDialog;

import feedback2.BaseFeedbackActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IntruderMainActivity extends BaseFeedbackActivity implements View.OnClickListener {

    /**
     * Normal mode shows delete and settings in the toolbar; selected mode shows only a delete
     * whose tint follows how many records are selected.
     */
    private static final int MODE_NORMAL = 0;
    private static final int MODE_SELECTED = 1;

    /**
     * Menu item ids; SHOW_INTRUDER_ENABLE is also the handler message that may show the rate
     * dialog.
     */
    private static final int SHOW_INTRUDER_SETTING = 1;
    private static final int SHOW_INTRUDER_DELETE = 2;
    private static final int SHOW_INTRUDER_ENABLE = 3;

    public class MainHandler extends Handler {

        public MainHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 1 refreshes after a deletion; leaving selection mode also clears every
                // selected flag.
                case 1:
                    adapter.notifyDataSetChanged();
                    ToastUtils.showToastResourceShort(IntruderMainActivity.this, R.string.delete_hint);
                    exitSelectionMode();
                    updateEmptyView();
                    break;
                case 2:
                    // Message 2 replays a tap on the enable row, so an autoEnable launch takes the
                    // same path as a user tap, including the permission request.
                    enableLayout.performClick();
                    break;
                case SHOW_INTRUDER_ENABLE:
                    IntruderMainActivity activity = IntruderMainActivity.this;
                    // The time is stored and the count bumped only when the prompt is actually
                    // shown; e.g. a count of 2 becomes 3 in both AppConfig and the
                    // "show_rate_us_counts" preference.
                    if (RateUsHelper.shouldShowRateDialog(activity)) {
                        RateUsHelper.showRateDialog(activity);
                        PreferenceStore.getInstance().putLong(activity, "show_rate_or_like_time", System.currentTimeMillis());
                        int counts = AppConfig.getInstance(activity).rateUsCounts + 1;
                        AppConfig.getInstance(activity).rateUsCounts = counts;
                        PreferenceStore.getInstance().putInt(activity, "show_rate_us_counts", counts, false);
                    }
                    break;
            }
        }
    }

    public Handler handler = new MainHandler(Looper.getMainLooper());

    /**
     * Overrides no callback; the chance dialog is given this object as its listener.
     */
    public class DialogCallback implements IntruderChanceDialog.ChanceListener {
    }

    /**
     * Attached only when an enable opened the setup dialog; closing the dialog then schedules the
     * rate check 100 ms later.
     */
    public class DismissListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface dialog) {
            handler.sendEmptyMessageDelayed(SHOW_INTRUDER_ENABLE, 100);
        }
    }

    public class SettingsCallback implements PermissionDialog.Listener {

        @Override
        public void onOpenSettings() {
            // awaitingPermission lets the next onResume complete the enable if the permission was
            // granted while the user was away.
            awaitingPermission = true;
            skipResume = true;
            AppUtils.openAppDetails(IntruderMainActivity.this, 1000, "com.zennolix.fingerprint.protector.master");
        }

        @Override
        public void onDismiss() {
        }
    }

    public Toolbar toolbar;
    public View enableLayout;
    public SwitchCompat enableSwitch;
    public View emptyLayout;
    public RecyclerView recyclerView;
    public IntruderAdapter adapter;
    public List<IntruderRecord> intruders;
    /**
     * Set when the user is sent to the app settings for the camera permission; cleared in onResume
     * once the permission is granted.
     */
    public boolean awaitingPermission;
    public int mode = MODE_NORMAL;
    /**
     * The latest setup dialog, kept so onDestroy can dismiss it if it is still showing.
     */
    public IntruderChanceDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intruder_main);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.intruder_selfie);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        // autoEnable launches may tap the enable row by themselves and skip the delayed
        // DispatchTask at the end of onCreate.
        boolean fromNoti = getIntent().getBooleanExtra("autoEnable", false);

        // Only picks the analytics value: "2" when launched from the ask-enable path, "1"
        // otherwise.
        boolean intruderMain = getIntent().getBooleanExtra("isFromAskEnable", false);
        if (intruderMain) {
            Analytics.logSelectContent(this, "inselfie_show", "2");
        } else {
            Analytics.logSelectContent(this, "inselfie_show", "1");
        }

        enableLayout = findViewById(R.id.enable_intruder_layout);
        enableLayout.setOnClickListener(this);

        enableSwitch = (SwitchCompat) findViewById(R.id.enable_sc);
        boolean enable = IntruderPhotoManager.getInstance().isEnabled(this);
        enableSwitch.setChecked(enable);
        // The switch follows IntruderPhotoManager; a stale enabled flag in AppConfig is reset and
        // persisted so both agree.
        if (AppConfig.getInstance(this).intruderEnabled && !enable) {
            AppConfig.getInstance(this).intruderEnabled = false;
            PreferenceStore.getInstance().putBoolean(this, "enable_intruder", false);
        }
        if (fromNoti) {
            if (!enableSwitch.isChecked()) {
                handler.sendEmptyMessageDelayed(2, 500);
            }
        }

        recyclerView = (RecyclerView) findViewById(R.id.list_view);
        emptyLayout = findViewById(R.id.empty_layout);
        boolean needUpdate = false;
        IntruderPhotoManager instance = IntruderPhotoManager.getInstance();
        if (instance.records == null) {
            instance.records = new ArrayList<IntruderRecord>();
        }
        intruders = instance.records;
        // A single record with checked false is enough to hand the whole shared list to
        // IntruderRecordUpdater on the background executor; an empty list skips it.
        for (IntruderRecord intruderRecord : intruders) {
            if (!intruderRecord.checked) {
                needUpdate = true;
                break;
            }
        }
        if (needUpdate) {
            instance = IntruderPhotoManager.getInstance();
            BackgroundExecutor.getExecutor().execute(new IntruderRecordUpdater(instance, getApplicationContext(), intruders));
        }
        // Runs before the adapter is set, so an empty list shows the empty layout at once.
        updateEmptyView();
        recyclerView.setLayoutManager(new SafeGridLayoutManager(this, 2));
        recyclerView.addItemDecoration(new SpacingDecoration(this));
        adapter = new IntruderAdapter(this, intruders);
        adapter.listener = new CollectionRemover(this);
        recyclerView.setAdapter(adapter);

        if (fromNoti) {
            return;
        }
        BackgroundExecutor.mainHandler.postDelayed(new DispatchTask(this, 2), 10);
    }

    public final void updateEmptyView() {
        // A null list and an empty list both show the empty layout and hide the grid.
        if (intruders == null || intruders.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is rebuilt from scratch on each invalidateOptionsMenu, so a change of mode
        // leaves no stale items.
        menu.clear();
        MenuItem menuItem;
        if (mode == MODE_NORMAL) {
            menuItem = menu.add(0, SHOW_INTRUDER_DELETE, 0, R.string.delete);
            menuItem.setIcon(R.drawable.ic_delete_rubbish);
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            // Hidden while there are no records, since there is nothing to delete.
            menuItem.setVisible(intruders != null && !intruders.isEmpty());
            menuItem = menu.add(0, SHOW_INTRUDER_SETTING, 0, R.string.settings);
            menuItem.setIcon(R.drawable.ic_setting);
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        } else {
            menuItem = menu.add(0, SHOW_INTRUDER_DELETE, 0, R.string.delete);
            menuItem.setIcon(R.drawable.ic_delete_rubbish);
            // Title color with at least one record selected, accent color with none, matching
            // whether delete will open its dialog.
            if (adapter.getSelectedCount() > 0) {
                UiUtils.tintDrawable(this, menuItem.getIcon(), R.color.title_color);
            } else {
                UiUtils.tintDrawable(this, menuItem.getIcon(), R.color.dark_accent_color);
            }
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
        boolean hasCameraPermission = CameraPermission.hasCameraPermission(this);
        // Returning from settings with the permission now granted finishes the enable that was
        // started.
        if (awaitingPermission && hasCameraPermission) {
            awaitingPermission = false;
            enableIntruderAlert();
        }
        // If the permission was revoked while the switch was on, capture is switched off in the
        // UI, in AppConfig and in the preference.
        if (enableSwitch.isChecked() && !hasCameraPermission) {
            AppConfig.getInstance(this).intruderEnabled = false;
            PreferenceStore.getInstance().putBoolean(this, "enable_intruder", false);
            enableSwitch.setChecked(false);
        }
        RateUsHelper.showThanksDialog(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.enable_intruder_layout:
                // Turning off needs no permission; the switch state is the value written to
                // AppConfig and the preference.
                if (enableSwitch.isChecked()) {
                    enableSwitch.setChecked(false);
                    boolean enabled = AppConfig.getInstance(this).intruderEnabled = enableSwitch.isChecked();
                    PreferenceStore.getInstance().putBoolean(this, "enable_intruder", enabled);
                    trackSwitchClick(enableSwitch.isChecked());
                } else if (CameraPermission.hasCameraPermission(this)) {
                    enableSwitch.setChecked(true);
                    boolean enabled = AppConfig.getInstance(this).intruderEnabled = enableSwitch.isChecked();
                    PreferenceStore.getInstance().putBoolean(this, "enable_intruder", enabled);
                    trackSwitchClick(enableSwitch.isChecked());
                    // On the first enable only, the setup dialog opens with the dismiss listener
                    // and intruderSet is stored; the early return leaves the rate check to that
                    // listener instead of the 100 ms message below.
                    if (!AppConfig.getInstance(this).intruderSet) {
                        showSetupDialog(true);
                        AppConfig instance = AppConfig.getInstance(this);
                        if (!instance.intruderSet) {
                            instance.intruderSet = true;
                            PreferenceStore.getInstance().putBoolean(this, "seted_intruder", true);
                        }
                        return;
                    }
                    handler.sendEmptyMessageDelayed(SHOW_INTRUDER_ENABLE, 100);
                } else {
                    // Request code 1001 is answered in onRequestPermissionsResult, which enables
                    // on a grant.
                    ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.CAMERA
                    }, 1001);
                }
                return;
            default:
                return;
        }
    }

    /**
     * Same steps as the permitted branch of onClick, reached after a grant from the permission
     * prompt or from settings; here analytics is logged before the flags are written.
     */
    public void enableIntruderAlert() {
        enableSwitch.setChecked(true);
        trackSwitchClick(enableSwitch.isChecked());
        boolean enabled = AppConfig.getInstance(this).intruderEnabled = enableSwitch.isChecked();
        PreferenceStore.getInstance().putBoolean(this, "enable_intruder", enabled);
        if (!AppConfig.getInstance(this).intruderSet) {
            showSetupDialog(true);
            AppConfig instance = AppConfig.getInstance(this);
            if (!instance.intruderSet) {
                instance.intruderSet = true;
                PreferenceStore.getInstance().putBoolean(this, "seted_intruder", true);
            }
            return;
        }
        handler.sendEmptyMessageDelayed(SHOW_INTRUDER_ENABLE, 100);
    }

    /**
     * stopNotify true, used by the enable paths, attaches DismissListener so the rate check
     * follows the dialog; the settings menu passes false, so reopening the dialog there never
     * prompts.
     */
    public final void showSetupDialog(boolean stopNotify) {
        dialog = new IntruderChanceDialog(IntruderMainActivity.this);
        dialog.listener = new DialogCallback();
        if (stopNotify) {
            dialog.setOnDismissListener(new DismissListener());
        }
        dialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        ConfirmDialog dlg;
        if (item != null) {
            switch (item.getItemId()) {
                case SHOW_INTRUDER_SETTING:
                    if (CameraPermission.hasCameraPermission(this)) {
                        showSetupDialog(false);
                    } else {
                        ActivityCompat.requestPermissions(this, new String[]{
                                Manifest.permission.CAMERA
                        }, 1001);
                    }
                    return true;
                case SHOW_INTRUDER_DELETE:
                    // In normal mode the confirm dialog always opens; in selection mode it opens
                    // only with at least one record selected, so an untinted delete does nothing.
                    if (!isSelectionMode() || adapter.getSelectedCount() != 0) {
                        dlg = new ConfirmDialog(IntruderMainActivity.this, getString(R.string.delete),
                                getString(R.string.delete_photo_tip),
                                getString(R.string.cancel), getString(R.string.delete));
                        dlg.iconBackground = R.color.fingerprint_error_color;
                        dlg.listener = new ClearConfirmListener(IntruderMainActivity.this);
                        dlg.show();
                        Analytics.logSelectContent(this, "inselfie_delete_show", "1");
                    }
                    break;
            }
        }
        super.onOptionsItemSelected(item);
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1001:
                // An empty grantResults counts as not granted; a denial while the rationale still
                // applies does nothing, and the next tap asks again.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    enableIntruderAlert();
                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    // Permission permanently denied: offer to open the app settings
                    PermissionDialog dlg = new PermissionDialog(this, false);
                    dlg.permissionCallback = new SettingsCallback();
                    dlg.show();
                }
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops pending messages 2 and 3 so a delayed auto-tap or rate prompt never runs against a
        // destroyed screen.
        handler.removeCallbacksAndMessages(null);
        // A setup dialog that is still showing is dismissed before the reference is cleared.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        try {
            System.gc();
            com.bumptech.glide.b_2.c(this).b();
        } catch (Exception ignored) {
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Hold hold) {
        // A Hold event follows a removal from the shared list on the detail screen; the grid, the
        // empty view and the delete item's visibility are refreshed to match.
        adapter.notifyDataSetChanged();
        updateEmptyView();
        invalidateOptionsMenu();
    }

    public static void updateSelectionTitle(IntruderMainActivity activity) {
        // The title takes the adapter's selected count, and the menu rebuild updates the delete
        // tint; e.g. two selected fills the x_selected string with "2".
        activity.toolbar.setTitle(activity.getString(R.string.x_selected, String.valueOf(activity.adapter.getSelectedCount())));
        activity.invalidateOptionsMenu();
    }

    @Override
    public void onBackPressed() {
        // In selection mode, back only clears the selection and stays on this screen.
        if (isSelectionMode()) {
            exitSelectionMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean canFinishOnHomeUp() {
        // The toolbar up button follows the same rule: in selection mode it leaves selection mode
        // and returns false, otherwise it returns true.
        if (isSelectionMode()) {
            exitSelectionMode();
            return false;
        }
        return true;
    }

    public final void exitSelectionMode() {
        mode = MODE_NORMAL;
        toolbar.setTitle(R.string.intruder_selfie);
        // Clears the flag on every shared record, so no record is still marked when selection mode
        // is entered again.
        for (IntruderRecord intruderRecord : intruders) {
            intruderRecord.selected = false;
        }
        // Adapter mode 0 matches MODE_NORMAL here.
        adapter.mode = 0;
        adapter.notifyDataSetChanged();
        invalidateOptionsMenu();
    }

    public final boolean isSelectionMode() {
        return mode == MODE_SELECTED;
    }

    public final void trackSwitchClick(boolean isSwitchOn) {
        Analytics.logSelectContent(this, "inselfie_switch_click", isSwitchOn ? "on" : "off");
    }
}
