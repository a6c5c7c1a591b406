/*
 * BaseDialog2 prompt whose look depends on variant. Variant 0 is a reset prompt with a delete
 * button; every other value shows the file-loss warning with a turn-on button. No variant has
 * bottom button text. Analytics covers only the file-loss look: show and close events fire for
 * variant 1 alone, and top-button taps log for every variant except 0.
 */
package app.dialog;

import android.content.Context;

import com.zennolix.fingerprint.protector.master.R;

import app.config.Analytics;
import dialog.BaseDialog2;

public class UninstallProtectDialog2 extends BaseDialog2 {

    public final int variant;

    public UninstallProtectDialog2(Context context, int variant) {
        super(context);
        this.variant = variant;
    }

    @Override
    public int getIconRes() {
        switch (variant) {
            case 0:
                return R.drawable.ic_clear_delete;
        }
        return R.drawable.ic_vault_fileaccess;

    }

    /**
     * False only for variant 1; variant 0 and any other value, such as 2, return true.
     */
    public boolean isAlternateMode() {
        switch (variant) {
            case 1:
                return false;
        }
        return true;

    }

    @Override
    public String getTitle(Context context) {
        switch (variant) {
            case 0:
                return context.getResources().getString(R.string.reset_app);
        }
        return context.getResources().getString(R.string.prevent_file_lost);
    }

    @Override
    public CharSequence getDescription(Context context) {
        // Both branches give the same call; buildDescription makes its own choice on variant.
        switch (variant) {
            case 0:
                return buildDescription(context);
        }
        return buildDescription(context);

    }

    @Override
    public String getBottomButtonText(Context context) {
        switch (variant) {
            case 0:
                return null;
        }
        return null;
    }

    @Override
    public String getTopButtonText(Context context) {
        switch (variant) {
            case 0:
                return context.getResources().getString(R.string.delete);
        }
        return context.getResources().getString(R.string.turn_on);
    }

    @Override
    public void onBottomButtonClicked(Context context) {
    }

    @Override
    public void onCloseClicked() {
        // Only variant 1 logs on close. Variant 2, for example, shows the file-loss look but logs
        // nothing on close or show, though its top button still logs.
        switch (variant) {
            case 1:
                Analytics.logSelectContent(getContext(), "vault_uninstall_back_close", "");
                break;
        }

    }

    @Override
    public void onTopButtonClicked(Context context) {
        switch (variant) {
            case 0:
                break;
            default:
                Analytics.logSelectContent(getContext(), "vault_uninstall_back_ok", "");
                break;
        }

    }

    public String buildDescription(Context context) {
        switch (variant) {
            case 0:
                return context.getResources().getString(R.string.reset_app_tip);
        }
        // The file-loss text is formatted with the short app name and the uninstall-protection
        // label.
        return context.getResources().getString(R.string.prevent_file_lost_des,
                context.getResources().getString(R.string.app_name_short),
                context.getResources().getString(R.string.uninstall_protection));

    }

    @Override
    public void show() {
        switch (variant) {
            case 1:
                super.show();
                Analytics.logSelectContent(getContext(), "vault_uninstall_back_show", "");
                return;
        }
        super.show();
    }
}
