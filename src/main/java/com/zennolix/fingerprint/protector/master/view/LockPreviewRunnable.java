/*
 * Loads the locked app's icon on a background thread, then posts it to the icon view's thread. The
 * icon is kept only if the window still shows the same package.
 */
package com.zennolix.fingerprint.protector.master.view;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

/**
 * Run off the main thread at the end of the lock window's setup: loads the icon of the app being
 * locked and shows it in the window.
 */
public class LockPreviewRunnable implements Runnable {
    public final LockAppWindow window;

    public LockPreviewRunnable(LockAppWindow window) {
        this.window = window;
    }

    @Override
    public void run() {
        final String packageName = window.fromPackage;
        // With no package or no icon view there is nothing to show.
        if (TextUtils.isEmpty(packageName) || window.appIconView == null) {
            return;
        }
        final Drawable icon;
        try {
            // A package that is not installed throws, and the icon view then keeps its current
            // image.
            icon = window.context.getPackageManager().getApplicationIcon(packageName);
        } catch (Exception e) {
            return;
        }
        window.appIconView.post(new Runnable() {
            @Override
            public void run() {
                // A window set up again for another app meanwhile keeps its own icon.
                if (TextUtils.equals(packageName, window.fromPackage)) {
                    window.appIconView.setImageDrawable(icon);
                }
            }
        });
    }
}
