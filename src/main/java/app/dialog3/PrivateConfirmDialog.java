/*
 * Builds and shows a confirmation dialog from an inflated layout that holds a title message, an
 * optional warning and OK and cancel views. The constructor fills the views from its arguments,
 * builds an AlertDialog, wires the views' click listeners, and passes the view, the dialog and a
 * DismissCallback to DialogHelper.showDialog. The second constructor replaces selected arguments
 * with defaults before delegating.
 */
package app.dialog3;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;

import com.zennolix.fingerprint.protector.master.R;

import functional.Supplier;

import util3.BoundedBase;
import util3.IntrinsicsKt;

import app.result.Unit;

import app.ui3.ActionClickListener;

import feedback2.BackClickListener;

import helpers.DialogHelper;

import app.config.DisplayHelper;

public final class PrivateConfirmDialog {
    public final Supplier<Unit> callback;
    /**
     * Assigned last in the constructor, and the builder's button listener dereferences it, so it
     * must be set before that listener can run.
     */
    public AlertDialog dialog;
    public final View view;

    public PrivateConfirmDialog(Activity activity, String message, String warning, int positive, int positiveBg, int negative, boolean isDelete, Supplier<Unit> callback) {
        IntrinsicsKt.checkParameterIsNotNull(activity, "activity");
        IntrinsicsKt.checkParameterIsNotNull(message, "message");
        IntrinsicsKt.checkParameterIsNotNull(warning, "warning");
        IntrinsicsKt.checkParameterIsNotNull(callback, "callback");
        this.callback = callback;
        View layoutView = activity.getLayoutInflater().inflate(R.layout.private_dialog_layout, null);
        IntrinsicsKt.checkNotNull(layoutView);
        this.view = layoutView;
        ((TextView) layoutView.findViewById(R.id.delete_remember_title)).setText(message);
        // The warning view keeps its layout visibility unless a non-empty warning is given; then
        // it gets the text and is made visible (0 is View.VISIBLE).
        if (!TextUtils.isEmpty(warning)) {
            ((TextView) layoutView.findViewById(R.id.delete_warning)).setText(warning);
            ((TextView) layoutView.findViewById(R.id.delete_warning)).setVisibility(0);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.PrivateAlertStyle);
        // Buttons are added to the builder only for non-delete dialogs, and that listener
        // dismisses before running the callback; the layout's own OK and cancel views are
        // configured either way.
        if (!isDelete) {
            builder.o(positive, new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialogInterface, int which) {
                    PrivateConfirmDialog privateConfirmDialog = PrivateConfirmDialog.this;
                    IntrinsicsKt.checkParameterIsNotNull(privateConfirmDialog, "this$0");
                    privateConfirmDialog.dialog.dismiss();
                    privateConfirmDialog.callback.get();
                }
            });
            builder.j(negative, null);
        }
        ((AppCompatTextView) layoutView.findViewById(R.id.btn_ok)).setText(positive);
        ((AppCompatTextView) layoutView.findViewById(R.id.btn_ok)).setBackgroundResource(positiveBg);
        ((AppCompatTextView) layoutView.findViewById(R.id.btn_cancel)).setText(negative);
        // The dialog is built before the listeners are attached because the cancel listener
        // captures this dialog instance.
        AlertDialog alertDialog = builder.a();
        ((AppCompatTextView) layoutView.findViewById(R.id.btn_ok)).setOnClickListener(new ActionClickListener(this, 4));
        ((AppCompatTextView) layoutView.findViewById(R.id.btn_cancel)).setOnClickListener(new BackClickListener(alertDialog, 2));
        DialogHelper.showDialog(activity, layoutView, alertDialog, 0, null, 0, new DismissCallback(alertDialog), 28);
        this.dialog = alertDialog;
    }

    /**
     * Supplier handed to showDialog; when invoked it asks DisplayHelper to size the captured
     * dialog with the dialog's own context and returns the Unit singleton.
     */
    public static final class DismissCallback extends BoundedBase implements Supplier<Unit> {
        public final AlertDialog dialog;

        public DismissCallback(AlertDialog alertDialog) {
            super(0);
            this.dialog = alertDialog;
        }

        @Override
        public Unit get() {
            DisplayHelper.getInstance().sizeDialog(this.dialog.getContext(), this.dialog, false);
            return Unit.INSTANCE;
        }
    }

    /**
     * Each set bit in defaultsMask swaps one argument for a default: 4 empties the warning so it
     * stays hidden, 8 uses R.string.yes, 16 uses R.drawable.bg_btn_ok, 32 uses R.string.no, and 64
     * forces isDelete to false. For example, mask 12 (4|8) drops the warning and labels OK yes,
     * keeping the other arguments.
     */
    public PrivateConfirmDialog(Activity activity, String message, String warning, int positive, int positiveBg, int negative, boolean isDelete, Supplier callback, int defaultsMask) {
        this(activity, message, (defaultsMask & 4) != 0 ? "" : warning, (defaultsMask & 8) != 0 ? R.string.yes : positive, (defaultsMask & 16) != 0 ? R.drawable.bg_btn_ok : positiveBg, (defaultsMask & 32) != 0 ? R.string.no : negative, (defaultsMask & 64) != 0 ? false : isDelete, callback);
    }
}
