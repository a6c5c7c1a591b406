/*
 * Maps the rationale dialog's buttons to the vault activity. The bottom button posts a message to
 * its handler, the close button finishes it, and the top and tip buttons do nothing.
 */
package listeners;

import dialog.BaseDialog;
import gallery.hidepictures.photovault.lockgallery.p137zl.activities.PrivateFolderActivity;

/**
 * The storage rationale's buttons: Grant asks for the permission again (message 201 of the
 * activity's handler); closing leaves the vault.
 */
public class RationaleDialogListener implements BaseDialog.DialogCallback {
    public final PrivateFolderActivity activity;

    public RationaleDialogListener(PrivateFolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTopAction() {
    }

    @Override
    public void onBottomAction() {
        // With a null handler the tap does nothing instead of throwing.
        if (activity.handler != null) {
            activity.handler.sendEmptyMessage(201);
        }
    }

    @Override
    public void onCloseAction() {
        activity.finish();
    }

    @Override
    public void onTipAction() {
    }
}
