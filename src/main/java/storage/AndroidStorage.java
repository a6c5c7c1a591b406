/*
 * Lazily loads the bundled rule list on the first getRoutes call, one RouteItem per parseable
 * line. Every later call gets back the same list.
 */
package storage;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import app.routing.RouteSource;
import filters.RouteItem;

/**
 * The filter rules that come with the app: the list in the assets file DEFAULT_RULES, used while
 * the default rules are enabled. Read once; an app without that asset has no default rules.
 */
public class AndroidStorage implements RouteSource {
    public static final String DEFAULT_RULES = "filters/default.txt";

    public final Context context;
    public List<RouteItem> routes;

    public AndroidStorage(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public synchronized List<RouteItem> getRoutes() {
        if (routes == null) {
            // The list is assigned before reading, so a failed read leaves it empty or partial,
            // and it is not read again.
            routes = new ArrayList<>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    context.getAssets().open(DEFAULT_RULES), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    RouteItem item = RouteItem.parse(line);
                    // Lines for which RouteItem.parse returns null are skipped.
                    if (item != null) {
                        routes.add(item);
                    }
                }
            } catch (IOException e) {
                // No default list shipped.
            }
        }
        // The cached list itself is returned, so a change made by one caller shows up for every
        // caller.
        return routes;
    }
}
