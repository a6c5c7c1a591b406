/*
 * Dialog built on BaseDialog2 that fills in the icon, the not_support_fingerprint title, a
 * description and the OK and feedback button labels through overrides. The constructor records
 * whether the context is a HomeActivity, and that flag picks the "home" or "set" prefix of each
 * analytics event (show, ok, feedback). show() displays only while an owner activity exists and is
 * not finishing. The feedback button dismisses the dialog and then asks FeedbackActivity to open a
 * feedback email from the owner activity.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;

import com.zennolix.common.activity.FeedbackActivity;
import com.zennolix.fingerprint.protector.master.R;
import com.zennolix.fingerprint.protector.master.activity.HomeActivity;

import dialog.BaseDialog2;
import app.config.Analytics;

public class FingerprintTipDialog extends BaseDialog2 {
    /**
     * True only when the constructor gets a HomeActivity context; otherwise events use the "set"
     * prefix.
     */
    public boolean fromHome;

    public FingerprintTipDialog(Context context) {
        super(context);
        if (context instanceof HomeActivity) {
            this.fromHome = true;
        }
        // The owner is set only for Activity contexts; with any other context getOwnerActivity()
        // stays null, so show() never displays.
        if (context instanceof Activity) {
            setOwnerActivity((Activity) context);
        }
    }

    public boolean hasNegativeButton() {
        return true;
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_fingerprint_disable;
    }

    @Override
    public String getTopButtonText(Context context) {
        return context.getResources().getString(R.string.action_ok);
    }

    @Override
    public void onTopButtonClicked(Context context) {
        // Example: opened from HomeActivity, this logs "home_nsptf_ok"; from anywhere else,
        // "set_nsptf_ok".
        Analytics.logSelectContent(getContext(), String.format("%s_nsptf_ok", this.fromHome ? "home" : "set"), "");
    }

    @Override
    public String getBottomButtonText(Context context) {
        return context.getResources().getString(R.string.feedback);
    }

    @Override
    public void onBottomButtonClicked(Context context) {
        dismiss();
        Analytics.logSelectContent(getContext(), String.format("%s_nsptf_fdback", this.fromHome ? "home" : "set"), "");
        FeedbackActivity.launchFeedbackEmail(getOwnerActivity(), 6);
    }

    @Override
    public CharSequence getDescription(Context context) {
        return context.getResources().getString(R.string.fingerprint_lock_tip_des);
    }

    @Override
    public String getTitle(Context context) {
        return context.getResources().getString(R.string.not_support_fingerprint);
    }

    @Override
    public void show() {
        Activity activity = getOwnerActivity();
        // Nothing is shown or logged when there is no owner or it is finishing, so no window is
        // attached to an activity that is going away.
        if (activity != null && !activity.isFinishing()) {
            Analytics.logSelectContent(getContext(), String.format("%s_nsptf_show", this.fromHome ? "home" : "set"), "");
            super.show();
        }
    }

    @Override
    public String getSubtitle(Context context) {
        return null;
    }

    @Override
    public boolean hasCloseButton() {
        return false;
    }

    /**
     * Intentionally empty, since hasCloseButton returns false.
     */
    @Override
    public void onCloseClicked() {

    }
}
