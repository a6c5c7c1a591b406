/*
 * Forwards each launch or new intent to Shell and finishes at once. Only the action and the data
 * URI with its MIME type are carried over; extras and every other field of the incoming intent are
 * dropped.
 */
package jose.applock;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class Trampoline extends Activity {
    public final void forwardToShell(Intent intent) {
        final Intent forward = new Intent(this, Shell.class);
        if (intent != null) {
            final String action = intent.getAction();
            if (action != null)
                forward.setAction(action);

            final Uri data = intent.getData();
            // The type is set only together with a data URI; with no data, neither is copied.
            if (data != null)
                forward.setDataAndType(data, intent.getType());
        }

        startActivity(forward);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        forwardToShell(getIntent());
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        forwardToShell(intent);
    }
}
