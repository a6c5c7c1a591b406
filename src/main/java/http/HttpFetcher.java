/*
 * Each pass of the loop opens a fresh connection to the current url. It lets the listener add
 * headers and reads the status, then either moves url to the redirect target and loops again or
 * hands the response to the listener and stops. Because redirects overwrite the url field, running
 * the same fetcher again starts from the last address reached. Every listener call is skipped when
 * no listener is set, and each connection is closed in finally before the next pass or the return.
 */
package http;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * One HTTP GET whose steps go to a listener: the connection before it is sent (to add headers),
 * each redirect's new address, and the response (read by the listener while the connection is
 * open). With followRedirects the connection follows redirects within one protocol by itself;
 * every other redirect (all of them without it, and those between http and https) is followed by
 * the fetcher, which reports each new address, at most MAX_REDIRECTS times.
 */
public class HttpFetcher implements Runnable {

    /** The response code reported when the request could not be made (the downloader's network error). */
    public static final int NETWORK_ERROR = 0x17;
    public static final int MAX_REDIRECTS = 10;
    /**
     * Used for both the connect timeout and the read timeout; a timeout is an IOException and is
     * reported as NETWORK_ERROR.
     */
    public static final int TIMEOUT_MILLIS = 30_000;

    public interface HttpRequestListener {
        /** The connection is open but not yet sent: set request headers here. */
        void onConnected(HttpURLConnection connection);

        /** The final response; the connection is closed after this returns. */
        void onResponse(HttpURLConnection connection, int responseCode, String responseMessage);

        /** The request was redirected to the given address. */
        void onFileName(String redirectedUrl, boolean isContentDisposition);

        /** More than MAX_REDIRECTS redirects: no response is reported. */
        void onTooManyRedirects();
    }

    /**
     * Not final: each followed redirect replaces it.
     */
    private URL url;
    private boolean followRedirects = true;
    private HttpRequestListener listener;

    public HttpFetcher(String url) throws MalformedURLException {
        // Rejects null with its own message before URL parsing is attempted.
        if (url == null) throw new MalformedURLException("url == null");
        this.url = new URL(url);
    }

    /** Whether the connection follows redirects by itself (by default it does). */
    public void setFollowRedirects(boolean followRedirects) {
        this.followRedirects = followRedirects;
    }

    public void setListener(HttpRequestListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Counts across all passes, so the limit applies to the whole chain.
        int redirects = 0;
        while (true) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) url.openConnection();
                connection.setInstanceFollowRedirects(followRedirects);
                connection.setConnectTimeout(TIMEOUT_MILLIS);
                connection.setReadTimeout(TIMEOUT_MILLIS);
                // Called before getResponseCode, which is the call that sends the request, so
                // headers set here take effect.
                if (listener != null) listener.onConnected(connection);
                int code = connection.getResponseCode();
                String location = connection.getHeaderField("Location");
                // A redirect status with no Location header is not followed; it goes to onResponse
                // with its 3xx code.
                if (isRedirect(code) && location != null) {
                    URL next = new URL(url, location);
                    // Pre-increment: ten redirects are followed, and the eleventh stops the loop
                    // without any response.
                    if (++redirects > MAX_REDIRECTS) {
                        if (listener != null) listener.onTooManyRedirects();
                        return;
                    }
                    if (listener != null) listener.onFileName(next.toString(), false);
                    url = next;
                    // The finally block closes this pass's connection before the next pass opens a
                    // new one.
                    continue;
                }
                // The listener must read the body inside this call; finally disconnects right
                // after.
                if (listener != null) listener.onResponse(connection, code, connection.getResponseMessage());
                return;
            } catch (IOException e) {
                // The connection is null here when openConnection itself failed, so the listener
                // must allow a null connection; the message is the exception's text.
                if (listener != null) listener.onResponse(connection, NETWORK_ERROR, e.toString());
                return;
            } finally {
                if (connection != null) connection.disconnect();
            }
        }
    }

    private static boolean isRedirect(int code) {
        // 307 and 308 are written as numbers because HttpURLConnection has no constants for them.
        return code == HttpURLConnection.HTTP_MOVED_PERM || code == HttpURLConnection.HTTP_MOVED_TEMP
                || code == HttpURLConnection.HTTP_SEE_OTHER || code == 307 || code == 308;
    }
}
