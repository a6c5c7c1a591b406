/*
 * Runs one of four follow-up actions selected by an integer code, casting the stored target to the
 * class that code expects. Code 3 reloads ads on a SettingsActivity, and code 4 restarts the lock
 * service with the reason uiModeChange. Code 16 reports a failed unhide on a ViewPagerActivity and
 * dismisses the progressDialog that ActivityTask code 11 assigns. Every other code reloads ads on
 * a PrivateFolderActivity, but only when a folder is pending.
 */
package app.ads.loader;

import app.ads.AdUtils;
import app.lock.misc.LockServiceController;

import com.zennolix.fingerprint.protector.master.R;
import com.zennolix.fingerprint.protector.master.activity.SettingsActivity;
import com.zennolix.fingerprint.protector.master.service.LockService;

import gallery.hidepictures.photovault.lockgallery.p136ss.activities.ViewPagerActivity;
import gallery.hidepictures.photovault.lockgallery.p137zl.activities.PrivateFolderActivity;

import java.util.Objects;

import app.helpers.ToastUtils;
import app.config.Analytics;
import app.dialog2.ProgressDialogHelper;
import util3.IntrinsicsKt;

public final class CleanupTask implements Runnable {

    public final int type;
    public final Object target;

    public CleanupTask(Object target, int i) {
        this.type = i;
        this.target = target;
    }

    @Override
    public final void run() {
        int i = this.type;
        // Nested checks test 3, then 4, then 16, and any other value reaches the
        // PrivateFolderActivity branch. A target of another class therefore fails with
        // ClassCastException there.
        if (i != 3) {
            if (i != 4) {
                if (i != 16) {
                    PrivateFolderActivity privateFolderActivity = (PrivateFolderActivity) this.target;
                    // A null target fails here with NullPointerException.
                    Objects.requireNonNull(privateFolderActivity);

                    // pendingFolder is a static field, so this check depends on shared class state
                    // rather than on this instance.
                    if (PrivateFolderActivity.pendingFolder != null) {
                        AdUtils.reloadAds(privateFolderActivity);
                    }
                    return;
                }
                ViewPagerActivity viewPagerActivity = (ViewPagerActivity) this.target;
                IntrinsicsKt.checkParameterIsNotNull(viewPagerActivity, "this$0");
                // pendingUnhide is cleared before the toast, and the dialog is dismissed only if
                // one was created.
                viewPagerActivity.pendingUnhide = null;
                ToastUtils.showToast(viewPagerActivity, R.string.export_failed);
                ProgressDialogHelper progressDialogHelper = viewPagerActivity.progressDialog;
                if (progressDialogHelper != null) {
                    progressDialogHelper.dismiss();
                }
                Analytics.logSelectContent(viewPagerActivity, "detail_unhide_fail_toast", "");
                return;
            }
            LockService lockService = (LockService) this.target;
            int i2 = LockService.totalUnlockCount;
            Objects.requireNonNull(lockService);

            // The application context is passed rather than the service itself, together with
            // true, a null string and the label uiModeChange.
            LockServiceController.getInstance().startLockService(lockService.getApplicationContext(), true, (String) null, "uiModeChange");
            return;
        }
        SettingsActivity settingsActivity = (SettingsActivity) this.target;
        Objects.requireNonNull(settingsActivity);

        AdUtils.reloadAds(settingsActivity);
    }
}
