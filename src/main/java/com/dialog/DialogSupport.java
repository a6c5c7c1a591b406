/*
 * Wraps DialogFragment so callers show it against a FragmentActivity instead of a FragmentManager,
 * and the call is skipped when the activity is null, finishing or past saving its state.
 * BaseDialogFragment narrows the activity type for subclasses and adds a guarded dismiss.
 * DialogBuilder collects texts and listeners in public fields, and create maps only the ones that
 * were set onto an AlertDialog.Builder.
 */
package com.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

/**
 * A dialog fragment shown over an activity, with a builder for its alert dialog.
 */
public class DialogSupport extends DialogFragment {

    /** Shows this dialog over the activity under the tag; nothing once the state is saved. */
    public void show(FragmentActivity activity, String tag) {
        // Committing a fragment transaction after the state is saved throws IllegalStateException,
        // so the show is dropped rather than deferred; a null activity returns the same way.
        if (activity == null || activity.isFinishing() || activity.getSupportFragmentManager().isStateSaved()) {
            return;
        }
        show(activity.getSupportFragmentManager(), tag);
    }

    /**
     * A dialog fragment of an activity of type T.
     */
    public static class BaseDialogFragment<T extends FragmentActivity> extends DialogSupport {

        /**
         * showDialog and showIn both do exactly what show(activity, tag) does; T only narrows
         * which activity a subclass accepts.
         */
        public void showDialog(T activity, String tag) {
            show(activity, tag);
        }

        public void showIn(T activity, String tag) {
            show(activity, tag);
        }

        /** Dismisses this dialog if the activity is still there to hold it. */
        public void dismissFrom(FragmentActivity activity) {
            if (activity != null && !activity.isFinishing()) {
                // A null or finishing activity makes this call a no-op.
                dismiss();
            }
        }
    }

    /**
     * Builds the alert dialog: title, icon, message or a list of items, and up to two buttons.
     * Text given as resource ids is read at once.
     */
    public static class DialogBuilder {
        /**
         * The resource-id setters resolve their string through this context when they are called,
         * not when create runs.
         */
        public final Context context;
        public String title;
        public String message;
        /**
         * There is no setter for the icon, so callers assign the field directly; null leaves the
         * dialog without an icon.
         */
        public Drawable icon;
        public String[] items;
        public DialogInterface.OnClickListener itemsListener;
        public String positiveText;
        public DialogInterface.OnClickListener positiveListener;
        public String negativeText;
        public DialogInterface.OnClickListener negativeListener;

        public DialogBuilder(Context context) {
            this.context = context;
        }

        public DialogBuilder setTitle(int titleId) {
            this.title = context.getString(titleId);
            return this;
        }

        public DialogBuilder setMessage(int messageId) {
            this.message = context.getString(messageId);
            return this;
        }

        /**
         * Items and their listener are stored together; a null items array makes create use the
         * message instead.
         */
        public DialogBuilder setItems(String[] items, DialogInterface.OnClickListener listener) {
            this.items = items;
            this.itemsListener = listener;
            return this;
        }

        public DialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            this.positiveText = context.getString(textId);
            this.positiveListener = listener;
            return this;
        }

        public DialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            this.negativeText = context.getString(textId);
            this.negativeListener = listener;
            return this;
        }

        public Dialog create() {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            if (title != null) {
                builder.setTitle(title);
            }
            if (icon != null) {
                builder.setIcon(icon);
            }
            // Only one of items and message is passed to the builder, and items win: setMessage(x)
            // followed by setItems(a, l) gives a list and no message.
            if (items != null) {
                builder.setItems(items, itemsListener);
            } else if (message != null) {
                builder.setMessage(message);
            }
            // A button is added only when its text was set; with a null listener, AlertDialog
            // still adds the button, and tapping it just closes the dialog.
            if (positiveText != null) {
                builder.setPositiveButton(positiveText, positiveListener);
            }
            if (negativeText != null) {
                builder.setNegativeButton(negativeText, negativeListener);
            }
            return builder.create();
        }
    }
}
