/*
 * Connects a tab's WebView events to the shared BaseWebViewClient and to the tab that owns the
 * view. A navigation takes two steps: the handler's resolveRequest gives a decision code, then the
 * NavigationListener turns that code into the answer to the WebView. Resource requests reach the
 * handler with the URL and its file extension; page lifecycle events go on only for
 * ConfigurableWebView instances; certificate errors, HTTP authentication and form resubmission are
 * cancelled or declined when the handler does not take them.
 */
package app.web;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.webkit.HttpAuthHandler;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.tab.ConfigurableWebView;
import webclient.BaseWebViewClient;

/**
 * A tab's WebViewClient: hands the WebView's page events to the browser's handlers and lets the
 * tab decide what a navigation does.
 */
public class TabWebViewClient extends WebViewClient {

    /** The tab that owns the WebView. */
    public interface NavigationListener {

        /**
         * what is the handlers' decision (see BaseWebViewClient.resolveRequest); true when the
         * WebView must not load url itself.
         */
        boolean onNavigationAction(ConfigurableWebView view, WebResourceRequest request, String url, int what);
    }

    /**
     * Receives every event; the code from its resolveRequest goes on to listener.
     */
    public final BaseWebViewClient callback;
    public final NavigationListener listener;

    public TabWebViewClient(BaseWebViewClient callback, NavigationListener listener) {
        this.callback = callback;
        this.listener = listener;
    }

    /**
     * The one place a WebView is mapped to its tab; any other WebView gives null, which the
     * callbacks below either skip or pass on.
     */
    public static ConfigurableWebView tab(WebView view) {
        return view instanceof ConfigurableWebView ? (ConfigurableWebView) view : null;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        ConfigurableWebView tab = tab(view);
        // The handler decides first and the listener then acts on its code; the listener's boolean
        // tells the WebView whether to leave the load alone.
        int what = callback.resolveRequest(tab, request, url);
        return listener.onNavigationAction(tab, request, url, what);
    }

    /**
     * The deprecated string form follows the same two steps, passing a null request to both.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        ConfigurableWebView tab = tab(view);
        int what = callback.resolveRequest(tab, null, url);
        return listener.onNavigationAction(tab, null, url, what);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        // MimeTypeMap takes the extension from the path, dropping any query, so "/lib/app.js?v=2"
        // gives "js"; a URL without an extension gives "".
        String ext = MimeTypeMap.getFileExtensionFromUrl(url);
        // A null response lets the WebView fetch the resource itself; tab may be null here.
        return callback.shouldInterceptRequest(tab(view), request, url, ext);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        ConfigurableWebView tab = tab(view);
        // Lifecycle events are skipped for WebViews that are not tabs.
        if (tab != null) callback.onPageStarted(tab, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        ConfigurableWebView tab = tab(view);
        if (tab != null) callback.onPageFinished(tab, url);
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        ConfigurableWebView tab = tab(view);
        // A history update reaches the handler as the three-argument onPageFinished, where
        // isReload tells a reload apart from a new entry.
        if (tab != null) callback.onPageFinished(tab, url, isReload);
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        ConfigurableWebView tab = tab(view);
        if (tab != null) callback.onPageCommitVisible(tab, url);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        ConfigurableWebView tab = tab(view);
        if (tab != null) callback.onLoadResource(tab, url);
    }

    /** Unhandled certificate errors are refused. */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (!callback.onReceivedSslError(tab(view), handler, error)) {
            // Cancelling stops the load; going on despite the error is left to the handler alone.
            handler.cancel();
        }
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        if (!callback.onReceivedHttpAuthRequest(tab(view), handler, host, realm)) {
            // Cancelling declines to give credentials, so the page receives its authentication
            // failure.
            handler.cancel();
        }
    }

    /** A form sent again: unhandled, it is not sent. */
    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        // Exactly one of the two messages has to be sent; unless the handler's
        // onCreateWindowPrompt takes them, dontResend is the one sent.
        if (!callback.onCreateWindowPrompt(tab(view), dontResend, resend)) {
            dontResend.sendToTarget();
        }
    }
}
