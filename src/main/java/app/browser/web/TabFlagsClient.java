/*
 * Tracks a bitmask per tab id and, during loads, asks the listener whether bits 1 and 2 should be
 * set, asking only while the bit is still clear. onPageStarted resets both bits: internal pages
 * get both set at once, which skips those queries, and other pages clear them. It also reports
 * http or https URLs ending in ".user.js" to the listener.
 */
package app.browser.web;

import android.graphics.Bitmap;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

import app.tab.ConfigurableWebView;
import templates.HtmlTemplates;
import webclient.BaseWebViewClient;

/**
 * Keeps per-tab bit flags and asks the listener to update them while pages load.
 */
public class TabFlagsClient extends BaseWebViewClient {

    /**
     * A missing entry means mask 0. setTabFlag deletes an entry when its mask reaches 0, so the
     * map holds only tabs with some bit set.
     */
    public final Map<Integer, Integer> tabFlags = new HashMap<>();
    public final TabFlagCallbacks listener;

    public interface TabFlagCallbacks {
        boolean shouldSetFlag(WebView view, int flag);
        void onUserScriptFound(String url);
    }

    public TabFlagsClient(TabFlagCallbacks listener) {
        this.listener = listener;
    }

    public final void setTabFlag(ConfigurableWebView view, int flag, boolean enabled) {
        if (view == null) {
            return;
        }
        int previous = 0;
        Integer currentValue = tabFlags.get(view.getTabId());
        if (currentValue != null) {
            previous = currentValue;
        }
        // For example, previous 3 with flag 1 cleared gives 2, which is stored; clearing 2 after
        // that gives 0, which removes the entry.
        int updatedValue = enabled ? previous | flag : previous & ~flag;
        if (updatedValue != 0) {
            tabFlags.put(view.getTabId(), updatedValue);
        } else if (currentValue != null) {
            tabFlags.remove(view.getTabId());
        }
    }

    @Override
    public void onPageStarted(ConfigurableWebView view, String url, Bitmap favicon) {
        setTabFlag(view, 3,
                HtmlTemplates.isInternalPage(view.getContext(), url));
        if (url != null && !url.isEmpty() && (url.startsWith("http://") || url.startsWith("https://"))
                && url.endsWith(".user.js")) {
            listener.onUserScriptFound(url);
        }
    }

    @Override
    public void onProgressChanged(ConfigurableWebView view, int progress) {
        // Only progress 41 to 99 asks for bit 1 here; later asks come from onPageFinished.
        if (progress > 40 && progress < 100 && isFlagUnset(view, 1)) {
            setTabFlag(view, 1,
                    listener.shouldSetFlag(view, 1));
        }
    }

    @Override
    public void onPageFinished(ConfigurableWebView webView, String currentUrl) {
        if (isFlagUnset(webView, 1)) {
            setTabFlag(webView, 1,
                    listener.shouldSetFlag(webView, 1));
        }
        if (isFlagUnset(webView, 2)) {
            setTabFlag(webView, 2,
                    listener.shouldSetFlag(webView, 2));
        }
    }

    /**
     * Returns true unless every bit of flag is set; a null view or a tab with no entry counts as
     * unset.
     */
    public final boolean isFlagUnset(ConfigurableWebView view, int flag) {
        Integer currentValue;
        if (view != null
                && (currentValue = tabFlags.get(view.getTabId())) != null
                && (currentValue & flag) == flag) {
            return false;
        }
        return true;
    }

}
