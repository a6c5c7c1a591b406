/*
 * Stores the state captured when the user taps to unlock an app in LockAppAdapter: the adapter,
 * the app, its lock icon view and the list position. It is passed to the ad manager as an unlock
 * confirmation listener. The fields are declared as Object, so code that reads them has to cast
 * them back.
 */
package app.lock.adapter;

import android.widget.ImageView;

import app.dialog.UnlockConfirmDialog;
import model.AppInfo;

public final class LockToggleCallback implements UnlockConfirmDialog.UnlockConfirmListener {
    public final Object adapter;

    public final Object app;

    public final Object iconView;

    public final int index;

    public LockToggleCallback(LockAppAdapter adapter, AppInfo app, ImageView imageView, int i2) {
        this.adapter = adapter;
        this.app = app;
        this.iconView = imageView;
        this.index = i2;
    }

}
