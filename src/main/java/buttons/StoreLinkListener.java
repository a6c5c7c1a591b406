/*
 * On click, closes the dialog, then asks the held activity to view the stored URL through an
 * ACTION_VIEW intent.
 */
package buttons;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/** Dialog button that opens a link (the app's store page) and closes the dialog. */
public class StoreLinkListener implements DialogInterface.OnClickListener {
    public final String url;
    public final Activity activity;

    public StoreLinkListener(String url, Activity activity) {
        this.url = url;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dismiss comes first, so the dialog is gone even when no app can open the link.
        dialog.dismiss();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // When nothing can handle the link, only the stack trace is printed and the user sees
            // no message.
            e.printStackTrace();
        }
    }
}
