/*
 * Forwards new-window requests to the host, and suppresses dialogs the user did not start.
 */
package app.browser.web;

import android.os.Message;

import app.tab.ConfigurableWebView;
import webclient.BaseWebViewClient;

/**
 * Handles WebView window creation (popups).
 */
public class PopupClient extends BaseWebViewClient {

    public final PopupCallback popupListener;

    public interface PopupCallback {
        void sendPopupMessage(boolean dialogFallback, boolean userGesture, Message resultMsg);
    }

    public PopupClient(PopupCallback popupListener) {
        this.popupListener = popupListener;
    }

    @Override
    public boolean onCreateWindow(ConfigurableWebView view, boolean dialog,
                                   boolean userGesture, Message resultMsg) {
        // With a hidden tab or no result message, the request is claimed with true but resultMsg
        // is never sent.
        if (view == null || !view.isShown() || resultMsg == null) {
            return true;
        }
        popupListener.sendPopupMessage(dialog, userGesture, resultMsg);
        return true;
    }

    @Override
    public boolean onShouldSuppressDialog(ConfigurableWebView view, String dialogType,
                                           boolean userInitiated) {
        // Suppress dialogs that aren't user-initiated
        return !userInitiated;
    }
}
