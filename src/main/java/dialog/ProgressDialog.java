/*
 * Shows a full-width, centered dialog with a progress layout and an optional title. The title and
 * the cancelable setting are stored in the constructor and applied each time show() runs.
 */
package dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.zennolix.fingerprint.protector.master.R;

import app.config.DisplayHelper;

public class ProgressDialog extends AlertDialog {
    public String title;
    public boolean cancelable;

    public ProgressDialog(Context context, String title, boolean cancelable) {
        super(context, 0);
        this.title = title;
        this.cancelable = cancelable;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_common_progress, null);
        // The layout is handed to AlertDialog here, and its views become reachable through the
        // dialog's findViewById only after show() creates the dialog.
        setView(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            window.setLayout(-1, -2);
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(
                    ContextCompat.getDrawable(getContext(), R.color.transparent));
        }

    }

    @Override
    public void show() {
        super.show();
        // Applied right after the dialog appears, so one built with cancelable false ignores back
        // presses and outside taps.
        setCancelable(this.cancelable);
        // A null or empty title hides the title view, as when the feedback sender passes null.
        if (TextUtils.isEmpty(title)) {
            findViewById(R.id.dialog_title).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.dialog_title)).setText(title);
        }
        DisplayHelper.getInstance().sizeDialog(getContext(), this, false);
    }
}
