/*
 * When its type is 0, posts a delayed message to a PermissionGuideDialog's guideHandler: what 1000
 * after 1500 ms when isHome is set, otherwise what 1002 after 1500 ms.
 */
package app.dialog;

import com.zennolix.fingerprint.protector.master.activity.HomeActivity;

public final class DelayedUnlockRunnable implements Runnable {

    public final int type;
    public final Object target;
    public final boolean isHome;

    public DelayedUnlockRunnable(Object target, boolean isHome, int type) {
        this.type = type;
        this.target = target;
        this.isHome = isHome;
    }

    @Override
    public final void run() {
        // Any type other than 0 makes run() do nothing.
        if (this.type != 0) {
            return;
        } else {
            PermissionGuideDialog dialog = (PermissionGuideDialog) this.target;
            if (this.isHome) {
                dialog.guideHandler.sendEmptyMessageDelayed(1000, 1500);
                return;
            } else {

                // After posting, the owner activity is cast to HomeActivity, so this branch needs
                // the dialog to be owned by one.
                dialog.guideHandler.sendEmptyMessageDelayed(1002, 1500);

                ((HomeActivity) dialog.getOwnerActivity()).onGuideFinished();
            }
        }
    }
}
