/*
 * Flashes the pressed state on a view: it is pressed for 600 ms, then released.
 */
package com.zennolix.fingerprint.protector.master.view;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;

/**
 * Draws attention to a settings row (reached from the FAQ): its ripple plays once.
 */
public final class RippleView {
    private RippleView() {
    }

    public static void showRipple(final View view) {
        if (view == null) {
            // A null view is ignored.
            return;
        }
        Drawable background = view.getBackground();
        if (background instanceof RippleDrawable) {
            // Centring the hotspot makes the ripple start from the middle. Other backgrounds only
            // show their pressed state.
            background.setHotspot(view.getWidth() / 2f, view.getHeight() / 2f);
        }
        view.setPressed(true);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setPressed(false);
            }
        }, 600);
    }
}
