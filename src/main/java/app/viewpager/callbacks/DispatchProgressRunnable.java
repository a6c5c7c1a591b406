/*
 * Runnable that forwards a pair of progress numbers to one of two receivers, chosen by kind. Kind
 * 0 treats the target as the viewer activity and updates its progress dialog; any other kind casts
 * the target to a ProgressListener.
 */
package app.viewpager.callbacks;

import gallery.hidepictures.photovault.lockgallery.p136ss.activities.ViewPagerActivity;

import listener.ProgressListener;
import app.dialog2.ProgressDialogHelper;

public final class DispatchProgressRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final int first;
    public final int second;

    public DispatchProgressRunnable(Object target, int first, int second, int kind) {
        this.kind = kind;
        this.target = target;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        if (kind != 0) {
            ((ProgressListener) target).onProgress(first, second);
            return;
        }
        ViewPagerActivity activity = (ViewPagerActivity) target;
        ProgressDialogHelper dialog = activity.progressDialog;
        // The activity's dialog may be absent, in which case the update is dropped.
        if (dialog != null) {
            dialog.updateProgress(first, second);
        }
    }
}
