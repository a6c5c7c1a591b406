/*
 * Stores the scanner in ServiceLocator under KEY_JUNK_FINDER, starts ScanTrashActivity and
 * finishes the calling activity, in that order.
 */
package common;

import android.app.Activity;
import android.content.Intent;

import com.mireria.ui.activity.ScanTrashActivity;

import apk.scan.Scanner2;
import util.ServiceLocator;

/**
 * Hands a prepared scan to ScanTrashActivity: the scanner is stored under the key that screen
 * reads, the screen is started and the calling one closes.
 */
public final class ScanResultCallback implements Runnable {
    /**
     * ScanTrashActivity looks the scanner up under this key in onCreate.
     */
    public static final String KEY_JUNK_FINDER = "mireria://junkfinder";

    private final Activity activity;
    private final Scanner2 scanner;

    public ScanResultCallback(Activity activity, Scanner2 scanner) {
        this.activity = activity;
        this.scanner = scanner;
    }

    @Override
    public void run() {
        // Stored before the start so the new screen finds it when it is created.
        ServiceLocator.getInstance().put(scanner, KEY_JUNK_FINDER);
        activity.startActivity(new Intent(activity, ScanTrashActivity.class));
        // No transition, so the scan screen takes over the animation in place.
        activity.overridePendingTransition(0, 0);
        // Finishing after the start keeps the scan screen as the next one shown.
        activity.finish();
    }
}
