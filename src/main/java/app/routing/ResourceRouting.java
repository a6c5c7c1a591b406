/*
 * Contract for URL-based route lookup, filter rule editing and index rebuilding, which
 * ResourceRouter implements by combining a route repository, a default route source and a rule
 * store.
 */
package app.routing;

import android.webkit.WebResourceRequest;

import java.util.List;

import filters.FilterResult;
import filters.FilterRule;
import filters.RouteItem;

public interface ResourceRouting {
    boolean isReady();

    boolean hasRoute(String str);

    boolean setDefaultRoutesEnabled(boolean defaultRoutesEnabled);

    boolean addRules(List<FilterRule> list);

    RouteItem findRoute(String str);

    List<FilterRule> getRules();

    boolean removeRules(List<FilterRule> list);

    String getBasePath();

    String getCurrentUrl();

    FilterResult loadResponse(String url, String referer);

    FilterResult loadRequest(WebResourceRequest request, String referer);

    boolean addRoute(String path);

    boolean cacheRoute(String path);

    String getCachedBody(String url);

    void reload();
}
