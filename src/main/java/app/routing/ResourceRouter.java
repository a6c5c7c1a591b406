/*
 * Merges routes from three sources into two in-memory indexes: FilterResult items go to
 * routeCache, matched by URL, request type and referer, and RouteEntry items go to bodyCache,
 * queried by host. reload rebuilds both from the repository, from the default source when enabled,
 * and from the rule store, in that order. While reloading is set, lookups return null and addRoute
 * and cacheRoute return false. Rule and route queries that need no index pass straight through to
 * the repository or the rule store.
 */
package app.routing;

import android.webkit.WebResourceRequest;

import java.util.List;

import adblock.CosmeticFilterStore;
import adblock.CosmeticRules;
import adblock.RequestFilter;
import adblock.RequestFilterStore;
import filters.FilterResult;
import filters.FilterRule;
import filters.RouteEntry;
import filters.RouteItem;
import app.util2.UrlUtils;

public class ResourceRouter implements ResourceRouting {
    public final RouteRepository routeRepository;
    public final RouteSource routeSource;
    public final RouteStore ruleStore;
    public final RequestFilter routeCache = new RequestFilterStore();
    public final CosmeticRules bodyCache = new CosmeticFilterStore();
    /**
     * Read only by reload, so a change through the setter takes effect on the next reload.
     */
    public boolean defaultRoutesEnabled;

    /**
     * True only inside reload, between clearing the indexes and finishing their rebuild.
     */
    public boolean reloading = false;
    public String cachedUrl = null;
    public String lastKey = null;

    public ResourceRouter(RouteSource routeSource,
                          RouteRepository routeRepository,
                          RouteStore ruleStore,
                          boolean defaultRoutesEnabled) {
        this.routeSource = routeSource;
        this.routeRepository = routeRepository;
        this.ruleStore = ruleStore;
        this.defaultRoutesEnabled = defaultRoutesEnabled;
    }

    @Override
    public FilterResult loadResponse(String path, String referer) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        return findResponse(path, UrlUtils.getUrlType(path, referer), referer);
    }

    @Override
    public boolean addRoute(String path) {
        if (reloading) {
            return false;
        }
        cachedUrl = null;
        RouteItem routeItem = routeRepository.loadRoute(path);
        if (routeItem == null) {
            return false;
        }
        if (routeItem instanceof FilterResult) {
            routeCache.remove2((FilterResult) routeItem);
            return true;
        }
        if (routeItem instanceof RouteEntry) {
            bodyCache.removeRule((RouteEntry) routeItem);
            return true;
        }
        return true;
    }

    @Override
    public void reload() {
        cachedUrl = null;
        reloading = true;
        // Both indexes are emptied before registration, and their load and compact steps run only
        // after every source has been registered.
        routeCache.clear();
        routeCache.unload();
        bodyCache.clear();
        bodyCache.expand();
        registerAll(routeRepository.getRouteList());
        if (defaultRoutesEnabled) {
            registerAll(routeSource.getRoutes());
        }
        registerAll(ruleStore.getRouteList());
        routeCache.load();
        bodyCache.compact();
        reloading = false;
    }

    @Override
    public boolean setDefaultRoutesEnabled(boolean defaultRoutesEnabled) {
        if (this.defaultRoutesEnabled == defaultRoutesEnabled) {
            return false;
        }
        this.defaultRoutesEnabled = defaultRoutesEnabled;
        cachedUrl = null;
        return true;
    }

    @Override
    public boolean cacheRoute(String path) {
        if (reloading) {
            return false;
        }
        cachedUrl = null;
        RouteItem routeItem = routeRepository.findRoute(path);
        if (routeItem != null) {
            register(routeItem);
        }
        return routeItem != null;
    }

    @Override
    public String getCachedBody(String url) {
        if (reloading || url == null) {
            return null;
        }
        // Null for a URL with no host or an empty host.
        String host = UrlUtils.getHost(url);
        if (host == null || host.isEmpty()) {
            return null;
        }
        return bodyCache.getCosmeticCss(host);
    }

    @Override
    public FilterResult loadRequest(WebResourceRequest request, String referer) {
        if (request == null || request.getUrl() == null) {
            return null;
        }
        return findResponse(request.getUrl().toString(), UrlUtils.getRequestType(request, referer), referer);
    }

    public final FilterResult findResponse(String url, int i, String str) {
        if (reloading) {
            return null;
        }
        // Callers here already reject a null URL before reaching this check.
        if (url.isEmpty()) {
            return null;
        }
        return routeCache.match(url, i, str);
    }

    public final void registerAll(List<RouteItem> list) {
        for (RouteItem routeItem : list) {
            register(routeItem);
        }
    }

    public final void register(RouteItem routeItem) {
        if (routeItem == null) {
            return;
        }
        // RouteEntry is tested first, so an object of both types lands only in bodyCache; items of
        // neither type are dropped.
        if (routeItem instanceof RouteEntry) {
            bodyCache.addRule((RouteEntry) routeItem);
        } else if (routeItem instanceof FilterResult) {
            routeCache.add((FilterResult) routeItem);
        }
    }

    @Override
    public boolean isReady() {
        // Readiness comes from the rule store alone.
        return ruleStore.isReady();
    }

    @Override
    public String getBasePath() {
        return routeRepository.getBasePath();
    }

    @Override
    public boolean addRules(List<FilterRule> list) {
        return ruleStore.addRules(list);
    }

    @Override
    public RouteItem findRoute(String url) {
        return routeRepository.findRouteOrNull(url);
    }

    @Override
    public String getCurrentUrl() {
        return routeRepository.getLastUrl();
    }

    @Override
    public List<FilterRule> getRules() {
        return ruleStore.getRules();
    }

    @Override
    public boolean removeRules(List<FilterRule> list) {
        return ruleStore.removeRules(list);
    }

    @Override
    public boolean hasRoute(String url) {
        return routeRepository.hasRoute(url);
    }
}
