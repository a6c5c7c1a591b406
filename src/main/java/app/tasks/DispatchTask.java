/*
 * Runnable that picks its action by type code and casts target to match. Code 2 destroys the ads
 * of an activity target. Code 11 dismisses the activity's progress dialog and hands its pending
 * move task to prepare with code 1006. Any other code refreshes a fragment target.
 */
package app.tasks;

import com.zennolix.fingerprint.protector.master.activity.IntruderMainActivity;

import gallery.hidepictures.photovault.lockgallery.p136ss.activities.ViewPagerActivity;

import java.util.Objects;

import app.ads.AdUtils;
import app.dialog2.ProgressDialogHelper;
import app.privatefolder.VaultTask;
import fragments.BaseFragment;
import util3.IntrinsicsKt;

public final class DispatchTask implements Runnable {
    public final int type;
    public final Object target;

    public DispatchTask(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        int type = this.type;
        // A target whose class does not match the type code fails with ClassCastException at its
        // cast.
        if (type != 2) {
            if (type != 11) {
                BaseFragment fragment = (BaseFragment) this.target;
                IntrinsicsKt.checkParameterIsNotNull(fragment, "this$0");
                fragment.refresh();
                return;
            }
            ViewPagerActivity activity = (ViewPagerActivity) this.target;
            IntrinsicsKt.checkParameterIsNotNull(activity, "this$0");
            ProgressDialogHelper progressDialogHelper = activity.progressDialog;
            // Either field may be null; each step is skipped on its own.
            if (progressDialogHelper != null) {
                progressDialogHelper.dismiss();
            }
            VaultTask vaultTask = activity.moveTask;
            if (vaultTask != null) {
                vaultTask.prepare(activity, 1006);
            }
        } else {
            IntruderMainActivity activity2 = (IntruderMainActivity) this.target;
            Objects.requireNonNull(activity2);
            AdUtils.destroyAds(activity2);
        }
    }
}
