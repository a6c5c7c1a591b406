/*
 * Fills one shared bottom-sheet layout from hook methods that subclasses answer for title, icon,
 * texts and behavior, hiding each part whose hook returns null or empty. All views are filled
 * before the base class measures and opens the sheet. Clicks on the top, bottom and close views
 * dismiss the sheet where required, then run the matching subclass hook, then notify the optional
 * DialogCallback. Tip clicks run their hook and callback without dismissing.
 */
package dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.zennolix.fingerprint.protector.master.R;

import app.dialog.CleanStoragePermissionDialog;
import app.dialog.UninstallProtectDialog;

public abstract class BaseDialog2 extends BaseDialog {
    /**
     * Optional receiver of click events; when null only the subclass hooks run.
     */
    public DialogCallback listener;
    /**
     * Kept so subclasses can reach the tip view after show() has filled it.
     */
    public TextView belowTipView;

    public abstract String getTitle(Context context);

    @DrawableRes
    public int getIconRes() {
        // -1 means no icon: show() hides the image and makes a spacer visible in its place.
        return -1;
    }

    public abstract CharSequence getDescription(Context context);

    public String getTopButtonText(Context context) {
        return null;
    }

    public abstract void onTopButtonClicked(Context context);

    public String getBottomButtonText(Context context) {
        return null;
    }

    public void onBottomButtonClicked(Context context) {
    }

    public String getTipText(Context context) {
        return null;
    }

    public String getSubtitle(Context context) {
        return null;
    }

    public void onCloseClicked() {
    }

    public void onTipClicked() {
    }

    public boolean shouldDismissOnBottomClick() {
        // Only the bottom button consults this; top and close clicks always dismiss, and tip
        // clicks never do.
        return !(this instanceof CleanStoragePermissionDialog);
    }

    public boolean isCancelable() {
        return !(this instanceof UninstallProtectDialog);
    }

    public String getActionStartText(Context context) {
        return null;
    }

    public String getActionEndText(Context context) {
        return null;
    }

    public boolean hasCloseButton() {
        return !(this instanceof UninstallProtectDialog);
    }

    public boolean isUnderlineTip() {
        return this instanceof CleanStoragePermissionDialog;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_common_bottom;
    }

    public BaseDialog2(Context context) {
        super(context, R.style.BottomSheetDialog);
    }

    @Override
    public void show() {
        // Everything is filled before super.show() because the base show measures the content to
        // set the sheet height, so text added later would not be counted.
        TextView titleTextView = findViewById(R.id.dialog_title);
        titleTextView.setText(getTitle(getContext()));

        ImageView iconImageView = findViewById(R.id.dialog_icon);
        // getIconRes is called again for the image, so it should return the same value each time.
        if (getIconRes() == -1) {
            iconImageView.setVisibility(View.GONE);
            findViewById(R.id.icon_gone_margin).setVisibility(View.VISIBLE);
        } else {
            iconImageView.setVisibility(View.VISIBLE);
            iconImageView.setImageResource(getIconRes());
        }

        TextView descView = findViewById(R.id.dialog_desc);
        // Null or empty hides the view; getDescription is asked twice, so it should give the same
        // text both times.
        if (TextUtils.isEmpty(getDescription(getContext()))) {
            descView.setVisibility(View.GONE);
        } else {
            descView.setText(getDescription(getContext()));
        }

        // The secondary description is hidden unless a subclass gives a subtitle.
        TextView secondDescTextView = findViewById(R.id.dialog_second_desc);
        CharSequence secondDesc = getSubtitle(getContext());
        if (TextUtils.isEmpty(secondDesc)) {
            secondDescTextView.setVisibility(View.GONE);
        } else {
            secondDescTextView.setText(secondDesc);
        }

        TextView topButton = findViewById(R.id.dialog_button_top);
        setupTopButton(topButton, getTopButtonText(getContext()));

        TextView bottomButton = findViewById(R.id.dialog_button_bottom);
        setupBottomButton(bottomButton, getBottomButtonText(getContext()));

        TextView actionStartButton = findViewById(R.id.action_start_button);
        // The horizontal start and end buttons reuse the top and bottom wiring, so they fire the
        // same hooks and callback methods as the top and bottom buttons.
        setupTopButton(actionStartButton, getActionStartText(getContext()));

        TextView actionEndButton = findViewById(R.id.action_end_button);
        setupBottomButton(actionEndButton, getActionEndText(getContext()));

        // Example: top text "OK" and bottom text null hides only the divider; with both null the
        // whole vertical row is hidden.
        if (topButton.getVisibility() == View.GONE && bottomButton.getVisibility() == View.GONE) {
            findViewById(R.id.action_layout_vertical).setVisibility(View.GONE);
        } else if (topButton.getVisibility() == View.GONE || bottomButton.getVisibility() == View.GONE) {
            findViewById(R.id.dialog_button_split).setVisibility(View.GONE);
        }

        View closeView = findViewById(R.id.dialog_close);
        // A hidden close view still gets its listener; only its visibility changes.
        if (!hasCloseButton()) {
            closeView.setVisibility(View.GONE);
        }
        closeView.setOnClickListener(new CloseClickListener());

        belowTipView = findViewById(R.id.dialog_below_tip);
        String tip = getTipText(getContext());
        if (TextUtils.isEmpty(tip)) {
            belowTipView.setVisibility(View.GONE);
        } else {
            belowTipView.setText(tip);
            // setFlags replaces the paint flags, leaving underline and anti-aliasing as the only
            // ones set.
            if (isUnderlineTip()) {
                belowTipView.getPaint().setFlags(
                        Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            }
            belowTipView.setOnClickListener(new TipClickListener());
        }

        // With setCancelable(false) neither back press nor outside touch closes the sheet, and no
        // cancel listener is installed.
        setCancelable(isCancelable());
        if (isCancelable()) {
            setOnCancelListener(new CancelListener());
        }
        // The horizontal row is only switched on here, never off, so its state when unused comes
        // from the layout.
        if (actionStartButton.getVisibility() == View.VISIBLE || actionEndButton.getVisibility() == View.VISIBLE) {
            findViewById(R.id.action_layout_horizontal).setVisibility(View.VISIBLE);
        }
        super.show();
    }

    /**
     * Null or empty text hides the button and sets no listener; otherwise the text is shown and
     * clicks go to TopButtonClickListener.
     */
    public final void setupTopButton(TextView button, String str) {
        if (TextUtils.isEmpty(str)) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setVisibility(View.VISIBLE);
        button.setText(str);
        button.setOnClickListener(new TopButtonClickListener());
    }

    /**
     * Same as setupTopButton, except clicks go to BottomButtonClickListener.
     */
    public final void setupBottomButton(TextView button, String str) {
        if (TextUtils.isEmpty(str)) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setVisibility(View.VISIBLE);
        button.setText(str);
        button.setOnClickListener(new BottomButtonClickListener());
    }

    public class TopButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Dismissing first means AppConfig's checked flag is already false when the hook and
            // callback run.
            dismiss();
            onTopButtonClicked(getContext());
            if (listener != null) {
                listener.onTopAction();
            }
        }
    }

    public class BottomButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // When this answers false the sheet stays open after the hook and callback, and the
            // button can be clicked again.
            if (shouldDismissOnBottomClick()) {
                dismiss();
            }
            onBottomButtonClicked(getContext());
            if (listener != null) {
                listener.onBottomAction();
            }
        }
    }

    public class CloseClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            dismiss();
            onCloseClicked();
            if (listener != null) {
                listener.onCloseAction();
            }
        }
    }

    public class TipClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Nothing dismisses here; a subclass that wants the sheet closed calls dismiss() in
            // onTipClicked.
            onTipClicked();
            if (listener != null) {
                listener.onTipAction();
            }
        }
    }

    public class CancelListener implements DialogInterface.OnCancelListener {

        @Override
        public void onCancel(DialogInterface dialog) {
            if (listener != null) {
                // Cancelling by back press or outside touch is reported through the top action.
                listener.onTopAction();
            }
        }
    }
}
