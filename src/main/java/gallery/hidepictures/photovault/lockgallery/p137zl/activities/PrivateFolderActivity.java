/*
 * Hosts the private-folder screens in one container, swapping list, picker and video fragments
 * through replaceFragment, and drives the storage permission flow. On create it shows the root
 * private list and, outside picker mode, posts message 201 so ActivityHandler requests the
 * permission. A grant runs handleGotPermission; a refusal opens the file-manager dialog on Android
 * R and later, a rationale dialog before it, or finishes the screen when asking is no longer
 * allowed. Message 200 polls every 200 ms for all-files access and relaunches this activity once
 * it is granted. onResume re-checks access while one of the three dialogs is showing, and
 * onDestroy dismisses them, clears the handler and enqueues BackupWorker.
 */
package gallery.hidepictures.photovault.lockgallery.p137zl.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.BrowserApplication;
import compat.DrawableResizer;
import app.config.Analytics;
import app.config.AppLogger;
import app.config.BackgroundExecutor;
import app.config.DeviceAdminHelper;
import dialog.BaseDialog;
import dialog.PermissionDialog2;
import dialog.StorageRationaleDialog;
import prefs.Prefs;
import app.filelist.FolderPickerFragment;
import app.filelist.PrivateListFragment;
import app.filelist.VideoFileListFragment;
import functional.Function;
import g3.l_2;
import g3.u_2;
import app.helpers.ToastUtils;
import listeners.RationaleCancelListener;
import listeners.RationaleDialogListener;
import permissions.StorageAccess;
import settings.SettingsStore;
import app.privatefolder.AppConstants;
import app.privatefolder.FolderInfo;
import app.privatefolder.FolderInfoParcel;
import app.dialog3.WhyPermissionDialog;
import app.runnables.ModeCode;
import app.runnables.MultiTaskRunnable;
import app.storage.StorageAccessActivity;
import app.ads.loader.CleanupTask;
import app.ui2.LogHelper;

import gallery.hidepictures.photovault.lockgallery.p137zl.content.BackupWorker;

import java.lang.ref.WeakReference;

public class PrivateFolderActivity extends StorageAccessActivity {

    /**
     * Static, so it outlives any single instance of the screen; onDestroy resets it to null.
     */
    public static ModeCode pendingFolder;
    /** Where this screen was opened from; set by the caller just before it starts the screen. */
    public static task.FolderEntry folderEntry;
    /**
     * When set, it gets the first say on a back press, and returning true stops the default back
     * handling.
     */
    public PrivateFolderActivity.BackPressListener backPressListener;
    /**
     * Built in onCreate as a one-element array from the sourceFolderId extra, holding -1 when the
     * extra is missing; it stays null when there is no intent.
     */
    public long[] folderIds;
    public boolean recoveryStarted;
    /**
     * Created in onCreate and set to null in onDestroy, so messages can only be sent through it
     * between those two calls.
     */
    public ActivityHandler handler;
    /**
     * Built anew on each resume that finds BrowserApplication.isReady set.
     */
    public PermissionDialog2 resumeDialog;
    /**
     * Built lazily by showFileManagerDialog and then reused; onResume treats it being shown as a
     * sign that a grant may have arrived in the meantime.
     */
    public PermissionDialog2 fileManagerDialog;
    public WhyPermissionDialog storageSettingsDialog;
    /**
     * Read from the isPickerMode extra; in picker mode the root list is opened for picking and no
     * permission request is posted.
     */
    public boolean pickerMode = false;
    public StorageRationaleDialog storageRationaleDialog;
    /**
     * Set to true when message 201's request is granted, and to false on a refusal and on the
     * file-manager dialog's top, tip and close actions.
     */
    public boolean awaitingStoragePermission = false;

    public PrivateFolderActivity() {
        recoveryStarted = false;
    }

    /**
     * Hands the folder to the new fragment twice, directly through its field and as a parcel in
     * the arguments, together with the folder number i and the fromHide flag z. The swap goes on
     * the back stack, so Back returns to the caller; when p0() returns null nothing is shown.
     */
    public static void showVideoFileList(Fragment fragment, FolderInfo folderInfo, int i, boolean z) {
        VideoFileListFragment videoFileListFragment = new VideoFileListFragment();
        videoFileListFragment.folderInfo = folderInfo;
        Bundle args = new Bundle();
        args.putParcelable("om85K6fI", new FolderInfoParcel(folderInfo));
        args.putInt("folder_num", i);
        args.putBoolean("fromHide", z);
        videoFileListFragment.G2(args);

        FragmentActivity parent = fragment.p0();
        if (parent != null) {
            PrivateFolderActivity.replaceFragment(parent.X(), videoFileListFragment, "VideoFileListFragment", true);
        }
    }

    public static void showFolderPicker(Fragment fragment, FolderInfoParcel folderInfo, boolean z, int i) {
        FolderPickerFragment folderPickerFragment = new FolderPickerFragment();
        Bundle args = new Bundle();
        // The parcel entry is written only for a non-null folderInfo, so a picker for a new folder
        // can start with no folder at all.
        if (folderInfo != null) {
            args.putParcelable("om85K6fI", folderInfo);
        }
        args.putBoolean("IS_NEW_FOLDER", z);
        args.putInt("folder_num", i);
        folderPickerFragment.G2(args);

        FragmentActivity parent = fragment.p0();
        if (parent != null) {
            PrivateFolderActivity.replaceFragment(parent.X(), folderPickerFragment, "FolderPickerFragment", true);
        }
    }

    /**
     * str is the fragment's tag, and also the back stack entry's name when addToBackStack is true.
     */
    public static void replaceFragment(FragmentManager fragmentManager, Fragment fragment, String str, boolean addToBackStack) {
        FragmentTransaction transaction = fragmentManager.k();
        // Everything goes into the body container, so each call replaces whichever screen is
        // showing there. The tag is also what handleGotPermission uses to find the list fragment.
        transaction.replace(com.zennolix.fingerprint.protector.master.R.id.body, fragment, str);
        if (addToBackStack) {
            transaction.h(str);
        }
        transaction.j();
    }

    /**
     * Shares the PrivateListFragment tag with the root list from onCreate but, unlike it, is
     * pushed on the back stack so Back returns to the previous screen.
     */
    public static void showPrivateList(Fragment fragment, long[] folderIds, boolean folderPickerMode, int folderNum) {
        PrivateListFragment listFragment = PrivateListFragment.newInstance(
                folderIds, true, false, folderPickerMode, false, folderNum);
        FragmentActivity parent = fragment.p0();
        if (parent != null) {
            PrivateFolderActivity.replaceFragment(parent.X(), listFragment, "PrivateListFragment", true);
        }
    }

    /**
     * Reached from message 201's refusal path on Android R and later, and from
     * PermissionActionListener's close action. Every call after the first reshows the same type-1
     * dialog.
     */
    public final void showFileManagerDialog() {
        AppLogger.logToFile("showApplyFileManagerDialog");
        if (fileManagerDialog == null) {
            fileManagerDialog = new PermissionDialog2(this, 1);
            fileManagerDialog.listener = new StoragePermissionListener();
        }
        fileManagerDialog.show();
    }

    /**
     * Runs once storage access is available. With the private-recovery setting on, the list is put
     * into its refreshing state and a MultiTaskRunnable with mode 13 goes to the background
     * executor. Otherwise a CleanupTask with code 18 is posted to the main handler with a 10 ms
     * delay.
     */
    public final void handleGotPermission() {
        AppLogger.logToFile("handleGotPermission");
        SettingsStore prefs = Prefs.getAppPreferences(this);
        if (prefs.isRecoveryPrivate()) {
            AppLogger.logToFile("recovery Data");
            // Looked up by tag; if no PrivateListFragment is found, the UI step is skipped but the
            // recovery task still runs.
            Fragment listFragment = X().g0("PrivateListFragment");
            if (listFragment instanceof PrivateListFragment) {
                PrivateListFragment privateList = (PrivateListFragment) listFragment;
                AppLogger.logToFile("PrivateListFragment-setIsStartRecovery");
                privateList.showRefreshing();
                // Either hint view may be null, so each is hidden only when present.
                if (privateList.firstImportHintText != null) {
                    privateList.firstImportHintText.setVisibility(View.GONE);
                }
                if (privateList.firstImportHintIndicator != null) {
                    privateList.firstImportHintIndicator.setVisibility(View.GONE);
                }
            }
            BackgroundExecutor.getExecutor().execute(new MultiTaskRunnable(prefs, 13));
        } else {
            BackgroundExecutor.mainHandler.postDelayed(new CleanupTask(this, 18), 10L);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 301 with RESULT_OK counts, and the toast and analytics event follow
        // only if device admin is then reported active.
        if (resultCode == RESULT_OK && requestCode == 301) {
            if (DeviceAdminHelper.getInstance().isAdminActive(this)) {
                ToastUtils.showToastText(this, getString(com.zennolix.fingerprint.protector.master.R.string.turned_on_successfully), false, false);
                Analytics.logSelectContent(this, "vault_uninstall_back_success", "");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The default handling runs when there is no listener or when the listener returns false.
        if (backPressListener == null || !backPressListener.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.zennolix.fingerprint.protector.master.R.layout.activity_app);
        s0(findViewById(com.zennolix.fingerprint.protector.master.R.id.toolbar));
        k0().u(true);
        // Without an intent, pickerMode stays false and folderIds stays null, and both are passed
        // to the root list as they are.
        if (getIntent() != null) {
            pickerMode = getIntent().getBooleanExtra("isPickerMode", false);
            folderIds = new long[]{getIntent().getLongExtra("sourceFolderId", -1L)};
        }
        handler = new ActivityHandler(this);
        // The root list gets no back stack entry, so a back press is not used up popping it back
        // to an empty container.
        replaceFragment(X(), PrivateListFragment.newInstance(
                folderIds, pickerMode, pickerMode, false, !pickerMode, 0),
                "PrivateListFragment", false);
        // Picker mode skips both the permission request and the vault_show event.
        if (pickerMode) {
            return;
        }
        // The 100 ms delay lets onCreate finish before message 201 starts the permission request.
        handler.sendEmptyMessageDelayed(201, 100L);
        Analytics.logSelectContent(this, "vault_show", "");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each dialog is dismissed only if it is showing, and its reference is then cleared.
        Dialog resumeDialog = this.resumeDialog;
        if (resumeDialog != null && resumeDialog.isShowing()) {
            this.resumeDialog.dismiss();
        }
        this.resumeDialog = null;
        Dialog fileManagerDialog = this.fileManagerDialog;
        if (fileManagerDialog != null && fileManagerDialog.isShowing()) {
            this.fileManagerDialog.dismiss();
        }
        this.fileManagerDialog = null;
        Dialog storageSettingsDialog = this.storageSettingsDialog;
        if (storageSettingsDialog != null && storageSettingsDialog.isShowing()) {
            this.storageSettingsDialog.dismiss();
        }
        this.storageSettingsDialog = null;
        recoveryStarted = false;
        // Dropping the queued messages stops any message 200 polling and any 201 request that has
        // not run yet.
        handler.removeCallbacksAndMessages(null);
        handler = null;
        pendingFolder = null;
        // Schedule a one-time backup of the private folders and media
        Context applicationContext = getApplicationContext();
        l_2 workRequest = l_2.d(BackupWorker.class);
        u_2.d(applicationContext).b(workRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up button goes through onBackPressed, so it passes the same listener check
        // as the Back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Works as a one-shot flag: the first resume that sees it set shows a type-0 dialog and
        // clears the flag.
        if (BrowserApplication.isReady) {
            this.resumeDialog = new PermissionDialog2(this, 0);
            this.resumeDialog.show();
            BrowserApplication.isReady = false;
        }
        // At most one dialog is checked, in the order file manager, storage settings, rationale.
        // If that dialog is showing and access is now present, it is closed and
        // handleGotPermission runs; this covers access granted while the screen was in the
        // background.
        Dialog dialog = this.fileManagerDialog;
        if (dialog != null && dialog.isShowing()) {
            if (hasStorageAccess()) {
                fileManagerDialog.dismiss();
                handleGotPermission();
            }
        } else if (this.storageSettingsDialog != null && this.storageSettingsDialog.isShowing()) {
            if (hasStorageAccess()) {
                storageSettingsDialog.dismiss();
                handleGotPermission();
            }
        } else if (this.storageRationaleDialog != null && this.storageRationaleDialog.isShowing()) {
            if (hasStorageAccess()) {
                storageRationaleDialog.dismiss();
                handleGotPermission();
            }
        }
    }

    @Override
    public boolean consumeBackPress() {
        // While the rationale dialog is up, the press is reported as not consumed, and neither the
        // pending-count event nor the parent's handling runs.
        if (storageRationaleDialog != null && storageRationaleDialog.isShowing()) {
            return false;
        }
        // A positive pendingCount adds a LogHelper event before the parent's handling decides.
        if (AppConstants.pendingCount > 0) {
            LogHelper.sendEvent(oj.c_2.c());
        }
        return super.consumeBackPress();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Lets the current screen intercept Back; return true when the press was handled.
     */
    public interface BackPressListener {
        boolean onBackPressed();
    }

    /**
     * Runs on the main looper and holds the activity only weakly. Queued messages therefore do not
     * keep a destroyed activity alive, and any message that arrives after the activity has been
     * collected is ignored.
     */
    public static class ActivityHandler extends Handler {
        public WeakReference<PrivateFolderActivity> activityRef;

        public ActivityHandler(PrivateFolderActivity activity) {
            super(Looper.getMainLooper());
            activityRef = new WeakReference<>(activity);
        }

        // 200: poll until all-files access is granted; 201: request the storage permission
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef != null && activityRef.get() != null) {
                switch (msg.what) {
                    case 200:
                        // Below Android R, or while access is still missing, the message reposts
                        // itself every 200 ms. The loop therefore runs until access is granted or
                        // until onDestroy clears the queue.
                        if (DrawableResizer.isAtLeastR()) {
                            if (Environment.isExternalStorageManager()) {
                                // Stops further polls before relaunching; FLAG_ACTIVITY_CLEAR_TOP
                                // removes any activities above an existing instance of this screen
                                // in its task.
                                removeCallbacksAndMessages(null);
                                Intent intent = new Intent(activityRef.get(),
                                        PrivateFolderActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                activityRef.get().startActivity(intent);
                                return;
                            }
                        }
                        sendEmptyMessageDelayed(200, 200L);
                        break;
                    case 201: {
                        PrivateFolderActivity activity = activityRef.get();
                        AppLogger.logToFile("handleApplyStoragePermission");
                        // The callback receives a Boolean. On refusal, StorageAccess.canRequest
                        // decides between asking again (the file-manager dialog on R and later,
                        // the rationale dialog before it) and finishing the screen.
                        activity.requestPermission(2, new Function() {
                            @Override
                            public final Object apply(Object granted) {
                                if ((Boolean) granted) {
                                    activity.awaitingStoragePermission = true;
                                    activity.handleGotPermission();
                                    return null;
                                }
                                activity.awaitingStoragePermission = false;
                                if (StorageAccess.canRequest(activity)) {
                                    if (DrawableResizer.isAtLeastR()) {
                                        activity.showFileManagerDialog();
                                        return null;
                                    }
                                    AppLogger.logToFile("showWhyApplyStorageDialog");
                                    // The rationale dialog and its listeners are created once and
                                    // reused; onResume and consumeBackPress read this same field.
                                    if (activity.storageRationaleDialog == null) {
                                        StorageRationaleDialog rationaleDialog = new StorageRationaleDialog(activity);
                                        activity.storageRationaleDialog = rationaleDialog;
                                        rationaleDialog.listener = new RationaleDialogListener(activity);
                                        rationaleDialog.setOnCancelListener(new RationaleCancelListener(activity));
                                    }
                                    activity.storageRationaleDialog.show();
                                    return null;
                                }
                                activity.finish();
                                return null;
                            }
                        });
                        break;
                    }
                }
            }
        }
    }

    /**
     * Receives the file-manager dialog's buttons. The bottom action starts the all-files request
     * and polling, the tip action swaps in the storage-settings dialog, and the top and close
     * actions end the screen.
     */
    public class StoragePermissionListener implements BaseDialog.DialogCallback {

        @Override
        public void onBottomAction() {
            pendingFlag = true;
            // Polling starts alongside the request with code 100, so message 200 notices the grant
            // and relaunches the screen.
            StorageAccess.requestManageStorage(PrivateFolderActivity.this, 100);
            handler.sendEmptyMessageDelayed(200, 200L);
        }

        @Override
        public void onTopAction() {
            awaitingStoragePermission = false;
            finish();
        }

        @Override
        public void onTipAction() {
            awaitingStoragePermission = false;
            // Built once, with PermissionActionListener handling its buttons; cancelling it
            // finishes the activity, just as leaving the file-manager dialog through top or close
            // does.
            if (storageSettingsDialog == null) {
                storageSettingsDialog = new WhyPermissionDialog(PrivateFolderActivity.this);
                storageSettingsDialog.listener = new PermissionActionListener(PrivateFolderActivity.this);
                storageSettingsDialog.setOnCancelListener(f -> finish());
            }
            storageSettingsDialog.show();
        }

        @Override
        public void onCloseAction() {
            awaitingStoragePermission = false;
            finish();
        }
    }
}
