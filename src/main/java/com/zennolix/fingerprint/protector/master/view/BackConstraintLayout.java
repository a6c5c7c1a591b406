/*
 * setEnableBack turns back handling on by making the layout focusable in touch mode and taking
 * focus. While it is on, both the down and the up of BACK are consumed, and the action runs on the
 * up. If the listener declines, the last child is removed, but only when there is more than one
 * child, and back handling then turns itself off.
 */
package com.zennolix.fingerprint.protector.master.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * A ConstraintLayout that can take the back key while it shows a popup of its own (setEnableBack):
 * back then goes to the listener, or closes the view added last.
 */
public class BackConstraintLayout extends ConstraintLayout {

    /** Handles back while it is enabled; false lets the layout close its last added view. */
    public interface BackActionListener {
        default boolean onBackAction() {
            return false;
        }
    }

    public BackActionListener backActionListener;
    public boolean enableBack;

    public BackConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBackActionListener(BackActionListener listener) {
        this.backActionListener = listener;
    }

    public void setEnableBack(boolean enableBack) {
        this.enableBack = enableBack;
        // Key events go to the focused view, so the layout must hold focus to see BACK; turning
        // handling off also gives up focusability.
        setFocusableInTouchMode(enableBack);
        if (enableBack) {
            requestFocus();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (enableBack && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                boolean handled = backActionListener != null && backActionListener.onBackAction();
                if (!handled && getChildCount() > 1) {
                    removeViewAt(getChildCount() - 1);
                    setEnableBack(false);
                }
            }
            // Both the down and the up return true while handling is enabled, even when nothing
            // was removed, so BACK goes no further than this layout.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
