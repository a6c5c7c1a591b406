package dialog;

import android.content.Context;

import com.zennolix.fingerprint.protector.master.R;

/**
 * Shown before Android 11 when the storage permission was refused but may be asked again: why the
 * vault needs it, with a Grant button (the listener's onBottomAction) and a close button
 * (onCloseAction).
 */
public class StorageRationaleDialog extends BaseDialog2 {

    public StorageRationaleDialog(Context context) {
        super(context);
    }

    @Override
    public String getTitle(Context context) {
        return context.getString(R.string.confirm_storage_access_title);
    }

    @Override
    public int getIconRes() {
        return R.drawable.ic_vault_fileaccess;
    }

    @Override
    public CharSequence getDescription(Context context) {
        return context.getString(R.string.vault_storage_rationale, context.getString(R.string.app_name_short));
    }

    @Override
    public void onTopButtonClicked(Context context) {
    }

    @Override
    public String getBottomButtonText(Context context) {
        return context.getString(R.string.grant);
    }

    @Override
    public void onBottomButtonClicked(Context context) {
    }
}
