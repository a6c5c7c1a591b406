/*
 * Bottom-sheet dialog with a confirm button and a close control. Both clicks dismiss first and
 * then call the matching method of the optional PlayStoreVersionListener, onConfirm or onClose.
 * When the listener is null, the clicks only dismiss.
 */
package app.dialog;

import android.app.Activity;
import android.view.View;

import com.zennolix.fingerprint.protector.master.R;

import dialog.BaseDialog;

public class PlayStoreVersionDialog extends BaseDialog implements View.OnClickListener {

    public PlayStoreVersionListener listener = null;
    public interface PlayStoreVersionListener {
        void onClose();
        void onConfirm();
    }

    public PlayStoreVersionDialog(Activity ownerActivity, PlayStoreVersionListener listener) {
        super(ownerActivity, R.style.BottomSheetDialog);
        this.listener = listener;

        // The views are looked up right after super(), so BaseDialog must already have inflated
        // getLayoutResId() by then.
        findViewById(R.id.confirm_button).setOnClickListener(this);
        findViewById(R.id.dialog_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.confirm_button) {
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        } else if (id == R.id.dialog_close) {
            dismiss();
            if (listener != null) {
                listener.onClose();
            }
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_play_store_version_lower;
    }

    @Override
    public void show() {
        super.show();
    }
}
