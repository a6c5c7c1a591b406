/*
 * Satisfaction prompt built on the BaseDialog2 template, with an icon, a title that includes the
 * short app name, no description and no close button. The top button is "not good" and the bottom
 * button is "good". RateUsHelper.askRateFlag is true while the dialog is shown and is cleared on
 * dismiss and on either button. The good button opens the rating dialog and the not-good button
 * opens the feedback email, each only while the activity is alive, and each logs an ask_click
 * event.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;

import com.zennolix.common.activity.FeedbackActivity;
import com.zennolix.fingerprint.protector.master.R;

import app.config.Analytics;
import app.lock.misc.RateUsHelper;
import dialog.BaseDialog2;

public class RateAppDialog extends BaseDialog2 {

    public Activity activity;

    public RateAppDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public int getIconRes() {
        return R.mipmap.ic_satisfied;
    }

    @Override
    public boolean hasCloseButton() {
        return false;
    }

    public boolean isAlternateMode() {
        return false;
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.ask_like_app, context.getString(R.string.app_name_short));
    }

    @Override
    public CharSequence getDescription(Context context) {
        return null;
    }

    @Override
    public String getTopButtonText(Context context) {
        return context.getString(R.string.not_good);
    }

    @Override
    public String getBottomButtonText(Context context) {
        return context.getString(R.string.good);
    }

    @Override
    public void onBottomButtonClicked(Context context) {
        RateUsHelper.askRateFlag = false;
        if (activity != null && !activity.isFinishing()) {
            RateUsHelper.showRateDialog(activity);
            Analytics.logSelectContent(context, "ask_click", "good");
        }
    }

    @Override
    public void onTopButtonClicked(Context context) {
        RateUsHelper.askRateFlag = false;
        if (activity != null && !activity.isFinishing()) {
            FeedbackActivity.launchFeedbackEmail(activity, 5);
            Analytics.logSelectContent(context, "ask_click", "not_really");
        }
    }


    @Override
    public void dismiss() {
        RateUsHelper.askRateFlag = false;
        super.dismiss();
    }

    @Override
    public void show() {
        // The flag is set before super.show, so it is already true when the dialog appears.
        RateUsHelper.askRateFlag = true;
        super.show();
    }
}
