// Stand-in for androidx.webkit.ProxyController under the name webkit.WebViewProxy: the process-wide
// proxy override of the WebViews. Here it keeps the override that is in force (read by
// getProxyConfig) and tells the listener on the executor when it changes, as the platform does.
package webkit;

import java.util.concurrent.Executor;

public final class WebViewProxy {

    public static final WebViewProxy INSTANCE = new WebViewProxy();

    public volatile ProxyConfigs current;

    private WebViewProxy() {
    }

    public static WebViewProxy getInstance() {
        // ProxyController.getInstance throws UnsupportedOperationException where PROXY_OVERRIDE is
        // unsupported; this stub never checks.
        return INSTANCE;
    }

    /** The override in force, or null when WebViews connect directly. */
    public ProxyConfigs getProxyConfig() {
        return current;
    }

    public void set(ProxyConfigs config, Executor executor, Runnable listener) {
        if (config == null || executor == null || listener == null) {
            throw new NullPointerException("config, executor and listener are required");
        }
        current = config;
        executor.execute(listener);
    }

    public void remove(Executor executor, Runnable listener) {
        if (executor == null || listener == null) {
            throw new NullPointerException("executor and listener are required");
        }
        current = null;
        executor.execute(listener);
    }
}
