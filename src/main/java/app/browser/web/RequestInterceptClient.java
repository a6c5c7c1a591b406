/*
 * Lets the host decide, for each resource request, whether to replace it, and records every
 * request per tab in the shared AlertRegistry. onPageStarted opens a queue for the tab and view,
 * and shouldInterceptRequest adds entries to it. onPageLoadProgress refreshes the pending id and,
 * once bit 0 is set, updates the shield from the registry. The shield is only touched for the
 * visible tab.
 */
package app.browser.web;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.util.Map;

import app.storage2.AlertRegistry;
import app.tab.ConfigurableWebView;
import templates.HtmlTemplates;
import webclient.BaseWebViewClient;

/**
 * Intercepts WebView resource requests for blocking and resource counting.
 */
public class RequestInterceptClient extends BaseWebViewClient {

    public final AlertRegistry resourceStats;
    public final InterceptCallbacks interceptListener;

    public interface InterceptCallbacks {
        /**
         * Returns the response to use for the request, or null to let it through.
         */
        WebResourceResponse interceptResource(WebResourceRequest request, String url, String mimeType);

        /**
         * Updates the shield visibility.
         */
        void setShieldVisible(boolean visible);
    }

    public RequestInterceptClient(AlertRegistry resourceStats,
                                  InterceptCallbacks interceptListener) {
        this.resourceStats = resourceStats;
        this.interceptListener = interceptListener;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(ConfigurableWebView view,
                                                       WebResourceRequest request,
                                                       String url, String ext) {
        // Called first so the record can say whether the host answered the request; a non-null
        // response counts as intercepted.
        WebResourceResponse result = interceptListener.interceptResource(request, url, ext);

        // Count the resource for stats (skip internal pages and the injected blocker stylesheet)
        if (!HtmlTemplates.isInternalPage(view.getContext(), url)
                && !url.endsWith("via_inject_blocker.css")) {
            // The result of enqueue sets the shield right away, so the visible tab's shield
            // follows requests as they arrive.
            boolean shown = resourceStats.enqueue(
                    view.getTabId(),
                    view.getId(),
                    url,
                    result != null,
                    isPartiallyLoaded(request));
            if (view.isShown()) {
                interceptListener.setShieldVisible(shown);
            }
        }

        return result;
    }

    @Override
    public void onPageLoadProgress(ConfigurableWebView view, int progress) {
        if (view == null) return;
        boolean finished = (progress & 1) == 1;
        // The pending id is refreshed on every progress report, even before bit 0 is set.
        resourceStats.setPendingId(view.getTabId(), view.getId());
        if (finished) {
            interceptListener.setShieldVisible(resourceStats.canShow(view.getTabId()));
        }
    }

    @Override
    public void onPageStarted(ConfigurableWebView view, String url, Bitmap favicon) {
        resourceStats.startQueue(view.getTabId(), view.getId(), url);
    }

    // True when the request carries a Range header starting at byte 0
    private static boolean isPartiallyLoaded(WebResourceRequest request) {
        Map<String, String> headers = request.getRequestHeaders();
        String rangeValue;
        return headers != null
                && (rangeValue = headers.get("Range")) != null
                && rangeValue.startsWith("bytes=0-");
    }
}
