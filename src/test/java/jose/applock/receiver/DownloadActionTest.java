/*
 * Posts a download notification for a task with 250 of 1000 bytes done and takes the pending
 * intent of its first action, which must target DownloadReceiver. That captured intent is then
 * handed to a new receiver by hand. The service start it causes must name DownloadService, carry
 * the same action, and hold the task id 42 as its "id" extra.
 */
package jose.applock.receiver;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.browser2.DownloadNotifier;
import download2.DownloadTask;
import jose.applock.service.DownloadService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** A running download's notification action reaches DownloadReceiver, which hands it to DownloadService. */
@RunWith(RobolectricTestRunner.class)
public class DownloadActionTest {

    @Test
    public void pauseActionReachesReceiverAndService() {
        Application app = RuntimeEnvironment.getApplication();
        DownloadTask task = new DownloadTask();
        task.id = 42;
        task.name = "file.bin";
        task.totalSize = 1000;
        task.downloadedSize = 250;
        // The notifier is obtained for the application, so its notification is recorded by the
        // shadow NotificationManager read below.
        DownloadNotifier.getInstance(app).showNotification(task);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Takes the first recorded notification; the test expects it to be the one the notifier
        // just posted.
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertNotNull(shown.actions);
        // The shadow returns the intent the PendingIntent wraps, so its component and action can
        // be checked without sending it.
        Intent sent = shadowOf(shown.actions[0].actionIntent).getSavedIntent();
        assertEquals(DownloadReceiver.class.getName(), sent.getComponent().getClassName());

        // onReceive is called directly rather than through a broadcast; the service start it makes
        // is read back from the application's shadow.
        new DownloadReceiver().onReceive(app, sent);
        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull("the receiver accepts the notifier's action", service);
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        assertEquals(sent.getAction(), service.getAction());
        // With 0 as the default, a missing "id" extra also fails here, since 42 is expected.
        assertEquals(42L, service.getLongExtra("id", 0));
    }
}
