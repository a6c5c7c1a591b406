/*
 * Shows a centered confirmation dialog whose inflated layout holds a vertical and a horizontal
 * button row. The constructor picks one row, fills title, text and buttons, and hides any button
 * with an empty label. A button click dismisses the dialog, then calls onNegative or onPositive on
 * the optional CommonDialogListener; cancel and dismiss events both call onDismiss. show() tints
 * the confirm button when iconBackground is non-zero and sets AppConfig's checked flag, which
 * dismiss() clears.
 */
package dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.zennolix.fingerprint.protector.master.R;

import app.config.AppConfig;
import app.config.DisplayHelper;
import app.config.UiUtils;

public class ConfirmDialog extends AlertDialog {
    /**
     * Assign before the user can click; while null, clicks only dismiss.
     */
    public CommonDialogListener listener;

    /**
     * Color used to tint the confirm button's background in show(); 0 leaves it untinted, so it
     * must be set before show().
     */
    public int iconBackground;
    /**
     * Both button fields point into whichever row the constructor chose, vertical or horizontal.
     */
    public TextView cancelButton;
    public TextView confirmButton;

    public ConfirmDialog(Context context, String title, String content, String negativeButtonText, String positiveButtonText) {
        // Uses the horizontal row, and -1 for both backgrounds keeps the layout's own button
        // drawables.
        this(context, title, content, negativeButtonText, -1, positiveButtonText, -1, false);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        AppConfig.getInstance(getContext()).checked = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            // Full width (-1, MATCH_PARENT), height wrapping the content (-2), centered, on a
            // transparent window background so only the layout's shapes show.
            window.setLayout(-1, -2);
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.color.transparent));
        }

    }

    @Override
    public void show() {
        super.show();

        if (iconBackground != 0x0) {
            UiUtils.tintDrawable(getContext(), confirmButton.getBackground(), iconBackground);
        }

        DisplayHelper.getInstance().sizeDialog(getContext(), this, false);
        AppConfig.getInstance(getContext()).checked = true;
    }

    public ConfirmDialog(Context context, String title, String content, String negativeButtonText, int negativeButtonBackground, String positiveButtonText, int positiveButtonBackground, boolean isVertical) {
        super(context, 0);
        View view;
        view = LayoutInflater.from(context).inflate(R.layout.dialog_common_center, null);
        setView(view);
        TextView titleTextView = (TextView) view.findViewById(R.id.dialog_title);
        titleTextView.setText(title);
        TextView contentTextView = (TextView) view.findViewById(R.id.dialog_tip);
        contentTextView.setText(content);

        // Exactly one row is visible, chosen by isVertical; both rows' views exist, so every later
        // lookup must use the IDs of the matching row.
        if (isVertical) {
            view.findViewById(R.id.action_layout_vertical).setVisibility(View.VISIBLE);
            view.findViewById(R.id.action_layout_horizontal).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.action_layout_vertical).setVisibility(View.GONE);
            view.findViewById(R.id.action_layout_horizontal).setVisibility(View.VISIBLE);
        }

        if (isVertical) {
            cancelButton = (TextView) view.findViewById(R.id.action_cancel_vertical);
        } else {
            cancelButton = (TextView) view.findViewById(R.id.action_cancel);
        }
        // Null or empty text hides the button and gives it no listener; a background of -1 keeps
        // the layout's drawable.
        if (TextUtils.isEmpty(negativeButtonText)) {
            cancelButton.setVisibility(View.GONE);
        } else {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(negativeButtonText);
            if (negativeButtonBackground != -1) {
                cancelButton.setBackgroundResource(negativeButtonBackground);
            }
            cancelButton.setOnClickListener(new NegativeClickListener());
        }

        if (isVertical) {
            confirmButton = view.findViewById(R.id.action_confirm_vertical);
        } else {
            confirmButton = view.findViewById(R.id.action_confirm);
        }

        if (TextUtils.isEmpty(positiveButtonText)) {
            confirmButton.setVisibility(View.GONE);
        } else {
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setText(positiveButtonText);
            if (positiveButtonBackground != -1) {
                confirmButton.setBackgroundResource(positiveButtonBackground);
            }
            confirmButton.setOnClickListener(new PositiveClickListener());
        }

        // When at least one button is hidden, the divider of the active row is hidden too.
        if (cancelButton.getVisibility() == View.GONE || confirmButton.getVisibility() == View.GONE) {
            if (isVertical) {
                view.findViewById(R.id.split_view_vertical).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.split_view).setVisibility(View.GONE);
            }
        }
        // A cancel (back press or outside touch) and any dismiss, including one from a button
        // click, both reach listener.onDismiss.
        setOnCancelListener(new CancelListener());
        setOnDismissListener(new DismissListener());
    }

    public class NegativeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The dialog is dismissed before the listener hears of the click, so AppConfig's flag
            // is already cleared by then.
            dismiss();
            if (listener != null) {
                listener.onNegative();
            }
        }
    }

    public class PositiveClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            dismiss();
            if (listener != null) {
                listener.onPositive();
            }
        }
    }

    public class CancelListener implements DialogInterface.OnCancelListener {

        @Override
        public void onCancel(DialogInterface dialog) {
            if (listener != null) {
                listener.onDismiss();
            }
        }
    }

    public class DismissListener implements DialogInterface.OnDismissListener {

        @Override
        public void onDismiss(DialogInterface dialog) {
            if (listener != null) {
                listener.onDismiss();
            }
        }
    }

    /**
     * Callers implement this with one method for each button and one for cancel or dismiss.
     */
    public interface CommonDialogListener {

        void onPositive();

        void onNegative();

        void onDismiss();
    }
}
