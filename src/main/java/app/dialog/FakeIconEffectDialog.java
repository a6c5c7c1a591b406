/*
 * Bottom-sheet dialog shown while the icon switch takes effect; neither the back key nor an
 * outside touch closes it.
 */
package app.dialog;

import android.content.Context;

import com.zennolix.fingerprint.protector.master.R;

import dialog.BaseDialog;

public class FakeIconEffectDialog extends BaseDialog {
    public FakeIconEffectDialog(Context context) {
        super(context, R.style.BottomSheetDialog);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_fake_icon_effect;
    }
}
