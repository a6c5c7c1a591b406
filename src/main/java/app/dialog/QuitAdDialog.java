/*
 * Bottom-sheet exit dialog that fills ly_card_ad with an ExitCardAd card and offers a quit text.
 * Tapping quit, or releasing the back key, sets quitClicked and dismisses the dialog. It also
 * finishes the activity passed in, but only when a listener was supplied. The key listener
 * consumes every back key event, so back never cancels the dialog the usual way.
 */
package app.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennolix.fingerprint.protector.master.R;
import com.zennolix.fingerprint.protector.master.ads.CommonAdActivity;

import app.ads.ExitCardAd;
import dialog.BaseDialog;

public class QuitAdDialog extends BaseDialog implements View.OnClickListener, DialogInterface.OnKeyListener {

    private final Activity activity;
    public ViewGroup adContainer;
    public TextView quitView;
    public QuitAdListener listener;
    public boolean quitClicked;

    public interface QuitAdListener {
    }

    public QuitAdDialog(Activity activity, QuitAdListener listener) {
        super(activity, R.style.BottomSheetDialog);
        this.activity = activity;

        this.listener = listener;
        quitView = findViewById(R.id.tv_quit);
        adContainer = findViewById(R.id.ly_card_ad);
        quitView.setOnClickListener(this);

        // The ad is shown from the constructor, once adContainer has been found.
        ExitCardAd.getInstance().showAd(CommonAdActivity.resolveActivity(activity), 1, adContainer);

        setOnKeyListener(this);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_quit_ads;
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // The dismiss listener is cleared after each dismiss, so any listener set beforehand does
        // not stay attached for later dismissals.
        setOnDismissListener(null);
    }

    @Override
    public void onClick(View v) {
        quitClicked = true;
        dismiss();
        if (listener != null) {
            activity.finish();
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only ACTION_UP acts, so one back press finishes at most once; returning true for
            // both down and up swallows the key.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                quitClicked = true;
                dialog.dismiss();
                if (listener != null) {
                    activity.finish();
                }
            }
            return true;
        }

        return false;
    }
}
