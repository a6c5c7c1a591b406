/*
 * Finishes the vault activity when the rationale dialog is cancelled instead of being answered
 * with one of its buttons, so the dialog cannot simply be dismissed.
 */
package listeners;

import android.content.DialogInterface;

import gallery.hidepictures.photovault.lockgallery.p137zl.activities.PrivateFolderActivity;

/**
 * Cancelling the storage rationale (back or a touch outside) leaves the vault, as refusing does.
 */
public class RationaleCancelListener implements DialogInterface.OnCancelListener {
    public final PrivateFolderActivity activity;

    public RationaleCancelListener(PrivateFolderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
