/*
 * Listens to PermissionDialog: dismiss does nothing, and the settings action opens the app details
 * screen through AppUtils from the feedback activity held by the given FeedbackCallbackImpl.
 */
package feedback2;

import app.lock.misc.AppUtils;

import dialog.PermissionDialog;

public class PermissionCallback implements PermissionDialog.Listener {
    public final FeedbackCallbackImpl reporter;

    public PermissionCallback(FeedbackCallbackImpl reporter) {
        this.reporter = reporter;
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onOpenSettings() {
        AppUtils.openAppDetails(reporter.activity, 1000, "com.zennolix.fingerprint.protector.master");
    }
}
