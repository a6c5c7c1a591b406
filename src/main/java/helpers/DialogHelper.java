/*
 * Applies the defaults mask to the title and cancel arguments, and returns without showing
 * anything if the activity is finishing or destroyed. Otherwise it sets title, view and
 * outside-touch behavior on the given dialog, shows it and runs the callback.
 */
package helpers;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.result.Unit;
import functional.Supplier;

/**
 * Puts a custom layout into an alert dialog and shows it, unless the activity is going away.
 */
public final class DialogHelper {
    private DialogHelper() {
    }

    /**
     * Each mask bit replaces one argument with its default: 4 no title id, 8 no title text, 16 a
     * dialog that closes on an outside touch. The callback runs once the dialog is showing.
     */
    public static void showDialog(Activity activity, View view, AlertDialog dialog, int titleId, String titleText,
                                  int cancelOnTouchOutside, Supplier<Unit> callback, int defaultsMask) {
        // Mask 12 sets both bits 4 and 8, so no title is set at all.
        if ((defaultsMask & 4) != 0) {
            titleId = 0;
        }
        if ((defaultsMask & 8) != 0) {
            titleText = "";
        }
        // Bit 16 makes the dialog cancelable whatever cancelOnTouchOutside says; otherwise any
        // nonzero value does.
        boolean cancelable = (defaultsMask & 16) != 0 || cancelOnTouchOutside != 0;
        // The check comes after the defaults are resolved but before the dialog is touched, so a
        // dying activity gets no dialog and no callback.
        if (activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        // A title id takes priority over title text; when both are empty, the dialog keeps
        // whatever title it already had.
        if (titleId != 0) {
            dialog.setTitle(activity.getString(titleId));
        } else if (!TextUtils.isEmpty(titleText)) {
            dialog.setTitle(titleText);
        }
        dialog.setView(view);
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
        // The callback's result is discarded; it is called only for its effect.
        if (callback != null) {
            callback.get();
        }
    }
}
