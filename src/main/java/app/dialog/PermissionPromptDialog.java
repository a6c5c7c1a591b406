/*
 * Two-mode prompt dialog whose title, text, icon and top button all depend on whether mode is 0.
 * Mode 0 is a device-administrator prompt: it needs an owner activity and logs analytics when
 * shown and when its top button is tapped. Any other mode is a plain notice that shows with no
 * owner check and does nothing on click.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;

import feedback2.BaseFeedbackActivity;
import app.config.Analytics;
import app.config.DisplayHelper;
import dialog.BaseDialog2;

import com.zennolix.fingerprint.protector.master.R;

public class PermissionPromptDialog extends BaseDialog2 {

    public final int mode;

    public PermissionPromptDialog(Context context, int mode) {
        super(context);
        this.mode = mode;
        // The owner is set for every mode except 1, and only when the context is a
        // BaseFeedbackActivity; mode 0 depends on it because show() refuses to display without an
        // owner.
        if (mode != 1
                && context instanceof BaseFeedbackActivity) {
            setOwnerActivity((BaseFeedbackActivity) context);
        }
    }

    @Override
    public String getTitle(final Context context) {
        if (mode != 0) {
            return context.getResources().getString(R.string.no_accurate_size);
        } else {
            return context.getResources().getString(R.string.pg_permission_dialog_title);
        }
    }

    @Override
    public CharSequence getDescription(final Context context) {
        if (mode != 0) {
            return context.getResources().getString(R.string.no_accurate_size_content_1);
        } else {
            // Inserts the short app name into the message, then formats it as bold, white text.
            return DisplayHelper.getInstance().formatBoldText(context, context.getResources().getString(R.string.activate_device_administrator_1, context.getResources().getString(R.string.app_name_short)), true, R.color.white);
        }
    }

    @Override
    public int getIconRes() {
        // The icon is chosen by mode, with the same zero test as the other getters.
        return mode != 0
                ? 2131231407
                : R.drawable.ic_notification_uninstall;
    }

    @Override
    public String getTopButtonText(final Context context) {
        if (mode != 0) {
            return context.getResources().getString(R.string.got_it);
        } else {
            return context.getResources().getString(R.string.go_to_set);
        }
    }

    @Override
    public void onBottomButtonClicked(final Context context) {
    }

    @Override
    public void onTopButtonClicked(final Context context) {
        // Non-zero modes return at once here and record no click.
        if (mode != 0) {
            return;
        }

        Activity activity = getOwnerActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Analytics.logSelectContent(getContext(), "set_unitstall_ok", "");
    }

    @Override
    public void show() {
        // Non-zero modes skip the owner check, because mode 1 never receives an owner.
        if (mode != 0) {
            super.show();
            return;
        }
        Activity activity = getOwnerActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Analytics.logSelectContent(getContext(), "set_unitstall_show", "");
        super.show();
    }

    @Override
    public String getBottomButtonText(Context context) {
        return null;
    }

    /**
     * True for every mode other than 0, matching the test used by each getter.
     */
    public boolean isAlternateMode() {
        return mode != 0;
    }
}
