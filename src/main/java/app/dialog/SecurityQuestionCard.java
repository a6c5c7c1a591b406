/*
 * Card that prompts the user to set security questions. It is built on BaseDialog2 with an icon, a
 * title, a tip and a single go-to-set top button, since the bottom text is null. Only a
 * BaseFeedbackActivity context becomes the owner; with any other context getOwnerActivity is null
 * and show never displays the card. Show, close and top-button taps each log an analytics event,
 * and the bottom button does nothing.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;

import com.zennolix.fingerprint.protector.master.R;

import feedback2.BaseFeedbackActivity;
import app.config.Analytics;
import dialog.BaseDialog2;

public class SecurityQuestionCard extends BaseDialog2 {


    public SecurityQuestionCard(Context context) {
        super(context);
        if (context instanceof BaseFeedbackActivity) {
            setOwnerActivity((BaseFeedbackActivity) context);
        }
    }


    @Override
    public int getIconRes() {
        return R.drawable.ic_notification_security;
    }

    @Override
    public String getTitle(Context context) {
        return context.getResources().getString(R.string.security_set_questions_title);
    }

    @Override
    public CharSequence getDescription(Context context) {
        return context.getResources().getString(R.string.security_questions_card_tip);
    }

    @Override
    public String getTopButtonText(Context context) {

        return context.getResources().getString(R.string.go_to_set);
    }

    @Override
    public String getBottomButtonText(Context context) {
        return null;
    }

    @Override
    public void show() {
        final Activity activity = getOwnerActivity();
        // The show event is logged only when the card will actually display, just before
        // super.show.
        if (activity != null && !activity.isFinishing()) {
            Analytics.logSelectContent(getContext(), "set_qstcard_show", "");
            super.show();
        }
    }

    @Override
    public void onBottomButtonClicked(Context context) {
    }

    @Override
    public void onCloseClicked() {
        Analytics.logSelectContent(getContext(), "set_qstcard_close", "");
    }


    @Override
    public void onTopButtonClicked(Context context) {
        Analytics.logSelectContent(getContext(), "set_qstcard_click", "");
    }
}
