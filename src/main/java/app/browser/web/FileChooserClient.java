/*
 * Hands file-input requests from pages to the host through FileChooserCallback, passing on
 * WebView's callback, which later receives the chosen URIs.
 */
package app.browser.web;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import app.tab.ConfigurableWebView;
import webclient.BaseWebViewClient;

/**
 * Handles file chooser dialog for WebView (input[type=file] elements).
 */
public class FileChooserClient extends BaseWebViewClient {

    public final FileChooserCallback chooserListener;

    public interface FileChooserCallback {
        boolean showFileChooser(ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params);
    }

    public FileChooserClient(FileChooserCallback listener) {
        this.chooserListener = listener;
    }

    @Override
    public boolean onShowFileChooser(ConfigurableWebView view,
                                      ValueCallback<Uri[]> filePathCallback,
                                      WebChromeClient.FileChooserParams fileChooserParams) {
        // The listener's boolean result is not used and true is always returned, so the host holds
        // filePathCallback from here on.
        chooserListener.showFileChooser(filePathCallback, fileChooserParams);
        return true;
    }
}
