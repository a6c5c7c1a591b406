/*
 * Builds the close popup's view from its layout and sends both of its buttons through one click
 * handler. The home button hides the close view through the owning LockAppWindow with false, then
 * opens the launcher. The other button hides it with true. The popup only inflates contentView and
 * never attaches it, so the window must add the view itself.
 */
package com.zennolix.fingerprint.protector.master.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.zennolix.fingerprint.protector.master.R;

/**
 * Shown over the lock window by its close button: leave the locked app for the home screen, or
 * stay and unlock. The window adds contentView and removes it through hideCloseView.
 */
public class ClosePopup implements View.OnClickListener {

    /** The window's hook for this popup. */
    public interface ClosePopupCallback {
    }

    public final LockAppWindow window;
    public final Context context;
    public final int screenType;
    public final boolean darkTheme;
    public final ClosePopupCallback callback;
    public final View contentView;

    public ClosePopup(LockAppWindow window, Context context, int screenType, boolean darkTheme, ClosePopupCallback callback) {
        this.window = window;
        this.context = context;
        this.screenType = screenType;
        this.darkTheme = darkTheme;
        this.callback = callback;
        // Inflated with no parent, so the view stays unattached until the window adds it.
        contentView = LayoutInflater.from(context).inflate(R.layout.view_lock_close_popup, null);
        contentView.findViewById(R.id.close_popup_home).setOnClickListener(this);
        contentView.findViewById(R.id.close_popup_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close_popup_home) {
            window.hideCloseView(false);
            // The locked app goes to the background; it stays locked.
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            // NEW_TASK is required when an activity is started from a context that is not itself
            // an activity.
            home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // A failed launch is only logged, and the close view has already been hidden by then.
            try {
                context.startActivity(home);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            window.hideCloseView(true);
        }
    }
}
