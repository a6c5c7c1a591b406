/*
 * Handles filter list files. parse hands a line to RouteItem. download fetches a list over HTTP
 * into a sibling .download file and then swaps it in for the old list. updateInfo scans the
 * downloaded list to fill a FilterRule's title, rule count, update time and source. updateInfo
 * does nothing until a file exists at the rule's path, so download comes first.
 */
package app.filterlist;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import filters.FilterRule;
import filters.RouteItem;

/**
 * Filter lines and filter list files: checking a line, downloading a subscription's list and
 * reading its title and rule count.
 */
public final class FilterUtils {
    /**
     * Used for both the connect and the read, so a stalled server fails the download after 30
     * seconds of waiting in either phase.
     */
    public static final int TIMEOUT_MS = 30000;

    private FilterUtils() {
    }

    /** The rule of a filter line, or null when the line is no rule the filter engine applies. */
    public static RouteItem parse(String line) {
        return RouteItem.parse(line);
    }

    /**
     * Downloads the list at url into the file at path (through a temporary file, so a failed
     * download keeps the previous list). True on success.
     */
    public static boolean download(String url, String path) {
        if (url == null || path == null || path.isEmpty()) {
            return false;
        }
        File target = new File(path);
        // Missing folders are created so the temporary file can be written; if mkdirs fails, the
        // FileOutputStream below throws and the catch handles it.
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        File temp = new File(path + ".download");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setInstanceFollowRedirects(true);
            // Only 2xx codes count. For example, 404 / 100 is 4, so the method returns false
            // before any file is touched.
            if (connection.getResponseCode() / 100 != 2) {
                return false;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int n;
                // read returns -1 at the end of the stream, which stops the copy.
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            // The old list is removed only after the new one has been fully written to the
            // temporary file; if that delete fails, the new copy stays in the .download file.
            if (target.exists() && !target.delete()) {
                return false;
            }
            // The rename's own result is returned as the result of the download.
            return temp.renameTo(target);
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // Any failure, including a MalformedURLException from a bad URL, drops the partly
            // written temporary file.
            temp.delete();
            return false;
        } finally {
            // The disconnect runs on every path out, including the early returns.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Reads the downloaded list of the subscription: its "! Title:" header, the number of rules,
     * now as the update time, and the list file as the rules' source.
     */
    public static void updateInfo(FilterRule sub) {
        String path = sub.getPath();
        // A list not yet downloaded leaves the rule unchanged.
        if (path == null || !new File(path).isFile()) {
            return;
        }
        int count = 0;
        String title = null;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                new FileInputStream(path), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String trimmed = line.trim();
                // Only the first "!" comment line that contains "title:" in any case supplies the
                // title, so "! Title: EasyList" gives "EasyList". The title line goes into this
                // branch, so it is never counted as a rule. Every other line counts when RouteItem
                // accepts it.
                if (title == null && trimmed.startsWith("!") && trimmed.toLowerCase().contains("title:")) {
                    // The +6 skips the six characters of "title:".
                    title = trimmed.substring(trimmed.toLowerCase().indexOf("title:") + 6).trim();
                } else if (RouteItem.parse(trimmed) != null) {
                    count++;
                }
            }
        } catch (IOException e) {
            // A read error returns before any field is assigned, so the rule stays exactly as it
            // was.
            e.printStackTrace();
            return;
        }
        // An empty or missing title keeps the rule's existing title, such as the one set by
        // DefaultSubscriptions.
        if (title != null && !title.isEmpty()) {
            sub.title = title;
        }
        sub.count = count;
        sub.lastUpdatedAt = System.currentTimeMillis();
        sub.setSource(new File(path).getAbsolutePath());
    }
}
