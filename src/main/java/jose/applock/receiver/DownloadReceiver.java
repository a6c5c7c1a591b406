/*
 * Relays download-control broadcasts to DownloadService as service starts with the same action.
 * The per-download pause, resume and redownload actions also pass the long id extra, which is 0
 * when absent; pause-all and resume-all pass no id. Any other action, or none, is ignored.
 */
package jose.applock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jose.applock.service.DownloadService;
import app.log.Log2;

public class DownloadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if (action == null)
            return;

        Log2.logTrace("receive action: %s", action);

        // An exception while starting the service, such as the platform refusing a start from the
        // background, is logged through Log2.logFatal instead of escaping the receiver.
        try {
            if ("jose.applock.browser.receiver.DownloadReceiver.PAUSE".equals(action) ||
                    "jose.applock.browser.receiver.DownloadReceiver.RESUME".equals(action) ||
                    "jose.applock.browser.receiver.DownloadReceiver.REDOWNLOAD".equals(action)) {
                final Intent notifier = new Intent(context.getApplicationContext(), DownloadService.class);
                notifier.setAction(action);
                notifier.putExtra("id", intent.getLongExtra("id", 0L));
                context.startService(notifier);
            } else if ("jose.applock.browser.receiver.DownloadReceiver.RESUME_ALL".equals(action) ||
                    "jose.applock.browser.receiver.DownloadReceiver.PAUSE_ALL".equals(action)) {
                final Intent notifier = new Intent(context.getApplicationContext(), DownloadService.class);
                notifier.setAction(action);
                context.startService(notifier);
            }
        } catch (final Exception e) {
            Log2.logFatal(e);
        }
    }
}
