/*
 * Stores seven candidate hint texts, each set either from a resource id or directly. The setters
 * only store a text; nothing changes on screen until updateHint picks one of them from its four
 * flags and passes it to setText.
 */
package com.talvelor.gesture.view.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A hint line of the gesture screens. It holds one text per state of the set-and-confirm or
 * unlock flow, and the gesture handlers switch between them with updateHint.
 */
public class GestureChangeTextView extends TextView {
    public CharSequence normalText;
    public CharSequence confirmText;
    public CharSequence confirmErrorText;
    public CharSequence confirmConnectionErrorText;
    public CharSequence settingErrorText;
    public CharSequence unLockErrorText;
    public CharSequence unLockConnectionErrorText;

    public GestureChangeTextView(Context context) {
        super(context);
    }

    public GestureChangeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GestureChangeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final CharSequence text(int resId) {
        // Resource id 0 gives an empty text instead of a lookup, so passing 0 blanks that state's
        // hint rather than keeping the current one.
        return resId == 0 ? "" : getContext().getText(resId);
    }

    public void setNormalText(int resId) {
        normalText = text(resId);
    }

    public void setNormalText(CharSequence text) {
        normalText = text;
    }

    public void setConfirmText(int resId) {
        confirmText = text(resId);
    }

    public void setConfirmText(CharSequence text) {
        confirmText = text;
    }

    public void setConfirmErrorText(int resId) {
        confirmErrorText = text(resId);
    }

    public void setConfirmErrorText(CharSequence text) {
        confirmErrorText = text;
    }

    public void setConfirmConnectionErrorText(int resId) {
        confirmConnectionErrorText = text(resId);
    }

    public void setConfirmConnectionErrorText(CharSequence text) {
        confirmConnectionErrorText = text;
    }

    public void setSettingErrorText(int resId) {
        settingErrorText = text(resId);
    }

    public void setSettingErrorText(CharSequence text) {
        settingErrorText = text;
    }

    public void setUnLockErrorText(int resId) {
        unLockErrorText = text(resId);
    }

    public void setUnLockErrorText(CharSequence text) {
        unLockErrorText = text;
    }

    public void setUnLockConnectionErrorText(int resId) {
        unLockConnectionErrorText = text(resId);
    }

    public void setUnLockConnectionErrorText(CharSequence text) {
        unLockConnectionErrorText = text;
    }

    /**
     * Shows the text for a state. expanded: an error is showing; forced: the error is a too short
     * input rather than a mismatch; filled: the first input is recorded, so the confirm texts
     * apply. A state without a text keeps what is shown.
     */
    public void updateHint(boolean unlockMode, boolean expanded, boolean forced, boolean filled) {
        CharSequence next;
        if (unlockMode) {
            // In unlock mode filled is ignored, and with no error the result is null, so the
            // previous text stays. A forced error uses the connection text only when one is set,
            // and otherwise falls back to unLockErrorText.
            next = expanded ? (forced && unLockConnectionErrorText != null ? unLockConnectionErrorText : unLockErrorText) : null;
        } else if (expanded) {
            // Setting mode with an error: a forced error gives confirmConnectionErrorText once the
            // first input is recorded and settingErrorText before that, while a mismatch always
            // gives confirmErrorText. For example, (false, true, true, false) shows
            // settingErrorText.
            if (forced) {
                next = filled ? confirmConnectionErrorText : settingErrorText;
            } else {
                next = confirmErrorText;
            }
        } else {
            // With no error, the confirm prompt follows the first input and the normal prompt
            // comes before it.
            next = filled ? confirmText : normalText;
        }
        if (next != null) {
            setText(next);
        }
    }
}
