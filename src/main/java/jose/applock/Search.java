/*
 * Forwards whatever intent launched or re-launched this activity to Shell, then finishes itself,
 * so it never shows its own UI. A copy of the incoming intent keeps its action, data and extras
 * and gains the caller's referrer as an extra.
 */
package jose.applock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Search extends Activity {
    public final void forwardToShell(Intent intent) {
        if (intent == null) {
            intent = new Intent(this, Shell.class);
        } else {
            intent = new Intent(intent);
            intent.setClass(this, Shell.class);
            intent.putExtra("example.applock.browser.REFERER", getReferrer());
        }
        startActivity(intent);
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
