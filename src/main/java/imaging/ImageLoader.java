/*
 * Downloads and decodes a bitmap on a shared background pool, then reports the outcome on the main
 * thread through BitmapLoadCallback. With a non-null callback exactly one of onBitmapLoaded or
 * onFailure runs per call, and never synchronously inside load.
 */
package imaging;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads a picture from a URL on a background thread and hands it to a callback on the main
 * thread.
 */
public final class ImageLoader {

    public interface BitmapLoadCallback {
        void onBitmapLoaded(Bitmap bitmap);

        void onFailure();
    }

    /**
     * Shared by every load, so at most two downloads run at once and the rest queue.
     */
    public static final ExecutorService executor = Executors.newFixedThreadPool(2);

    /**
     * With useCaches the HTTP cache may answer.
     */
    public static void load(Context context, final String url, final BitmapLoadCallback callback, final boolean useCaches) {
        final Handler main = new Handler(Looper.getMainLooper());
        // A missing URL still posts the failure instead of calling it directly, so callers see the
        // same asynchronous order; without a callback nothing runs.
        if (TextUtils.isEmpty(url) || callback == null) {
            if (callback != null) {
                main.post(callback::onFailure);
            }
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setUseCaches(useCaches);
                    // Both limits are 15 seconds, so a stalled server fails the load instead of
                    // holding a pool thread.
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    try (InputStream in = connection.getInputStream()) {
                        // decodeStream yields null for data that is not an image, which ends in
                        // onFailure just like a network error.
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                final Bitmap result = bitmap;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            callback.onBitmapLoaded(result);
                        } else {
                            callback.onFailure();
                        }
                    }
                });
            }
        });
    }
}
