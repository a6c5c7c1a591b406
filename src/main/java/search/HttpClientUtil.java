/*
 * fetch is a blocking GET that logs every failure and turns it into null, and merge concatenates
 * list results; the two share no state.
 */
package search;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import app.log.Log2;

/**
 * Plain HTTP GET for the suggestion providers, and the merge of several result lists.
 */
public final class HttpClientUtil {

    /**
     * The limit applies separately to connecting and to each read, so a slow body can take longer
     * than five seconds in total.
     */
    public static final int TIMEOUT_MS = 5000;

    /**
     * Returns the body of a 200 answer decoded with the given charset, or null on any failure.
     */
    public static String fetch(String url, String charset) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // HttpURLConnection follows redirects only within one protocol, so an http-to-https
            // redirect returns its 3xx code and fetch returns null.
            connection.setInstanceFollowRedirects(true);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                // An unknown charset name throws UnsupportedEncodingException, which is caught
                // below, so the result is null rather than wrongly decoded text.
                return out.toString(charset);
            }
        } catch (Exception e) {
            Log2.logInfo(e);
            return null;
        } finally {
            // Runs on every path, including the early null return for a non-200 code.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Joins the non-null lists in the order given; null when all of them are null or empty.
     */
    @SafeVarargs
    public static <T> List<T> merge(List<T>... lists) {
        List<T> result = null;
        for (List<T> list : lists) {
            if (list == null || list.isEmpty()) {
                continue;
            }
            // The list is created only when needed, so merge(null, emptyList) gives null, while
            // merge(a, null, b) with a = [1] and b = [2, 3] gives a new list [1, 2, 3]; duplicates
            // stay.
            if (result == null) {
                result = new ArrayList<>();
            }
            result.addAll(list);
        }
        return result;
    }
}
