/*
 * Sends pause, resume, redownload and pause-all commands to DownloadService as intents. Each
 * intent carries an action string, and all but pause-all also carry the download id as a long
 * extra named id. Every intent goes through startServiceSafely, which starts the service in the
 * foreground and logs an IllegalStateException instead of throwing it.
 */
package app.browser2;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import app.log.Log2;
import jose.applock.service.DownloadService;

public class DownloadServiceCommands {

    public static void startServiceSafely(Context context, Intent intent) {
        try {
            // On Android 8 and up this is a foreground start, so the service has to call
            // startForeground soon after it starts.
            ContextCompat.startForegroundService(context, intent);
        } catch (IllegalStateException e) {
            Log2.logFatal(e);
        }
    }

    public static void pauseAll(Context context) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction("jose.applock.browser.receiver.DownloadReceiver.PAUSE_ALL");
        startServiceSafely(context, intent);
    }

    public static void resume(Context context, long id) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction("jose.applock.browser.receiver.DownloadReceiver.RESUME");
        intent.putExtra("id", id);
        startServiceSafely(context, intent);
    }

    public static void redownload(Context context, long id) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction("jose.applock.browser.receiver.DownloadReceiver.REDOWNLOAD");
        intent.putExtra("id", id);
        startServiceSafely(context, intent);
    }

    public static void pause(Context context, long id) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction("jose.applock.browser.receiver.DownloadReceiver.PAUSE");
        intent.putExtra("id", id);
        startServiceSafely(context, intent);
    }

}
