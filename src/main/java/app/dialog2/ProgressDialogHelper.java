/*
 * Builds and shows a progress dialog for an activity as soon as it is constructed. The mode
 * argument only picks which layout is inflated. Afterwards the caller can swap the title for a
 * "success/total" counter with updateProgress, go back to a plain tip with setNormalTip, and close
 * it with dismiss. Every method uses the view fields the constructor fills in, so an instance is
 * usable only after the constructor has finished. Callers never call show themselves.
 */
package app.dialog2;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import com.airbnb.lottie.LottieAnimationView;
import com.zennolix.fingerprint.protector.master.R;

import app.common.utils.AppUtils;
import util3.IntrinsicsKt;

public final class ProgressDialogHelper {

    /**
     * Assigned at the end of the constructor. dismiss reads it and checks it for null before use.
     */
    public AlertDialog dialog;
    public LottieAnimationView loadingView;
    /**
     * A value of 1 selects the dialog_private_port_progress layout; any other value selects
     * dialog_delete_progress. dismiss and updateProgress take the same steps in both branches,
     * whatever the mode.
     */
    public final int mode;
    public TextView successView;
    public TextView totalView;
    public TextView titleView;
    public final Activity activity;
    public TextView splitView;

    /**
     * An empty tip keeps the title's current text and visibility. The counter views are hidden in
     * every case, so the dialog shows only the title area.
     */
    public void setNormalTip(String str) {
        IntrinsicsKt.checkParameterIsNotNull(str, "normalTip");
        if (!TextUtils.isEmpty(str)) {
            titleView.setText(str);
            titleView.setVisibility(View.VISIBLE);
        }
        successView.setVisibility(View.GONE);
        splitView.setVisibility(View.GONE);
        totalView.setVisibility(View.GONE);
    }

    public final void dismiss() {
        if (mode != 0) {
            try {
                // Skips dismissal when the activity is finishing or destroyed. The catch prints
                // any other failure instead of letting it reach the caller, so dismiss can be
                // called late or more than once without crashing.
                if (!this.activity.isFinishing() && !this.activity.isDestroyed()) {
                    Dialog shownDialog = this.dialog;
                    if (shownDialog != null && shownDialog.isShowing()) {
                        AppCompatDialog currentDialog = this.dialog;
                        if (currentDialog != null) {
                            currentDialog.dismiss();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                if (!this.activity.isFinishing() && !this.activity.isDestroyed()) {
                    Dialog shownDialog = this.dialog;
                    if (shownDialog != null && shownDialog.isShowing()) {
                        AppCompatDialog currentDialog = this.dialog;
                        if (currentDialog != null) {
                            currentDialog.dismiss();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * i is the string resource shown as the initial title and i2 is the mode. For example, i2 = 1
     * inflates the private port layout with that title.
     */
    public ProgressDialogHelper(Activity activity, int i, int i2) {
        super();
        this.mode = i2;
        if (i2 != 1) {
            IntrinsicsKt.checkParameterIsNotNull(activity, "activity");
            this.activity = activity;
            View inflate = activity.getLayoutInflater().inflate(R.layout.dialog_delete_progress, null);
            View findViewById = inflate.findViewById(R.id.dialog_title);
            IntrinsicsKt.checkNotNullExpressionValue(findViewById, "view.dialog_title");
            this.titleView = (TextView) findViewById;
            titleView.setText(i);
            View findViewById2 = inflate.findViewById(R.id.success_count);
            IntrinsicsKt.checkNotNullExpressionValue(findViewById2, "view.success_count");
            this.successView = (TextView) findViewById2;
            View findViewById3 = inflate.findViewById(R.id.split_view);
            IntrinsicsKt.checkNotNullExpressionValue(findViewById3, "view.split_view");
            this.splitView = (TextView) findViewById3;
            View findViewById4 = inflate.findViewById(R.id.total_count);
            IntrinsicsKt.checkNotNullExpressionValue(findViewById4, "view.total_count");
            this.totalView = (TextView) findViewById4;
            View findViewById5 = inflate.findViewById(R.id.loading_view);
            IntrinsicsKt.checkNotNullExpressionValue(findViewById5, "view.loading_view");
            this.loadingView = (LottieAnimationView) findViewById5;
            AlertDialog alertDialog = new AlertDialog.Builder(activity, R.style.MyLightAlertStyle).a();
            alertDialog.A(inflate);
            // Shrinks the loading animation to 35% of its size.
            loadingView.setScale(0.35f);
            alertDialog.requestWindowFeature(1);
            // Back presses and outside touches cannot close the dialog, so it stays up until
            // dismiss is called.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setCancelable(false);
            // show is skipped for a destroyed activity, but the width is still applied and the
            // dialog is still stored.
            if (!this.activity.isDestroyed()) {
                alertDialog.show();
            }
            // Sets the width to two thirds of the screen width. Multiplying before dividing limits
            // integer truncation; for example, 1080 px gives 6480 / 9 = 720 px.
            AppUtils.setDialogWidth(alertDialog, ((alertDialog.getContext().getResources().getDisplayMetrics().widthPixels * 6) / 9));
            this.dialog = alertDialog;
        } else {
            IntrinsicsKt.checkParameterIsNotNull(activity, "activity");
            this.activity = activity;
            View inflate2 = activity.getLayoutInflater().inflate(R.layout.dialog_private_port_progress, null);
            View findViewById6 = inflate2.findViewById(R.id.dialog_title);
            IntrinsicsKt.checkNotNullExpressionValue(findViewById6, "view.dialog_title");
            this.titleView = (TextView) findViewById6;
            titleView.setText(i);
            View findViewById7 = inflate2.findViewById(R.id.success_count);
            IntrinsicsKt.checkNotNullExpressionValue(findViewById7, "view.success_count");
            this.successView = (TextView) findViewById7;
            View findViewById8 = inflate2.findViewById(R.id.split_view);
            IntrinsicsKt.checkNotNullExpressionValue(findViewById8, "view.split_view");
            this.splitView = (TextView) findViewById8;
            View findViewById9 = inflate2.findViewById(R.id.total_count);
            IntrinsicsKt.checkNotNullExpressionValue(findViewById9, "view.total_count");
            this.totalView = (TextView) findViewById9;
            View findViewById10 = inflate2.findViewById(R.id.loading_view);
            IntrinsicsKt.checkNotNullExpressionValue(findViewById10, "view.loading_view");
            this.loadingView = (LottieAnimationView) findViewById10;
            AlertDialog alertDialog = new AlertDialog.Builder(activity, R.style.MyLightAlertStyle).a();
            alertDialog.A(inflate2);
            loadingView.setScale(0.35f);
            alertDialog.requestWindowFeature(1);
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setCancelable(false);
            if (!this.activity.isDestroyed()) {
                alertDialog.show();
            }
            AppUtils.setDialogWidth(alertDialog, ((alertDialog.getContext().getResources().getDisplayMetrics().widthPixels * 6) / 9));
            this.dialog = alertDialog;
        }
    }

    /**
     * i is the success count and i2 the total. A total of 0 changes nothing and leaves the title
     * visible. A call of (3, 10) writes "3", "/" and "10" and hides the title.
     */
    public final void updateProgress(int i, int i2) {
        if (this.mode != 0) {
            if (i2 != 0) {
                successView.setText(String.valueOf(i));
                splitView.setText("/");
                totalView.setText(String.valueOf(i2));
                titleView.setVisibility(View.GONE);
            }
        } else {
            if (i2 != 0) {
                successView.setText(String.valueOf(i));
                splitView.setText("/");
                totalView.setText(String.valueOf(i2));
                titleView.setVisibility(View.GONE);
            }
        }
    }
}
