/*
 * Closes whichever dialog the click came from and ignores which button was pressed.
 */
package buttons;

import android.content.DialogInterface;

/** Dialog button that only closes the dialog. */
public class DismissListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
