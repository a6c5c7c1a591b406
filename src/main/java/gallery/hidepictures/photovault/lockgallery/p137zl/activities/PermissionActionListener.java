/*
 * Handles the buttons of the storage-settings explanation dialog. The top action marks a request
 * as pending, asks for all-files storage access with request code 100 and starts the activity's
 * 200-message polling loop. Closing falls back to the file-manager dialog.
 */
package gallery.hidepictures.photovault.lockgallery.p137zl.activities;

import dialog.BaseDialog;
import permissions.StorageAccess;

public class PermissionActionListener implements BaseDialog.DialogCallback {
    public final PrivateFolderActivity activity;

    public PermissionActionListener(PrivateFolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTopAction() {
        activity.pendingFlag = true;
        StorageAccess.requestManageStorage(activity, 100);
        activity.handler.sendEmptyMessageDelayed(200, 200L);
    }

    @Override
    public void onCloseAction() {
        activity.showFileManagerDialog();
    }

    @Override
    public void onBottomAction() {
    }

    @Override
    public void onTipAction() {
    }
}
