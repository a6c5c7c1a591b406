/*
 * Non-cancelable yes/cancel confirmation built on BaseDialog2 that asks whether to quit; both
 * click hooks do nothing here.
 */
package app.dialog;

import android.content.Context;

import com.zennolix.fingerprint.protector.master.R;

import dialog.BaseDialog2;

public class QuitConfirmDialog extends BaseDialog2 {

    public QuitConfirmDialog(Context context) {
        super(context);
    }

    @Override
    public String getTitle(Context context) {
        return context.getResources().getString(R.string.quit_ask);
    }

    @Override
    public CharSequence getDescription(Context context) {
        return context.getResources().getString(R.string.removing_quit_content);
    }

    /**
     * Nothing runs on cancel beyond what BaseDialog2 does itself.
     */
    @Override
    public void onBottomButtonClicked(Context context) {
        //Empty
    }

    @Override
    public void onTopButtonClicked(Context context) {
        //Empty
    }

    @Override
    public String getBottomButtonText(Context context) {
        return context.getResources().getString(R.string.action_cancel);
    }

    @Override
    public String getTopButtonText(Context context) {
        return context.getResources().getString(R.string.btn_yes);
    }

    /**
     * Reports false to BaseDialog2, so the base class treats this confirmation as not cancelable.
     */
    @Override
    public boolean isCancelable() {
        return false;
    }
}
