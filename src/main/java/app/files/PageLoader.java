/*
 * Fetches a page with an HTTP GET on a background thread and reports the result on the UI thread,
 * optionally behind a progress dialog. load checks the network, shows the dialog when enabled,
 * starts a one-second watchdog and calls fetchInBackground, which runs fetchPage. fetchPage stores
 * the body in response and calls onFetchSucceeded or onFetchFailed, and errors go to showResult.
 * The watchdog and fetchPage share connection, attempts and timeout, so setEnabled must come
 * before load for the read timeout and the tick limit to match. The context must be an Activity.
 */
package app.files;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import util.ToastUtils;
import app.script.AppConstants;
import ui.dialog.DialogBuilder;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class PageLoader {
    public final Context context;
    public final Activity activity;
    public int attempts = 0;
    public final Handler handler = new Handler();
    /**
     * Watchdog tick limit in seconds: 8 when enabled, 10 when not. fetchPage also derives the read
     * timeout from it.
     */
    public int timeout;
    public boolean enabled = true;
    public ResultListener listener;
    public final Runnable retryTask = new PageRetryRunnable();
    public DialogBuilder dialog;
    public HttpURLConnection connection;
    public String response;

    public PageLoader(Context context) {
        this.context = context;
        activity = (Activity)context;
        initDialog();
        timeout = 8;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        timeout = this.enabled ? 8 : 10;
    }

    public void load(final String url) {
        boolean isActive = FileSizeFormatter.getNetworkType(context) != 0;
        if (!isActive) {
            ThreadUtils.runIfActivityActive(activity, new Runnable() {
                @Override
                public final void run() {
                    onNoNetwork();
                }
            });
            return;
        }
        // When disabled no dialog is shown, so the watchdog posted next returns on its first tick
        // without rescheduling.
        if (enabled) {
            dialog.showCentered();
        }
        handler.postDelayed(retryTask, 1000);
        fetchInBackground(url);
    }

    public final void fetchInBackground(final String url) {
        ThreadUtils.runInBackgroundSafely(new Runnable() {
            @Override
            public final void run() {
                fetchPage(url);
            }
        });
    }

    public void fetchPage(final String url) {
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            // The read timeout is one second under the tick limit: 7000 ms when enabled (timeout
            // 8) and 9000 ms when disabled (timeout 10).
            connection.setReadTimeout((timeout -1) * 1000);

            Runnable callback;
            if (connection.getResponseCode() == 200) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), AppConstants.UTF8_CHARSET));
                StringBuilder builder = new StringBuilder();
                // Lines are appended without separators, so the page's line breaks are dropped
                // from response.
                while (true) {
                    String line = reader.readLine();
                    if (line == null) {
                        break;
                    }
                    builder.append(line);
                }
                reader.close();
                response = new String(builder.toString().getBytes(AppConstants.UTF8_CHARSET), AppConstants.UTF8_NAME);

                callback = new Runnable()
                {
                    @Override
                    public final void run()
                    {
                        onFetchSucceeded();
                    }
                };
            } else {
                callback = new Runnable()
                {
                    @Override
                    public final void run()
                    {
                        onFetchFailed();
                    }
                };
            }
            // A non-200 status reports request failure (112). An exception reports a network
            // error (113) unless the watchdog already gave up, and finally always disconnects.
            ThreadUtils.runIfActivityActive(activity, callback );
        } catch (Exception e) {
            e.printStackTrace();
            ThreadUtils.runIfActivityActive(activity, new Runnable() {
                @Override
                public final void run() {
                    if (attempts < timeout) {
                        showResult(113);
                    }
                }
            });
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void onFetchFailed() {
        showResult(112);
    }

    /**
     * Handles success the same way as showResult(111), but fetchPage reaches it directly. With a
     * listener, response is trimmed and every <meta ...> tag removed before delivery: " <meta
     * charset=x>OK " becomes "OK". Without a listener, a success message appears only when
     * enabled.
     */
    public void onFetchSucceeded() {
        if (enabled) {
            dialog.dismiss();
        }
        if (listener != null) {
            response = response.trim().replaceAll("<meta.*?>", "").trim();
            listener.onResult(response);
            return;
        }
        if (enabled) {
            ToastUtils.showMessage(activity, context.getResources().getString(res.StringRes.dialog_title), context.getResources().getString(res.StringRes.load_complete));
        }
    }

    public void onNoNetwork() {
        showResult(113);
    }

    public final void initDialog() {
        dialog = DialogBuilder.create(context).setProgressMessage(res.StringRes.loading).setCancelable2(false)
                .setCancelableOnTouchOutside(false);
    }

    public class PageRetryRunnable implements Runnable {
        @Override
        public void run() {
            // Stops without rescheduling when disabled or once a result has dismissed the dialog.
            // With timeout 8, ticks run at 1 s through 8 s, and the eighth one disconnects and
            // gives up.
            if (!enabled || !dialog.isShowing()) {
                return;
            }
            attempts++;
            if (attempts < timeout) {
                handler.postDelayed(this, 1000);
                return;
            }
            if (connection != null) {
                connection.disconnect();
            }

            ThreadUtils.runIfActivityActive(activity, new Runnable() {
                @Override
                public final void run() {
                    onGiveUp();
                }
            });
        }

        public void onGiveUp() {
            showResult(113);
        }
    }

    public interface ResultListener {
        void onResult(String result);
    }

    /**
     * Dispatches results on the UI thread: 111 is success, 112 a non-200 status, 113 a network
     * error or a watchdog give-up, and 114 a notice toast shown even when disabled. Messages for
     * 111 to 113 appear only when enabled, and 111 reads response, so it needs a finished fetch.
     */
    public final void showResult(int event) {
        if (enabled) {
            dialog.dismiss();
        }
        switch (event) {
            case 111:
                if (listener != null) {
                    response = response.trim().replaceAll("<meta.*?>", "").trim();
                    listener.onResult(response);
                    return;
                }
                if (enabled) {
                    ToastUtils.showMessage(activity, context.getResources().getString(res.StringRes.dialog_title), context.getResources().getString(res.StringRes.load_complete));
                }
                break;
            case 112:
                if (enabled) {
                    ToastUtils.showMessage(activity, context.getResources().getString(res.StringRes.dialog_title), context.getResources().getString(res.StringRes.request_failed));
                }
                break;
            case 113:
                if (enabled) {
                    ToastUtils.showMessage(activity, context.getResources().getString(res.StringRes.dialog_title), context.getResources().getString(res.StringRes.network_error));
                }
                break;
            case 114:
                ToastUtils.showToast(context, res.StringRes.load_notice);
        }
    }
}
