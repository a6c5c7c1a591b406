/*
 * Keeps one tab's WebView alive only while it is needed, with its state held in a Bundle between
 * lifetimes. obtainView creates the view through the TabHost, gives it the tab id and replays the
 * Bundle; suspend saves into the Bundle and then destroys the view. The Bundle holds the platform
 * navigation state plus a URL and a packed scroll offset. On restore, the URL is loaded when the
 * history yields none, and the scroll is reapplied after a delay.
 */
package app.tab;

import android.os.Bundle;
import android.webkit.WebBackForwardList;

import java.lang.ref.WeakReference;

import app.util2.WebViewUtils;

public class TabController {
    public final TabHost host;
    public final int tabId;
    public ConfigurableWebView webView;
    public Bundle state = new Bundle();
    /**
     * Stored only through its setter; restoreState reads the scroll from the Bundle instead.
     */
    public long scrollPos = 0;

    public interface TabHost {
        ConfigurableWebView createView();
        void onRestore(ConfigurableWebView webView, String restoredUrl);
    }

    public TabController(int tabId, TabHost host) {
        this.tabId = tabId;
        this.host = host;
    }

    public ConfigurableWebView getView() {
        return webView;
    }

    public void setScrollPos(long scrollPos) {
        this.scrollPos = scrollPos;
    }

    public void release() {
        destroyView();
    }

    public long getScrollPos() {
        return scrollPos;
    }

    public boolean isReleased() {
        return webView == null;
    }

    public void suspend() {
        if (webView == null) {
            return;
        }

        // Saving must come first, since saveState does nothing once the view is gone.
        saveState();
        destroyView();
    }

    public void restoreBundle(Bundle state) {
        this.state = state;
        // Destroying the view makes the next obtainView rebuild it from the new bundle rather than
        // keep the old page.
        destroyView();
    }

    public Bundle getState() {
        if (webView != null) {
            saveState();
        }

        return state;
    }

    public final void saveState() {
        if (webView == null) {
            return;
        }

        // Cleared first so keys from an earlier save, such as an old scroll, do not survive.
        state.clear();
        webView.saveState(state);

        String url = webView.getUrl();

        if (url != null && !url.isEmpty()) {
            state.putString("url", url);
        }

        // Scroll X in the low 32 bits, scroll Y in the high 32 bits.
        long xy = (((long) webView.getScrollY()) << Integer.SIZE) | (webView.getScrollX() & 0xFFFFFFFFL);

        // A zero offset, meaning scroll at 0,0, is left out, so restoreState skips scrolling.
        if (xy != 0) {
            state.putLong("scroll", xy);
        }
    }

    public final void restoreState() {
        if (webView == null) {
            return;
        }

        boolean loaded = false;
        String restoredUrl = null;

        // With nothing saved, the host still gets onRestore, with a null URL.
        if (state.isEmpty()) {
            host.onRestore(webView, null);

            return;
        }

        WebBackForwardList list = webView.restoreState(state);

        if (list != null && list.getCurrentItem() != null) {
            restoredUrl = list.getCurrentItem().getUrl();
        }

        // The saved URL is used only when the restored history yields no current entry URL, and
        // only then is it loaded explicitly.
        if (restoredUrl == null || restoredUrl.isEmpty()) {
            restoredUrl = state.getString("url");

            if (restoredUrl != null && !restoredUrl.isEmpty()) {
                loaded = true;
            }
        }

        // The host is notified before the fallback load starts.
        host.onRestore(webView, restoredUrl);

        if (loaded) {
            webView.loadUrl(restoredUrl);
        }

        long scrollPos = state.getLong("scroll", 0);

        if (scrollPos != 0) {
            // Waits 500 ms after a fresh load and 100 ms after a restored history.
            webView.postDelayed(new ScrollRestorer(
                new WeakReference<>(webView), scrollPos
            ), loaded ? 500 : 100);
        }
    }

    public ConfigurableWebView obtainView() {
        if (webView == null) {
            webView = createView();
            webView.setId(tabId);
            restoreState();
        }

        return webView;
    }

    public final ConfigurableWebView createView() {
        return host.createView();
    }

    public final void destroyView() {
        if (webView == null) {
            return;
        }

        WebViewUtils.destroyWebView(webView);
        webView = null;
    }

    public class ScrollRestorer implements Runnable {
        /**
         * Held weakly so a pending scroll does not keep a destroyed view reachable.
         */
        public final WeakReference ref;
        public final long scrollPos;

        public ScrollRestorer(WeakReference ref, long scrollPos) {
            this.ref = ref;
            this.scrollPos = scrollPos;
        }

        @Override
        public void run() {
            ConfigurableWebView webView = (ConfigurableWebView) ref.get();

            // Skipped when the view is already more than 1000 pixels down. The low 32 bits give X,
            // and the unsigned shift of the high 32 bits gives Y.
            if (webView != null && webView.getScrollY() <= 1000) {
                webView.scrollTo((int) scrollPos, (int) (scrollPos >>> Integer.SIZE));
            }
        }
    }
}
