package app.webview;

import android.webkit.WebView;

import app.listeners.HandlerListener;

import app.scripts.ScriptStore;

/**
 * Drives an attached WebView and reports events to a HandlerListener.
 */
public interface WebViewHandler {
    void attachView(WebView webView);

    ScriptStore getSession();

    String getTag();

    boolean shouldOverrideUrl(WebView webView, String url, int code);

    void setListener(HandlerListener listener);

    /** The inline ad filter run in the pages. */
    AdFilter getAdFilter();

    /** Which links may be handed to another browser app. */
    UrlFilter getUrlFilter();

    interface UrlFilter {

        boolean matches(String url);
    }

    /** Hides ads inside pages; it can be switched off per site. */
    interface AdFilter {

        boolean isEnabledFor(String url);
    }
}
