/*
 * Supplies default routes, registered on reload only when enabled.
 */
package app.routing;

import java.util.List;

import filters.RouteItem;

public interface RouteSource {
    List<RouteItem> getRoutes();
}
