/*
 * Builds the native view of a request the WebView is about to load by merging what the platform
 * reports with the record page scripts left for the same URL. Headers are layered so that later
 * sources overwrite earlier ones: stored cookies first, then the record's headers, then the
 * request's own headers lowercased. Type, body, content type and trace come from the record when
 * there is one; otherwise they are 3, an empty body and nulls.
 */
package app.inspector;

import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class InterceptedRequest extends RequestRecord {
    /**
     * Copied from isForMainFrame, isRedirect and hasGesture of the platform request.
     */
    public boolean mainFrame, redirect, hasGesture;

    public InterceptedRequest(int type, String url, String method, String body,
                              Map<String, String> headers, String contentType, String trace,
                              boolean mainFrame, boolean redirect, boolean hasGesture) {
        super(type, url, method, body, headers, contentType, trace);
        this.mainFrame = mainFrame;
        this.redirect = redirect;
        this.hasGesture = hasGesture;
    }

    public static InterceptedRequest fromRequest(WebResourceRequest request,
                                                 RequestRecord injectedRecord) {
        if (request != null) {
            // The same string serves as the cookie lookup key and as the stored URL.
            String url = request.getUrl().toString();
            Map<String, String> headers = new HashMap<>();
            String cookie = CookieManager.getInstance().getCookie(url);
            if (cookie != null) {
                headers.put("cookie", cookie);
            }
            if (injectedRecord != null && injectedRecord.getHeaders() != null) {
                // Record header names keep their case while request header names are lowercased,
                // so "Content-Type" and "content-type" can both end up in the map.
                headers.putAll(injectedRecord.getHeaders());
            }
            if (request.getRequestHeaders() != null) {
                for (Map.Entry<String, String> entry : request.getRequestHeaders().entrySet()) {
                    headers.put(entry.getKey().toLowerCase(Locale.ROOT), entry.getValue());
                }
            }
            return new InterceptedRequest(
                    injectedRecord == null ? 3 : injectedRecord.getType(),
                    url,
                    request.getMethod(),
                    injectedRecord == null ? "" : injectedRecord.getBody(),
                    headers,
                    injectedRecord == null ? null : injectedRecord.getContentType(),
                    injectedRecord == null ? null : injectedRecord.getTrace(),
                    request.isForMainFrame(), request.isRedirect(), request.hasGesture());
        }
        // A null request gives null.
        return null;
    }
}
