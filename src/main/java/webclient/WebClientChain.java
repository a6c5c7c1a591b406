/*
 * Fans one set of hooks out over an ordered list of handlers, so the tab's clients hold a single
 * BaseWebViewClient. Hooks without a result are broadcast to every handler in list order. Boolean
 * questions stop at the first true, and resolveRequest, shouldInterceptRequest and
 * getVideoLoadingView stop at the first non-zero or non-null answer; allowRequest reverses this
 * and stops at the first false. The order of add calls is therefore the priority order. Entry
 * points not overridden here, such as onTabInit, run the base code and reach every handler through
 * the overridden targets.
 */
package webclient;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.util.ArrayList;
import java.util.List;

import app.tab.ConfigurableWebView;

/**
 * The handlers of a browser in the order they were added. Event hooks reach every handler; a
 * question (boolean, response, view) is answered by the first handler that takes it.
 */
public class WebClientChain extends BaseWebViewClient {

    /**
     * Public and mutable; the list order is the order every hook uses. Changing it from inside a
     * hook can throw ConcurrentModificationException from the running for-each loop.
     */
    public final List<BaseWebViewClient> clients = new ArrayList<>();

    /**
     * Appends at the end, so a handler added later is asked last; returns this so adds can be
     * chained. The same handler added twice gets each broadcast twice.
     */
    public WebClientChain add(BaseWebViewClient client) {
        clients.add(client);
        return this;
    }

    @Override
    public void setupView(ConfigurableWebView view) {
        // Each handler sets up the view in add order, so where two touch the same setting, the
        // later one's value stays.
        for (BaseWebViewClient c : clients) c.setupView(view);
    }

    @Override
    public void prepare(ConfigurableWebView view, String url) {
        for (BaseWebViewClient c : clients) c.prepare(view, url);
    }

    @Override
    public boolean isExternalUrl(String url) {
        // True at the first handler that claims url, and later handlers are not asked; with no
        // handlers, false.
        for (BaseWebViewClient c : clients) if (c.isExternalUrl(url)) return true;
        return false;
    }

    @Override
    public boolean shouldOverrideUrl(ConfigurableWebView view, String url, boolean userGesture) {
        for (BaseWebViewClient c : clients) if (c.shouldOverrideUrl(view, url, userGesture)) return true;
        return false;
    }

    @Override
    public boolean shouldOverrideUrl(String url) {
        for (BaseWebViewClient c : clients) if (c.shouldOverrideUrl(url)) return true;
        return false;
    }

    @Override
    public void onUrlLoaded(ConfigurableWebView view, String url) {
        for (BaseWebViewClient c : clients) c.onUrlLoaded(view, url);
    }

    /** A request is allowed only when every handler allows it. */
    @Override
    public boolean allowRequest(String url, int resourceType, String mimeType) {
        // With no handlers every request passes; the first refusal ends the loop, so later
        // handlers never see a request already blocked.
        for (BaseWebViewClient c : clients) if (!c.allowRequest(url, resourceType, mimeType)) return false;
        return true;
    }

    @Override
    public int resolveRequest(ConfigurableWebView view, WebResourceRequest request, String input) {
        for (BaseWebViewClient c : clients) {
            // The first non-zero answer wins: handlers answering 0, 2 and 1 give 2, and the third
            // is never called.
            int what = c.resolveRequest(view, request, input);
            if (what != 0) return what;
        }
        return 0;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(ConfigurableWebView view, WebResourceRequest request, String url, String ext) {
        for (BaseWebViewClient c : clients) {
            // The first non-null response wins; if every handler gives null, so does the chain,
            // and the network serves the request.
            WebResourceResponse response = c.shouldInterceptRequest(view, request, url, ext);
            if (response != null) return response;
        }
        return null;
    }

    @Override
    public void onPageStarted(ConfigurableWebView view, String url, Bitmap favicon) {
        // Progress hooks return nothing, so every handler is called even after an earlier one has
        // reacted.
        for (BaseWebViewClient c : clients) c.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(ConfigurableWebView view, String url) {
        for (BaseWebViewClient c : clients) c.onPageFinished(view, url);
    }

    @Override
    public void onPageFinished(ConfigurableWebView view, String url, boolean isReload) {
        for (BaseWebViewClient c : clients) c.onPageFinished(view, url, isReload);
    }

    @Override
    public void onPageCommitVisible(ConfigurableWebView view, String url) {
        for (BaseWebViewClient c : clients) c.onPageCommitVisible(view, url);
    }

    @Override
    public void onLoadResource(ConfigurableWebView view, String url) {
        for (BaseWebViewClient c : clients) c.onLoadResource(view, url);
    }

    @Override
    public void onProgressChanged(ConfigurableWebView view, int progress) {
        for (BaseWebViewClient c : clients) c.onProgressChanged(view, progress);
    }

    @Override
    public void onPageLoadProgress(ConfigurableWebView view, int bits) {
        for (BaseWebViewClient c : clients) c.onPageLoadProgress(view, bits);
    }

    @Override
    public void onPageTitleChanged(ConfigurableWebView view, String title) {
        for (BaseWebViewClient c : clients) c.onPageTitleChanged(view, title);
    }

    @Override
    public void onReceivedIcon(ConfigurableWebView view, Bitmap icon) {
        for (BaseWebViewClient c : clients) c.onReceivedIcon(view, icon);
    }

    @Override
    public boolean onReceivedSslError(ConfigurableWebView view, SslErrorHandler handler, SslError error) {
        // Only the first handler returning true gets to act on handler; the others never see the
        // error.
        for (BaseWebViewClient c : clients) if (c.onReceivedSslError(view, handler, error)) return true;
        return false;
    }

    @Override
    public boolean onReceivedHttpAuthRequest(ConfigurableWebView view, HttpAuthHandler handler, String host, String realm) {
        for (BaseWebViewClient c : clients) if (c.onReceivedHttpAuthRequest(view, handler, host, realm)) return true;
        return false;
    }

    @Override
    public boolean onJsAlert(ConfigurableWebView view, String url, String message, JsResult result) {
        // The same first-true rule holds for the JS dialogs: at most one handler takes result.
        for (BaseWebViewClient c : clients) if (c.onJsAlert(view, url, message, result)) return true;
        return false;
    }

    @Override
    public boolean onJsConfirm(ConfigurableWebView view, String url, String message, JsResult result) {
        for (BaseWebViewClient c : clients) if (c.onJsConfirm(view, url, message, result)) return true;
        return false;
    }

    @Override
    public boolean onJsPrompt(ConfigurableWebView view, String url, String message, String defaultValue, JsPromptResult result) {
        for (BaseWebViewClient c : clients) if (c.onJsPrompt(view, url, message, defaultValue, result)) return true;
        return false;
    }

    @Override
    public boolean onJsBeforeUnload(ConfigurableWebView view, String url, String message, JsResult result) {
        for (BaseWebViewClient c : clients) if (c.onJsBeforeUnload(view, url, message, result)) return true;
        return false;
    }

    @Override
    public boolean onCreateWindowPrompt(ConfigurableWebView view, Message cancelMsg, Message confirmMsg) {
        for (BaseWebViewClient c : clients) if (c.onCreateWindowPrompt(view, cancelMsg, confirmMsg)) return true;
        return false;
    }

    @Override
    public boolean onCreateWindow(ConfigurableWebView view, boolean dialog, boolean userGesture, Message resultMsg) {
        // At most one handler takes resultMsg; if none does, the chain returns false.
        for (BaseWebViewClient c : clients) if (c.onCreateWindow(view, dialog, userGesture, resultMsg)) return true;
        return false;
    }

    @Override
    public boolean onShouldSuppressDialog(ConfigurableWebView view, String dialogType, boolean userInitiated) {
        for (BaseWebViewClient c : clients) if (c.onShouldSuppressDialog(view, dialogType, userInitiated)) return true;
        return false;
    }

    @Override
    public boolean onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // The geolocation callback goes to the first handler that claims it and to no other.
        for (BaseWebViewClient c : clients) if (c.onGeolocationPermissionsShowPrompt(origin, callback)) return true;
        return false;
    }

    @Override
    public boolean onPermissionRequest(PermissionRequest request) {
        for (BaseWebViewClient c : clients) if (c.onPermissionRequest(request)) return true;
        return false;
    }

    @Override
    public boolean onShowFileChooser(ConfigurableWebView view, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // At most one handler receives filePathCallback to answer; false from all returns false.
        for (BaseWebViewClient c : clients) if (c.onShowFileChooser(view, filePathCallback, fileChooserParams)) return true;
        return false;
    }

    @Override
    public boolean onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        for (BaseWebViewClient c : clients) if (c.onShowCustomView(view, callback)) return true;
        return false;
    }

    @Override
    public boolean onHideCustomView() {
        // Stops at the first true, so later handlers do not hear of the hide.
        for (BaseWebViewClient c : clients) if (c.onHideCustomView()) return true;
        return false;
    }

    @Override
    public View getVideoLoadingView() {
        for (BaseWebViewClient c : clients) {
            // The first non-null view is returned even if later handlers have one too.
            View view = c.getVideoLoadingView();
            if (view != null) return view;
        }
        return null;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // A handler returning true keeps the message from every handler after it.
        for (BaseWebViewClient c : clients) if (c.onConsoleMessage(consoleMessage)) return true;
        return false;
    }
}
