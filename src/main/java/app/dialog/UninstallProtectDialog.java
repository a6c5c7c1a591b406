/*
 * Dialog asking the user to turn on uninstall protection, with the given label inserted into its
 * message. show() refuses to display without a live owner activity. On each show it logs the event
 * and, the first time, records in AppConfig and PreferenceStore that the dialog has been shown.
 * Both button handlers are empty.
 */
package app.dialog;

import android.app.Activity;
import android.content.Context;

import feedback2.BaseFeedbackActivity;
import app.config.Analytics;
import app.config.AppConfig;
import app.config.DisplayHelper;
import app.config.PreferenceStore;
import dialog.BaseDialog2;

import com.zennolix.fingerprint.protector.master.R;

public class UninstallProtectDialog extends BaseDialog2 {

    public String label;

    public UninstallProtectDialog(Context context, String label) {
        super(context);
        this.label = label;
        // The context must be a BaseFeedbackActivity; any other context throws ClassCastException
        // here.
        setOwnerActivity((BaseFeedbackActivity) context);
    }

    @Override
    public void show() {
        Activity activity = getOwnerActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Analytics.logSelectContent(getContext(), "set_unitstall_show", "");

        AppConfig config = AppConfig.getInstance(activity);
        // The flag is written only when it is still false, so the in-memory field and the stored
        // "show_lock_uninstall_protect_dialog" key are set together once, not rewritten on each
        // show.
        if (!config.showUninstallProtectDialog) {
            config.showUninstallProtectDialog = true;
            PreferenceStore.getInstance().putBoolean(activity,
                    "show_lock_uninstall_protect_dialog", true);
        }

        super.show();
    }

    @Override
    public String getTitle(final Context context) {
        return context.getResources().getString(R.string.xlock_turn_on_x,
                context.getResources().getString(R.string.uninstall_protection));
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_uninstall_protect;
    }

    @Override
    public CharSequence getDescription(final Context context) {
        // The label and the short app name fill the two placeholders of the message before it is
        // formatted in white.
        return DisplayHelper.getInstance().formatBoldText(context,
                context.getResources().getString(R.string.xlock_enable_uninstall_protection_toast,
                        label, context.getResources().getString(R.string.app_name_short)), false, R.color.white);
    }

    @Override
    public String getBottomButtonText(Context context) {
        return context.getResources().getString(R.string.turn_on);
    }

    @Override
    public void onBottomButtonClicked(Context context) {
    }

    @Override
    public String getTopButtonText(Context context) {
        return context.getResources().getString(R.string.cancel);
    }

    @Override
    public void onTopButtonClicked(Context context) {
    }
}
