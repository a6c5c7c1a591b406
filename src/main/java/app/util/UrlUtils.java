/*
 * Loads a downloaded filter list from disk as RouteItem rules, reading the file line by line as
 * UTF-8, dropping JSON-like lines and handing every other line to RouteItem.parse.
 */
package app.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import filters.RouteItem;

/**
 * Reads downloaded filter lists.
 */
public final class UrlUtils {

    private UrlUtils() {
    }

    /**
     * The rules of the filter list file at source, in file order; lines that are no rule (comments,
     * headers, JSON records of a subscription list) are skipped. Empty for a missing file.
     */
    public static List<RouteItem> parseRoutes(String source) {
        List<RouteItem> routes = new ArrayList<>();
        // A null, empty or directory path gives the empty list without opening anything.
        if (source == null || source.isEmpty() || !new File(source).isFile()) {
            return routes;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                new FileInputStream(source), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Any line whose first character is an opening brace counts as a JSON record and
                // never reaches the parser.
                if (line.startsWith("{")) {
                    continue;
                }
                RouteItem item = RouteItem.parse(line);
                // Lines that RouteItem.parse turns into null are dropped, so the list holds only
                // parsed rules.
                if (item != null) {
                    routes.add(item);
                }
            }
        } catch (IOException e) {
            // A read error ends the loop early, and the rules gathered before it are still
            // returned.
            e.printStackTrace();
        }
        return routes;
    }
}
