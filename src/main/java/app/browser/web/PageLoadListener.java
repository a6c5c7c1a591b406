/*
 * Tracks page loads per tab and reports the URL, title, progress, history and tab state to
 * PageLoadCallbacks. onPageStarted and onLoadResource record in tabLoadStates whether each tab's
 * current URL is a special page. onProgressChanged reads that record to show real progress only
 * for normal pages. Icons are downloaded or saved on background threads after a page finishes or
 * reports an icon. A page hidden while loading in night mode is shown again by
 * onPageCommitVisible.
 */
package app.browser.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslCertificate;
import android.text.TextUtils;
import android.view.View;

import app.files.FaviconUtils;
import app.files.IconCache;
import app.files.ThreadUtils;
import app.settings2.PreferenceStore;
import app.tab.ConfigurableWebView;
import app.util2.UrlUtils;

import java.util.HashMap;

import templates.HtmlTemplates;
import webclient.BaseWebViewClient;

public class PageLoadListener extends BaseWebViewClient {

    public final PreferenceStore settings;
    public final PageLoadCallbacks callbacks;
    /**
     * Maps a tab id to whether that tab's last started page or loaded resource was a special page;
     * entries are overwritten, never removed.
     */
    public final HashMap<Integer, Boolean> tabLoadStates = new HashMap<>();

    public interface PageLoadCallbacks {

        void updateUrl(String url);

        void updateTitle(String title, String url, SslCertificate certificate);

        void updateHistory(String title, String url);

        void updateTabState(int tabId);

        void setProgress(int progress);

        void setActiveView(ConfigurableWebView view);

    }

    public PageLoadListener(PreferenceStore settings, PageLoadCallbacks callbacks) {
        this.settings = settings;
        this.callbacks = callbacks;
    }

    @Override
    public void onPageStarted(ConfigurableWebView view, String url, Bitmap favicon) {
        boolean isSpecial = HtmlTemplates.isSpecialPage(view.getContext(), url);
        tabLoadStates.put(view.getTabId(), isSpecial);

        // Only a shown view updates the URL bar.
        if (view.isShown()) {
            // Hidden until the page becomes visible, see onPageCommitVisible
            if (settings.isNightMode() && settings.isHideWhileLoading() && settings.getAppSettings().isJavaScriptEnabled()
                    && !TextUtils.isEmpty(url) && !isSpecial) {
                view.setVisibility(View.GONE);
            }

            callbacks.updateUrl(url);
        }

        // Special pages skip the tab state update.
        if (isSpecial) {
            return;
        }

        callbacks.updateTabState(view.getTabId());
    }

    @Override
    public void onPageFinished(final ConfigurableWebView view, String url, boolean isReload) {
        // Finish events for favicon requests and for file pages trigger no icon download.
        if (url.contains("favicon.ico")) {
            return;
        }

        final String pageUrl = view.getUrl();
        if (UrlUtils.isFileUrl(pageUrl)) {
            return;
        }

        final Context context = view.getContext();
        final String iconDir = IconCache.getIconDirectory(context);
        // The icon directory is resolved on the calling thread; the download runs in the
        // background with both the reported URL and the view's current URL.
        ThreadUtils.runInBackgroundSafely(new Runnable() {
            @Override
            public final void run() {
                IconCache.downloadIconIfAbsent(iconDir, url, pageUrl);
            }
        });

    }

    @Override
    public void onPageTitleChanged(ConfigurableWebView view, String title) {
        String url = view.getUrl();

        if (view.isShown()) {
            callbacks.updateTitle(title, url, view.getCertificate());
        }

        // History and tab state are updated even for hidden tabs.
        callbacks.updateHistory(title, url);
        callbacks.updateTabState(view.getTabId());
    }

    @Override
    public void onReceivedIcon(ConfigurableWebView view, final Bitmap icon) {
        // Tab state is refreshed before the null check, so a missing icon still updates the tab.
        callbacks.updateTabState(view.getTabId());

        if (icon == null) {
            return;
        }

        final Context context = view.getContext();
        final String url = view.getUrl();
        ThreadUtils.runInBackgroundSafely(new Runnable() {
            @Override
            public final void run() {
                FaviconUtils.saveFavicon(context, url, icon);
            }
        });

    }

    @Override
    public void onProgressChanged(ConfigurableWebView view, int newProgress) {
        if (!view.isShown()) {
            return;
        }

        // The identity comparison works because autoboxed booleans are the cached Boolean
        // constants. A tab with no entry, or whose last URL was special, reports 100; for example,
        // a special page at 30% loaded still shows 100.
        if (tabLoadStates.get(view.getTabId()) == Boolean.FALSE) {
            callbacks.setProgress(newProgress);
        } else {
            callbacks.setProgress(100);
        }
    }

    @Override
    public void onPageLoadProgress(ConfigurableWebView view, int newProgress) {
        // The lowest bit of newProgress marks a finished event; with no view, a finished event
        // clears the active view.
        boolean finished = ((newProgress & 1) == 1);
        if (view == null) {
            if (finished) {
                callbacks.setActiveView(null);
            }
            return;
        }

        callbacks.updateTabState(view.getTabId());
        if (finished) {
            callbacks.setActiveView(view);

            String url = view.getUrl();
            String title = view.getTitle();
            SslCertificate certificate = view.getCertificate();

            boolean isSpecial = HtmlTemplates.isSpecialPage(view.getContext(), url);
            callbacks.updateUrl(url);
            callbacks.setProgress(isSpecial ? 100 : view.getProgress());

            // Without a title, the URL is shown as the title, except for special pages and empty
            // URLs, which leave the title as it was.
            if (!TextUtils.isEmpty(title)) {
                callbacks.updateTitle(title, url, certificate);
            } else if (!isSpecial && !TextUtils.isEmpty(url)) {
                callbacks.updateTitle(url, url, certificate);
            }
        }
    }

    @Override
    public void onPageCommitVisible(ConfigurableWebView view, String url) {
        // Runs for every committed page, so it also sets views that were never hidden to visible.
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadResource(ConfigurableWebView view, String url) {
        boolean isSpecial = HtmlTemplates.isSpecialPage(view.getContext(), url);
        tabLoadStates.put(view.getTabId(), isSpecial);
    }

}
