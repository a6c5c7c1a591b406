/*
 * Exposes two JavaScript-callable methods and forwards each one to the listener through a
 * main-looper Handler. Listener code therefore runs on the main thread, even though the calls
 * arrive on a WebView thread.
 */
package app.storage2;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * The "via" object that the browser's pages call: cmd(code) for the page's commands (257 the
 * home page's logo, 513 a page that refused the translator) and search(text) for the home page's
 * search box. Calls arrive on a WebView thread and reach the listener on the main thread.
 */
public class JsBridge {

    public interface Listener {

        void onCommand(int code);

        void onSearch(String text);
    }

    public final Listener listener;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public JsBridge(Listener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void cmd(final int code) {
        handler.post(() -> listener.onCommand(code));
    }

    @JavascriptInterface
    public void search(final String text) {
        // Null or blank queries are dropped; other queries arrive trimmed, so "  cats " is
        // delivered as "cats".
        if (text == null || text.trim().isEmpty()) {
            return;
        }
        handler.post(() -> listener.onSearch(text.trim()));
    }
}
