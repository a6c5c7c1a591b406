package app.listeners;

/**
 * Receives the events of a {@link app.webview.WebViewHandler}; the handler is given one through
 * setListener.
 */
public interface HandlerListener {
}
