/*
 * Forwards WebView custom-view requests, such as fullscreen video, to the host through
 * CustomViewCallbacks. Also supplies a loading view inflated from the app layout. Both show and
 * hide return true, reporting the event as handled.
 */
package app.browser.web;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

import res.Layouts;
import webclient.BaseWebViewClient;

/**
 * Handles custom view (fullscreen video) display within the app.
 */
public class CustomViewClient extends BaseWebViewClient {

    public final Context context;
    public final CustomViewCallbacks customViewCallbacks;

    public interface CustomViewCallbacks {
        void showCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback);
        void hideCustomView();
    }

    @Override
    public boolean onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // Always passes 0 as the requested orientation, together with the WebView callback for
        // this custom view.
        customViewCallbacks.showCustomView(view, 0, callback);
        return true;
    }

    @Override
    public boolean onHideCustomView() {
        customViewCallbacks.hideCustomView();
        return true;
    }

    @Override
    public View getVideoLoadingView() {
        // Casts context to Activity, so this client must be built with an Activity context. The
        // content root is passed only for layout parameters, and attachToRoot false returns the
        // view unattached.
        return LayoutInflater.from(context).inflate(
                Layouts.video_loading_progress,
                (ViewGroup) ((Activity) context).findViewById(android.R.id.content),
                false);
    }

    public CustomViewClient(Context context, CustomViewCallbacks customViewCallbacks) {
        this.context = context;
        this.customViewCallbacks = customViewCallbacks;
    }
}
