/*
 * Gives screens one place for short feedback: every text toast goes through show, which ignores a
 * null context or text and uses the application context; clipboard copies show a toast only when
 * the clipboard service exists; the input error helpers go to ViewUtils; dialogs are built with
 * DialogBuilder, and only the confirm variants pass a callback, to the positive button. Most
 * public methods are other names that end in one of these paths.
 */
package util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.Toast;

import ui.dialog.DialogBuilder;

/**
 * Short feedback for the browser screens: toasts, copy to clipboard, error marks on inputs, and
 * the small message and confirm dialogs (built with DialogBuilder, which needs an Activity).
 */
public class ToastUtils {

    public static void show(Context context, CharSequence text) {
        if (context == null || text == null) return;
        // The application context means the toast does not keep the calling activity referenced
        // while it is shown.
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, int resId) {
        if (context == null) return;
        // getString throws NotFoundException for an unknown id; only the null context check runs
        // before it.
        show(context, context.getString(resId));
    }

    /** The string resource formatted with the arguments. */
    public static void show(Context context, int formatResId, Object... args) {
        if (context == null) return;
        // args fill the format specifiers of the resource, as in String.format.
        show(context, context.getString(formatResId, args));
    }

    /**
     * This and the aliases below pass straight to show and share its null checks.
     */
    public static void showToast(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showToastRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showToastResourceShort(Context context, int resId) {
        show(context, resId);
    }

    public static void showText(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showTextRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showError(Context context, int resId) {
        show(context, resId);
    }

    /** A toast of a title and a message below it. */
    public static void showTitledToast(Context context, String title, String message) {
        if (context == null) return;
        // A null title or message shows as "null" through string concatenation; the long duration
        // leaves time to read two lines.
        Toast.makeText(context.getApplicationContext(), title + "\n" + message, Toast.LENGTH_LONG).show();
    }

    public static void showToastWithTitle(Context context, String title, String message) {
        showTitledToast(context, title, message);
    }

    /** Copies the url and says so with the message resource. */
    public static void showToastWithUrl(Context context, String url, int messageResId) {
        // The url is only copied; the toast shows the message resource, not the url.
        copyToClipboard(context, url, messageResId);
    }

    /** Puts the text on the clipboard and shows the message resource. */
    public static void copyToClipboard(Context context, String text, int messageResId) {
        if (context == null || text == null) return;
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // The clip's label is the text itself.
            clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
            // The message shows only after the clip is set; with no clipboard service nothing is
            // shown.
            show(context, messageResId);
        }
    }

    /** Puts the text on the clipboard and shows the message. */
    public static void copyToClipboard(Context context, String text, String message) {
        if (context == null || text == null) return;
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
            show(context, message);
        }
    }

    /** Marks a wrong input: focus on it and shake it. */
    public static void showError(EditText input) {
        // All the EditText helpers below use ViewUtils.highlightError, except shakeView and
        // showKeyboard.
        ViewUtils.highlightError(input);
    }

    public static void showInputError(EditText input) {
        ViewUtils.highlightError(input);
    }

    public static void showEmptyFieldError(EditText input) {
        ViewUtils.highlightError(input);
    }

    public static void showFieldHint(EditText input) {
        ViewUtils.highlightError(input);
    }

    public static void showInvalid(EditText input) {
        ViewUtils.highlightError(input);
    }

    public static void shakeView(EditText input) {
        ViewUtils.shake(input);
    }

    public static void showKeyboard(EditText input) {
        ViewUtils.requestFocus(input);
    }

    /** A message dialog with an OK button. */
    public static void showAlert(Activity activity, String title, String message) {
        // OK sits in the negative slot with a null callback.
        DialogBuilder.create(activity)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(android.R.string.ok, null)
                .showCentered();
    }

    public static void showDetails(Context context, String title, String details) {
        // The same dialog as showAlert, but built from any Context rather than an Activity.
        DialogBuilder.create(context)
                .setTitle(title)
                .setMessage(details)
                .setNegativeButton(android.R.string.ok, null)
                .showCentered();
    }

    /** A message dialog with an OK button. */
    public static void showMessage(Context context, String title, String message) {
        showDetails(context, title, message);
    }

    public static void showMessage(Context context, int titleId, String message) {
        // Takes the title as a string resource id; the message stays a string.
        DialogBuilder.create(context)
                .setTitle(titleId)
                .setMessage(message)
                .setNegativeButton(android.R.string.ok, null)
                .showCentered();
    }

    /** OK / cancel dialog; OK hands the dialog's state to the callback. */
    public static void confirm(Context context, int titleId, String message, DialogBuilder.ResultCallback callback) {
        // Only the positive OK button carries the callback; cancel passes null.
        DialogBuilder.create(context)
                .setTitle(titleId)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, callback)
                .setNegativeButton(android.R.string.cancel, null)
                .showCentered();
    }

    public static void confirm(Context context, int titleId, int messageId, DialogBuilder.ResultCallback callback) {
        // The message id is resolved here, so an unknown id throws before any dialog is built.
        confirm(context, titleId, context.getString(messageId), callback);
    }

    public static void showConfirmDialog(Context context, int titleId, int messageId, DialogBuilder.ResultCallback callback) {
        confirm(context, titleId, context.getString(messageId), callback);
    }

    public static void showDialog(Context context, int titleId, int messageId, DialogBuilder.ResultCallback callback) {
        confirm(context, titleId, context.getString(messageId), callback);
    }

    /** Asks to log the user out: the user name as title. */
    public static void showLogoutConfirm(Context context, String userName, String message, DialogBuilder.ResultCallback callback) {
        // The same layout as confirm, but the title is a plain string, here the user name.
        DialogBuilder.create(context)
                .setTitle(userName)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, callback)
                .setNegativeButton(android.R.string.cancel, null)
                .showCentered();
    }
}
