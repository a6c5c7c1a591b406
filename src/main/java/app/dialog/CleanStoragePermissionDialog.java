/*
 * Fills the BaseDialog2 template for a storage-access request before cleaning. The getters supply
 * the title, icon, a bold white description naming the short app name, a grant button and a tip
 * link. The click hooks record analytics events under the clean_storage_pms category.
 */
package app.dialog;

import android.content.Context;

import com.zennolix.fingerprint.protector.master.R;

import dialog.BaseDialog2;
import app.config.DisplayHelper;
import app.lock.misc.AppUtils;

public class CleanStoragePermissionDialog extends BaseDialog2 {

    @Override
    public String getTitle(Context context) {
        return context.getResources().getString(R.string.pg_permission_dialog_title);
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_vault_fileaccess;
    }

    @Override
    public CharSequence getDescription(Context context) {
        // The short app name is inserted into the description string first, and DisplayHelper then
        // applies its bold formatting in white to the whole result.
        return DisplayHelper.getInstance().formatBoldText(context, context.getResources().getString(R.string.xlock_pg_permission_dialog_des_gpt, context.getResources().getString(R.string.app_name_short)), true, R.color.white);
    }

    @Override
    public String getTopButtonText(Context context) {
        return context.getResources().getString(R.string.grant);
    }

    @Override
    public String getTipText(Context context) {
        return context.getResources().getString(R.string.why_see_this);
    }

    public CleanStoragePermissionDialog(Context context) {
        super(context);
    }

    @Override
    public void onBottomButtonClicked(Context context) {
        //Empty.
    }

    @Override
    public void onTopButtonClicked(Context context) {
        AppUtils.trackEvent("clean_storage_pms", "clean_allfiles_enable", "1");
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void onTipClicked() {
        // A tip tap closes the dialog before reporting it, whereas top-button and close taps send
        // their event without dismissing here.
        dismiss();
        AppUtils.sendGaAction("clean_storage_pms", "clean_allfiles_explain");
    }

    @Override
    public String getBottomButtonText(Context context) {
        return null;
    }

    @Override
    public void onCloseClicked() {
        AppUtils.trackEvent("clean_storage_pms", "clean_allfiles_close", "1");
    }
}
