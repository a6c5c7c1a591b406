/*
 * Thank-you dialog on BaseDialog2 with a single OK button whose click handler adds nothing. It has
 * no subtitle or description. The title joins two strings with a newline, and the first string is
 * formatted with the short app name.
 */
package app.dialog;

import android.content.Context;

import com.zennolix.fingerprint.protector.master.R;

import dialog.BaseDialog2;
import app.config.Analytics;

public class RateUsDialog extends BaseDialog2 {

    public RateUsDialog(Context context) {
        super(context);
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_thanks_rate_us;
    }

    @Override
    public String getSubtitle(Context context) {
        return null;
    }

    @Override
    public CharSequence getDescription(Context context) {
        return null;
    }

    @Override
    public void onCloseClicked() {
    }

    @Override
    public void onTopButtonClicked(Context context) {
    }

    @Override
    public String getTopButtonText(Context context) {
        return context.getResources().getString(R.string.action_ok);
    }

    @Override
    public String getTitle(Context context) {
        // Two lines: the thanks_for_loving_x text with app_name_short filled in, then
        // rating_we_like_you.
        return String.format("%s\n%s",
                context.getResources()
                        .getString(R.string.thanks_for_loving_x, context.getString(R.string.app_name_short)),
                context.getResources().getString(R.string.rating_we_like_you));
    }

    @Override
    public void show() {
        // The show event is logged after super.show() returns, on every call, with no
        // owner-activity check.
        super.show();
        Analytics.logSelectContent(getContext(), "thanks_5stars_show", "");
    }
}
