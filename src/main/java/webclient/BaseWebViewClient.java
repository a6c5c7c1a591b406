/*
 * Declares every hook a tab handler can override, each with a neutral default, so a subclass
 * overrides only what it needs. Three entry points forward to another hook: onTabInit to
 * setupView, onTabUrlSet to prepare, and notifyNavigation to onPageLoadProgress. A subclass that
 * wants these events overrides the targets, which is how WebClientChain, overriding only the
 * targets, still reaches all its handlers. The neutral results are false for questions, true for
 * allowRequest, 0 for resolveRequest and null for objects, the exact values WebClientChain reads
 * as not answered.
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

import app.tab.ConfigurableWebView;

/**
 * One handler of a tab's page events. app.web.TabWebViewClient and app.web.TabChromeClient turn
 * the WebView's callbacks into these hooks; {@link WebClientChain} passes them to every handler.
 * Each hook does nothing here: a boolean hook returns false (not handled), so the WebView's own
 * behaviour applies.
 */
public class BaseWebViewClient {

    // ---- tab set-up, called by TabManager ----

    /** A new WebView of a tab; calls setupView. */
    public void onTabInit(ConfigurableWebView view) {
        setupView(view);
    }

    /** The tab is about to show url; calls prepare so its settings apply before the load. */
    public void onTabUrlSet(ConfigurableWebView view, String url) {
        prepare(view, url);
    }

    /**
     * The tab moved in its history or was resumed: bit 1 set when the page is complete, 2 back,
     * 4 forward, 8 resumed. Passed on as onPageLoadProgress.
     */
    public void notifyNavigation(ConfigurableWebView view, int bits) {
        // The bits add up: a complete page reached by going back gives 1 + 2 = 3, and a resumed
        // complete page gives 1 + 8 = 9.
        onPageLoadProgress(view, bits);
    }

    public void setupView(ConfigurableWebView view) {
    }

    public void prepare(ConfigurableWebView view, String url) {
    }

    /** True when url belongs to another app and must not load in a tab. */
    public boolean isExternalUrl(String url) {
        // false keeps the url in the tab; WebClientChain returns true if any handler says true.
        return false;
    }

    /** True when url should open in a new tab instead of the current view. */
    public boolean shouldOverrideUrl(ConfigurableWebView view, String url, boolean userGesture) {
        // false lets the current view load url.
        return false;
    }

    /** True when the browser takes url over (it is not loaded). */
    public boolean shouldOverrideUrl(String url) {
        return false;
    }

    public void onUrlLoaded(ConfigurableWebView view, String url) {
    }

    // ---- requests ----

    public boolean allowRequest(String url, int resourceType, String mimeType) {
        // Every request is allowed by default, so a handler only needs to override this to block.
        return true;
    }

    /**
     * How a navigation to input goes on: 0 no decision, 1 opens in a new tab (blocked popup),
     * 2 loads in the view with its settings applied, 3 consumed.
     */
    public int resolveRequest(ConfigurableWebView view, WebResourceRequest request, String input) {
        // 0 tells WebClientChain to ask the next handler; the first non-zero answer is used.
        return 0;
    }

    /** A response in place of the network's, or null; ext is the URL's file extension. */
    public WebResourceResponse shouldInterceptRequest(ConfigurableWebView view, WebResourceRequest request, String url, String ext) {
        // null lets the network serve the request.
        return null;
    }

    // ---- page progress ----

    public void onPageStarted(ConfigurableWebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(ConfigurableWebView view, String url) {
    }

    /** The page entered the tab's history (isReload for a reload of the same entry). */
    public void onPageFinished(ConfigurableWebView view, String url, boolean isReload) {
    }

    public void onPageCommitVisible(ConfigurableWebView view, String url) {
    }

    public void onLoadResource(ConfigurableWebView view, String url) {
    }

    /** Load progress in percent. */
    public void onProgressChanged(ConfigurableWebView view, int progress) {
    }

    /** Navigation state bits, see notifyNavigation. */
    public void onPageLoadProgress(ConfigurableWebView view, int bits) {
    }

    public void onPageTitleChanged(ConfigurableWebView view, String title) {
    }

    public void onReceivedIcon(ConfigurableWebView view, Bitmap icon) {
    }

    // ---- prompts ----

    public boolean onReceivedSslError(ConfigurableWebView view, SslErrorHandler handler, SslError error) {
        // true claims the error, leaving this handler to answer through handler; false leaves the
        // decision to the WebView's own behaviour.
        return false;
    }

    public boolean onReceivedHttpAuthRequest(ConfigurableWebView view, HttpAuthHandler handler, String host, String realm) {
        return false;
    }

    public boolean onJsAlert(ConfigurableWebView view, String url, String message, JsResult result) {
        // For the JS dialogs, true means this handler will confirm or cancel result itself; false
        // lets the WebView's default dialog appear.
        return false;
    }

    public boolean onJsConfirm(ConfigurableWebView view, String url, String message, JsResult result) {
        return false;
    }

    public boolean onJsPrompt(ConfigurableWebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return false;
    }

    public boolean onJsBeforeUnload(ConfigurableWebView view, String url, String message, JsResult result) {
        return false;
    }

    /** A page asks to send a form again; cancelMsg refuses, confirmMsg sends. */
    public boolean onCreateWindowPrompt(ConfigurableWebView view, Message cancelMsg, Message confirmMsg) {
        return false;
    }

    public boolean onCreateWindow(ConfigurableWebView view, boolean dialog, boolean userGesture, Message resultMsg) {
        // true takes charge of resultMsg and the new window it stands for.
        return false;
    }

    public boolean onShouldSuppressDialog(ConfigurableWebView view, String dialogType, boolean userInitiated) {
        return false;
    }

    public boolean onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // false leaves callback unanswered by this handler.
        return false;
    }

    public boolean onPermissionRequest(PermissionRequest request) {
        return false;
    }

    public boolean onShowFileChooser(ConfigurableWebView view, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // true means this handler will hand the chosen files, or null, to filePathCallback.
        return false;
    }

    // ---- full screen ----

    public boolean onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // true means this handler shows view and will call callback when it leaves full screen.
        return false;
    }

    public boolean onHideCustomView() {
        return false;
    }

    public View getVideoLoadingView() {
        // null means no loading view; WebClientChain then asks the next handler.
        return null;
    }

    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // false lets the message go on to the default console handling.
        return false;
    }
}
