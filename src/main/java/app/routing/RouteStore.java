/*
 * Holds editable filter rules and their readiness; its route list is registered last on reload.
 */
package app.routing;

import java.util.List;

import filters.FilterRule;
import filters.RouteItem;

public interface RouteStore {
    boolean isReady();

    List<RouteItem> getRouteList();

    boolean addRules(List<FilterRule> list);

    List<FilterRule> getRules();

    boolean removeRules(List<FilterRule> list);
}
