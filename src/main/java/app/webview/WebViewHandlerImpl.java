/*
 * Implements WebViewHandler for the app. It holds a user script store built once from the
 * context's scripts directory, a weak link to the last attached WebView, and two URL filters. The
 * ad filter checks a synchronized set of hosts that callers fill to switch inline ad filtering off
 * host by host. URL loads are never overridden here.
 */
package app.webview;

import android.webkit.WebView;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import app.util2.UrlUtils;

import app.listeners.HandlerListener;
import app.scripts.ScriptStore;
import contexts.ContextAdapter;

/**
 * The application's {@link WebViewHandler}: keeps the WebView it was last attached to, the user
 * script store under the app's files and the listener for its events.
 */
public class WebViewHandlerImpl implements WebViewHandler {

    public static final String TAG = "WebViewHandler";

    public final ContextAdapter context;
    public final ScriptStore session;
    /**
     * Weak, so a closed WebView can be collected; get() may return null, and each attachView
     * replaces the link.
     */
    public WeakReference<WebView> attached = new WeakReference<>(null);
    public HandlerListener listener;
    /** Hosts the inline ad filter is switched off for. */
    public final Set<String> adFilterOffHosts = Collections.synchronizedSet(new HashSet<>());
    /**
     * A URL passes when UrlUtils.isHttpLike accepts it and its host name is not in
     * adFilterOffHosts, so once a host is added, URLs on that host fail the filter.
     */
    public final AdFilter adFilter = url -> UrlUtils.isHttpLike(url) && !adFilterOffHosts.contains(UrlUtils.getHostName(url));

    public WebViewHandlerImpl(ContextAdapter context) {
        this.context = context;
        // The store under context.getDir("scripts") is made once, so getSession always returns the
        // same instance.
        this.session = new ScriptStore(context.getDir("scripts"));
    }

    @Override
    public void attachView(WebView webView) {
        attached = new WeakReference<>(webView);
    }

    @Override
    public ScriptStore getSession() {
        return session;
    }

    @Override
    public String getTag() {
        return TAG;
    }

    /**
     * Only WebViews attached to this handler are handled here; it leaves every load to the
     * WebView itself and so returns false.
     */
    @Override
    public boolean shouldOverrideUrl(WebView webView, String url, int code) {
        return false;
    }

    @Override
    public void setListener(HandlerListener listener) {
        // Replaces any earlier listener; only one is kept.
        this.listener = listener;
    }

    /** Web pages (http and https) can be opened elsewhere; the app's own pages cannot. */
    public final UrlFilter urlFilter = UrlUtils::isHttpLike;

    @Override
    public UrlFilter getUrlFilter() {
        return urlFilter;
    }

    @Override
    public AdFilter getAdFilter() {
        return adFilter;
    }
}
