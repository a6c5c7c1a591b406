/*
 * Sends a URL-encoded form as an HTTP POST on a background thread while a progress dialog is
 * shown, and reports the outcome on the UI thread. postWithRetry shows the dialog, starts a
 * one-second watchdog on the handler and calls postInBackground, which runs postForm. postForm
 * hands a result code to onPostResult through ThreadUtils.runIfActivityActive. The watchdog and
 * postForm share the connection field and the dialog: onPostResult dismisses the dialog, which
 * stops the watchdog, and if the dialog is still showing after five ticks the watchdog disconnects
 * the connection. The no-argument Handler binds to the Looper of the thread that constructs this
 * object.
 */
package app.files;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import util.ToastUtils;
import app.log.Log2;
import app.script.AppConstants;
import ui.dialog.DialogBuilder;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class FormPoster {
    public final Context context;
    public final Activity activity;
    public DialogBuilder dialog;
    public SuccessListener listener;
    public HttpURLConnection connection;
    /**
     * Counts watchdog ticks so far; FormRetryRunnable gives up when this reaches 5.
     */
    public int attempts = 0;
    public final Handler handler = new Handler();
    public final Runnable retryTask = new FormRetryRunnable();

    public FormPoster(Context context) {
        this.context = context;
        // Throws ClassCastException when the context is not an Activity.
        activity = (Activity) context;
        initDialog();
    }

    public void postWithRetry(final String url, final Map<String, String> params) {
        // A network type of 0 counts as offline; the call then returns without showing the dialog
        // or calling back.
        if ( FileSizeFormatter.getNetworkType(context) == 0 )
            return;

        dialog.showCentered();

        // The first watchdog tick is scheduled before the request starts, so it runs one second
        // later whether or not the post has finished.
        handler.postDelayed(retryTask, 1000);

        postInBackground(url, params);
    }

    /**
     * Joins entries as URL-encoded key=value pairs separated by '&', in map iteration
     * order: {a=1, b=2} gives a=1&b=2. With an empty map, deleteCharAt(-1) throws; the exception
     * is caught and an empty buffer is returned.
     */
    public static StringBuffer encodeParams(Map<String, String> params) {
        StringBuffer temp = new StringBuffer();
        try {
            Iterator iter = params.entrySet().iterator();

            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                temp.append(URLEncoder.encode((String) entry.getKey(), "UTF-8")).append("=");
                temp.append(URLEncoder.encode((String) entry.getValue(), "UTF-8")).append("&");
            }
            temp.deleteCharAt(temp.length() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }

    public void postForm(Map params, String url) {
        // URLEncoder output is ASCII, so the byte count equals the character count: {q=a b}
        // encodes to q=a+b, 5 bytes, which becomes the Content-Length value.
        byte[] bytes = encodeParams(params).toString().getBytes(AppConstants.UTF8_CHARSET);
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Only the connect phase gets a 3000 ms limit; no read timeout is set here.
            connection.setConnectTimeout(3000);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setRequestProperty("Content-Length", String.valueOf(bytes.length));
            OutputStream dos = connection.getOutputStream();
            dos.write(bytes);

            final int result;
            // getResponseCode sends the request and waits for the reply. Any status other than 200
            // is reported as failure (1), and an IOException posts a network error (2).
            int rspCode = connection.getResponseCode();
            Log2.logTrace("Response: %d", rspCode);
            if (rspCode == 200) {
                result = 0;
            } else {
                result = 1;
            }
            ThreadUtils.runIfActivityActive(activity, new Runnable() {
                @Override
                public final void run() {
                    onPostResult(result);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            ThreadUtils.runIfActivityActive(activity, new Runnable() {
                @Override
                public final void run() {
                    onPostResult(2);
                }
            });
        }
    }

    public final void postInBackground(final String url, final Map<String, String> params) {
        ThreadUtils.runInBackgroundSafely(new Runnable() {
            @Override
            public final void run() {
                postForm(params, url);
            }
        });
    }

    public void setListener(SuccessListener listener) {
        this.listener = listener;
    }

    /**
     * Runs on the UI thread. Code 0 calls the listener, or shows the default success message when
     * none is set; 2 means the request threw IOException; any other code, in practice 1, means a
     * non-200 status.
     */
    public final void onPostResult(int result) {
        dialog.dismiss();
        switch (result) {
            case 0:
                if (listener != null) {
                    listener.onSuccess();
                } else {
                    ToastUtils.showMessage(activity, context.getResources().getString(res.StringRes.dialog_title), context.getResources().getString(res.StringRes.submit_success));
                }
                break;
            case 2:
                ToastUtils.showMessage(activity, context.getResources().getString(res.StringRes.dialog_title), context.getResources().getString(res.StringRes.network_error));
                break;
            default:
                ToastUtils.showMessage(activity, context.getResources().getString(res.StringRes.dialog_title), context.getResources().getString(res.StringRes.request_failed));
                break;
        }
    }

    /**
     * The watchdog checks this dialog's isShowing, so whatever dismisses it also ends the ticks.
     */
    public final void initDialog() {
        dialog = DialogBuilder.create(context).setProgressMessage(res.StringRes.loading).setCancelable2(false)
                .setCancelableOnTouchOutside(false);
    }

    /**
     * Re-posts itself every second while the dialog shows; on the fifth tick, about five seconds
     * after postWithRetry, it disconnects any open connection and calls onRetriesExhausted on the
     * UI thread.
     */
    public class FormRetryRunnable implements Runnable {
        @Override
        public void run() {
            if (!dialog.isShowing()) {
                return;
            }
            attempts++;
            if (attempts < 5) {
                handler.postDelayed(this, 1000);
                return;
            }
            if (connection != null)
                connection.disconnect();

            ThreadUtils.runIfActivityActive(activity, new Runnable() {
                @Override
                public final void run() {
                    onRetriesExhausted();
                }
            });
        }

        /**
         * Does nothing here; a subclass can override it to react once the watchdog gives up.
         */
        public void onRetriesExhausted() {
        }
    }

    public interface SuccessListener {
        void onSuccess();
    }
}
