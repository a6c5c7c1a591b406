/*
 * Supplies routes by URL or path, the route list that reload registers first, and a base path and
 * last URL.
 */
package app.routing;

import java.util.List;

import filters.RouteItem;

public interface RouteRepository {
    boolean hasRoute(String str);

    RouteItem findRoute(String str);

    RouteItem findRouteOrNull(String str);

    String getBasePath();

    String getLastUrl();

    List<RouteItem> getRouteList();

    RouteItem loadRoute(String path);
}
