/*
 * Web client for the permission guide page. When a page finishes loading, it hides the activity's
 * progress bar if there is one and makes the WebView background transparent. Its other overrides
 * only call the WebViewClient defaults.
 */
package app.lock.web;

import android.graphics.Color;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import sylera.appcompat.widget.guide.PermissionGuideActivity;

public class PageLoadWebViewClient extends WebViewClient {

    public final PermissionGuideActivity activity;

    public PageLoadWebViewClient(PermissionGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadResource(WebView webView, String url) {
        super.onLoadResource(webView, url);
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        // The progress bar may not exist, so it is checked for null before use; the WebView is
        // used without a check.
        if(activity.progressBar != null) {
            activity.progressBar.setVisibility(View.GONE);
        }
        // "#00000000" has zero alpha, so the WebView becomes fully transparent and the activity's
        // background shows behind the page.
        activity.webView.setBackgroundColor(Color.parseColor("#00000000"));
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(webView, request, error);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        // Returns the default result, so the WebView handles navigation itself.
        return super.shouldOverrideUrlLoading(webView, url);
    }
}
