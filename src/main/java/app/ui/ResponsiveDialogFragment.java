/*
 * Sets a no-title dialog style and sizes the dialog window's width to the smaller of a 384 dp cap
 * and the screen width minus 72 dp. It also applies a window style through ViewUtils when
 * NetworkGate reports the network usable. The window work is skipped when there is no dialog or no
 * window.
 */
package app.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import app.files.NetworkGate;
import res.StyleIds;
import util.ViewUtils;

/**
 * A dialog fragment whose width adapts to the screen width.
 */
public class ResponsiveDialogFragment extends DialogFragment {

    @Override
    public void P1() {
        super.P1();
        Dialog dialog = a3();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // Screen width adaptation logic
                int displayWidth = ViewUtils.getScreenWidth(z2());
                // Example: if the conversions give 1152 px and 216 px on a 1080 px screen, the
                // width is min(1152, 864), which is 864.
                int dialogWidth = Math.min(ViewUtils.dpToPx(z2(), 384), displayWidth - ViewUtils.dpToPx(z2(), 72)); // At most 384dp, and at least 72dp narrower than the screen
                
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = dialogWidth;
                // Changing the attributes object alone does not resize the window; setAttributes
                // applies it.
                window.setAttributes(params);

                boolean isNetworkUsable = NetworkGate.isNetworkUsable(z2());
                if (isNetworkUsable) {
                    ViewUtils.applyWindowStyle(window, true, true);
                }
            }
        }
    }

    @Override
    public void u1(Bundle savedInstanceState) {
        super.u1(savedInstanceState);
        setStyle(STYLE_NO_TITLE, StyleIds.dialogTheme);
    }
}
