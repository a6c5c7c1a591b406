/*
 * Turns WebChromeClient callbacks into calls on a BaseWebViewClient, finding the
 * ConfigurableWebView behind each WebView through TabWebViewClient.tab. Status callbacks
 * (progress, title, icon) are dropped for WebViews that are not tabs, while dialog, window and
 * file-chooser callbacks pass a tab that may be null. When the handler returns false, requests
 * that need an answer get one here: geolocation is refused, permission requests are denied,
 * full-screen views are hidden at once, and JavaScript dialogs fall back to WebChromeClient's
 * default handling.
 */
package app.web;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.tab.ConfigurableWebView;
import webclient.BaseWebViewClient;

/**
 * A tab's WebChromeClient: progress, title, icon, dialogs, windows, permissions, file choosers
 * and full screen go to the browser's handlers. What no handler takes is refused.
 */
public class TabChromeClient extends WebChromeClient {

    /**
     * Receives every forwarded event; the tab goes along with each call rather than being held by
     * this class.
     */
    public final BaseWebViewClient callback;

    public TabChromeClient(BaseWebViewClient callback) {
        this.callback = callback;
    }

    /**
     * Uses the same lookup as TabWebViewClient.tab, so it gives null when the view is not a
     * ConfigurableWebView.
     */
    public static ConfigurableWebView tab(WebView view) {
        return TabWebViewClient.tab(view);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        ConfigurableWebView tab = tab(view);
        // A view that is not a ConfigurableWebView is ignored, so progress is reported only for
        // tabs.
        if (tab != null) callback.onProgressChanged(tab, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        ConfigurableWebView tab = tab(view);
        if (tab != null) callback.onPageTitleChanged(tab, title);
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        ConfigurableWebView tab = tab(view);
        if (tab != null) callback.onReceivedIcon(tab, icon);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // The handler sees the dialog first; only when it returns false does WebChromeClient's
        // default handling run, and that result becomes the answer. tab(view) may be null here.
        return callback.onJsAlert(tab(view), url, message, result) || super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return callback.onJsConfirm(tab(view), url, message, result) || super.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return callback.onJsPrompt(tab(view), url, message, defaultValue, result) || super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        return callback.onJsBeforeUnload(tab(view), url, message, result) || super.onJsBeforeUnload(view, url, message, result);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // There is no fallback: the handler's result is returned as it is, so false means no
        // window is created.
        return callback.onCreateWindow(tab(view), isDialog, isUserGesture, resultMsg);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // The callback parameter hides the field, so this.callback is needed to reach the handler.
        if (!this.callback.onGeolocationPermissionsShowPrompt(origin, callback)) {
            // Refuses the origin without keeping the choice (the retain argument is false), so the
            // page can ask again later.
            callback.invoke(origin, false, false);
        }
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        if (!callback.onPermissionRequest(request)) {
            // A request the handler does not take is denied, so every permission request gets an
            // answer.
            request.deny();
        }
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        return callback.onShowFileChooser(tab(view), filePathCallback, fileChooserParams);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback customViewCallback) {
        if (!callback.onShowCustomView(view, customViewCallback)) {
            // Telling the WebView at once that the custom view is hidden ends a full-screen
            // request that the handler did not take.
            customViewCallback.onCustomViewHidden();
        }
    }

    @Override
    public void onHideCustomView() {
        callback.onHideCustomView();
    }

    @Override
    public View getVideoLoadingProgressView() {
        return callback.getVideoLoadingView();
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // The handler's result decides whether the message counts as handled.
        return callback.onConsoleMessage(consoleMessage);
    }
}
