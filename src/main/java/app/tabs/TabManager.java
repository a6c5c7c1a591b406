/*
 * Manages an ordered list of page views behind one tab id, so back and forward move first through
 * a view's own history and then to the neighbouring view. Navigation requests arrive through
 * onNavigationAction and loadUrlWithFlags. They either reuse the current view or drop the views
 * after it and append a new one via openNewTab and switchToTab. Views far from the current index,
 * or idle for over five minutes, are suspended. When paused, the whole list can collapse into
 * pendingState, savedUrl and savedTitle, which restoreState later rebuilds through restoreTabs.
 */
package app.tabs;

import android.content.Context;
import android.net.http.SslCertificate;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import app.tab.ConfigurableWebView;
import webclient.BaseWebViewClient;
import app.web.TabChromeClient;
import app.web.TabWebViewClient;

import java.util.ArrayList;
import java.util.List;

public class TabManager implements TabController, TabWebViewClient.NavigationListener {

    /**
     * Entries after currentIndex act as forward steps; closeTabsAfterCurrent drops them whenever a
     * page is loaded in place or opened anew.
     */
    public final List<app.tab.TabController> tabs = new ArrayList<>();
    public final Context context;
    public final int tabId;
    public final BaseWebViewClient callback;

    /**
     * -1 when no view is current, as after suspendAllTabs; getCurrentTab treats any out-of-range
     * value as no tab.
     */
    public int currentIndex = -1;
    /**
     * True between restoreState and activate. It adds bit 1 to the switchToTab notification and
     * decides whether suspendAllTabs may drop every view.
     */
    public boolean resumed = false;

    /**
     * Id for the next inner controller; restoreTabs advances it even for null entries.
     */
    public int nextTabId = 1;

    @Override
    public void syncCurrentTab() {

        final String url = getCurrentUrl();
        final ConfigurableWebView wv = getCurrentWebView();

        if (wv != null) {

            initTab(wv);
            setTabUrl(wv, url);
        }
    }

    @Override
    public SslCertificate getCertificate() {

        final android.webkit.WebView wv = getCurrentWebView();

        if (wv == null)
            return null;

        return wv.getCertificate();
    }

    /**
     * nextIndex must be a valid index in tabs, since tabs.get throws otherwise. The direction is
     * taken before currentIndex changes: moving from 3 to 1 while resumed notifies 2|1 = 3, and
     * moving forward while paused notifies 4.
     */
    public final void switchToTab(final int nextIndex) {

        final boolean backwards = nextIndex < currentIndex;
        final app.tab.TabController cur = getCurrentTab();

        if (cur != null) {

            // The stored value is a timestamp, which releaseDistantTabs reads as the last time
            // this view was current.
            cur.setScrollPos(SystemClock.elapsedRealtime());
        }

        final ConfigurableWebView ocur = cur == null ? null : cur.getView();


        if (ocur != null) {

            // A partly loaded outgoing page is stopped before pausing so it doesn't keep loading
            // in the background.
            if (ocur.getProgress() < 100) {

                ocur.stopLoading();
            }

            ocur.onPause();
        }

        final app.tab.TabController rtab = tabs.get(nextIndex);
        final ConfigurableWebView wv = rtab.obtainView();

        // currentIndex changes before keepNeighborTabs and getCurrentWebView so both act on the
        // new view.
        currentIndex = nextIndex;

        wv.onResume();

        keepNeighborTabs();

        callback.notifyNavigation(getCurrentWebView(), ((backwards ? 2 : 4) | (resumed ? 1 : 0)));
    }

    /**
     * Rebuilds the list from the LIST array but reads the current index from pendingState, so it
     * must run while pendingState is still set, as restoreState ensures.
     */
    public void restoreTabs(final Bundle list) {

        final Parcelable[] tabStates;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            tabStates = list.getParcelableArray("LIST", Bundle.class);

        } else {

            //noinspection deprecation
            tabStates = list.getParcelableArray("LIST");
        }

        if (tabStates == null || tabStates.length == 0) {

            // With nothing saved, the last known URL, if any, opens as a fresh view.
            if (savedUrl != null)
                openTab(savedUrl);

            return;
        }

        tabs.clear();

        int idx = pendingState.getInt("CUR", -1);

        for (int i = 0; i < tabStates.length; ++i) {

            // Every entry consumes a new id, including null ones that are then dropped.
            final app.tab.TabController tab = createTab();

            if (tabStates[i] != null) {

                tab.restoreBundle((Bundle)tabStates[i]);
                tabs.add(tab);

            } else if (i <= idx) {

                // Each null entry at or before the saved index shifts it down. For [A, null, B]
                // with CUR 2, idx becomes 1, which is still B. If the current entry itself is
                // null, the one before it is chosen.
                idx--;
            }
        }

        // A negative index, as when CUR is missing, falls back to the first view.
        switchToTab(Math.max(0, idx));
    }

    /**
     * Keeps the current view and those from currentIndex-minAround to currentIndex+maxAround. With
     * current 5, minAround 3 and maxAround 2, views 2 to 7 stay unless idle longer than timeout. A
     * timeout of 0 disables the idle check, and views already released are skipped.
     */
    public final void releaseDistantTabs(final int minAround, final int maxAround, final long timeout) {

        final long now = SystemClock.elapsedRealtime();
        final int size = tabs.size();

        for (int i = 0; i < size; ++i) {

            if (i == currentIndex) {

                continue;
            }

            final app.tab.TabController tab = tabs.get(i);

            // Suspend tabs outside the kept range or idle for longer than the timeout
            if ((i < currentIndex - minAround || i > currentIndex + maxAround
                    || (timeout > 0L && now - tab.getScrollPos() > timeout)) && !tab.isReleased()) {

                tab.suspend();
            }
        }
    }

    public final app.tab.TabController getCurrentTab() {

        return currentIndex < 0 || currentIndex >= tabs.size() ? null : tabs.get(currentIndex);
    }

    /**
     * Removes from the end down to currentIndex+1, so the remaining indices never shift mid-loop;
     * with currentIndex -1 every view is released.
     */
    public final void closeTabsAfterCurrent() {

        int i = tabs.size();

        while (--i > currentIndex) {

            tabs.get(i).release();
            tabs.remove(i);
        }
    }

    public app.tab.TabController createTab() {

        // The TabFactory gives the inner controller a way to build its view wired to this manager.
        return new app.tab.TabController(nextTabId++, new TabFactory());
    }

    /**
     * Adds a view right after the current one, replacing any forward views, and makes it current.
     */
    public final void openNewTab(final String url, final int flags) {

        // Pass the current page as referer unless the flag is set
        final ConfigurableWebView ocur = getCurrentWebView();
        final String referer;

        // When FLAG_KEEP_REFERER is clear, the current page URL becomes the new view's referer;
        // when it is set, no referer is passed.
        if ((flags & TabFlags.FLAG_KEEP_REFERER) == 0 && ocur != null) {

            ocur.resetHistoryOffset();

            referer = ocur.getUrl();

        } else {

            referer = null;
        }

        // Truncation happens before newIdx is read, so the new view lands right after the current
        // one.
        closeTabsAfterCurrent();

        final app.tab.TabController tab = createTab();
        final int newIdx = tabs.size();
        final ConfigurableWebView wv = tab.obtainView();

        tabs.add(newIdx, tab);

        // A null or blank URL yields an empty view whose URL is reported as null, with nothing
        // loaded.
        if (url == null) {

            setTabUrl(wv, null);

        } else {

            final String newUrl = url.trim();

            if (newUrl.isEmpty()) {

                setTabUrl(wv, null);

            } else {

                wv.setReferer(referer);
                setTabUrl(wv, newUrl);
                wv.loadUrl(newUrl);
            }
        }

        switchToTab(newIdx);
    }

    /**
     * While suspended, the stored pendingState is returned unchanged. Otherwise only a window is
     * saved: up to 6 views before the current one and 3 after. With currentIndex 10 and 20 views,
     * views 4 to 13 are saved and CUR is 6, the current view's position inside that window.
     */
    @Override
    public Bundle saveState() {

        if (pendingState != null)
            return pendingState;

        final Bundle bundle = new Bundle();
        final ConfigurableWebView cur = getCurrentWebView();

        // Without a current view an empty bundle is returned, which restoreTabs treats as nothing
        // to restore.
        if (cur == null) {

            return bundle;
        }

        final String title = getTitle();

        bundle.putString("TITLE", title);
        bundle.putString("URL", getCurrentUrl());

        final int size = tabs.size();
        final int back = 6;
        final int forward = 4;
        final int rounding = Math.max(0, currentIndex - back);
        final int max = Math.min(currentIndex + forward, size);
        final Bundle[] tabBundles = new Bundle[max - rounding];
        int desiredTabIndex = currentIndex - rounding;

        for (int i = rounding; i < max; i++) {

            tabBundles[i - rounding] = tabs.get(i).getState();
        }

        bundle.putParcelableArray("LIST", tabBundles);
        bundle.putInt("CUR", desiredTabIndex);

        return bundle;
    }

    @Override
    public void clearTabs() {

        for (app.tab.TabController tab : tabs) {
            tab.release();
        }

        tabs.clear();
    }

    @Override
    public void onResume() {

        final ConfigurableWebView wv = getCurrentWebView();

        if (wv != null) {

            wv.onResume();
        }

        // The callback is only notified once restoreState has marked the manager resumed.
        if (resumed)
            callback.notifyNavigation(wv, 9);
    }

    @Override
    public void focusWebView() {

        final WebView wv = getCurrentWebView();

        if (wv != null) {

            wv.requestFocus();
        }
    }

    @Override
    public void activate() {
        resumed = false;
        lastActiveTime = System.currentTimeMillis();
        onPause();
    }

    @Override
    public void resumeTimers() {

        final android.webkit.WebView wv = getCurrentWebView();

        if (wv == null) {

            return;
        }

        wv.resumeTimers();
    }

    @Override
    public boolean onNavigationAction(final ConfigurableWebView view, final WebResourceRequest request, final String url, final int what) {

        if (what == 3) {

            return true;
        }

        if (what == 1) {

            openTab(url);
            return true;
        }

        if (what == 2) {

            if (view != null) {

                view.clearHistoryLimit();
            }

            closeTabsAfterCurrent();

            return false;
        }

        return false;
    }

    @Override
    public void reload() {

        final ConfigurableWebView wv = getCurrentWebView();

        if (wv != null) {

            wv.reload();
        }
    }

    @Override
    public android.graphics.Bitmap getFavicon() {

        final android.webkit.WebView wv = getCurrentWebView();

        if (wv == null) {

            return null;
        }

        return wv.getFavicon();
    }

    @Override
    public void loadUrlWithFlags(final String url, final int flags) {

        final ConfigurableWebView cur = getCurrentWebView();

        // Null, empty and external URLs, as judged by the callback, are ignored.
        if (url == null || url.isEmpty() || callback.isExternalUrl(url)) {

            return;
        }

        // Without a view this is savedUrl, so loading the saved URL while suspended opens it as a
        // new view instead of reloading.
        final String currentUrl = getCurrentUrl();

        // Same URL reload
        if (url.equals(currentUrl)) {

            if (cur != null) {

                setTabUrl(cur, url);
                cur.reload();
                return;
            }

            openNewTab(url, flags);
            return;
        }

        // javascript: URLs only run in an existing view and never open a new one.
        if (URLUtil.isJavaScriptUrl(url)) {

            // We want a current tab to handle JS
            if (cur != null) {

                cur.loadUrl(url);
            }

            return;
        }

        // A new view is used when there is none, or when the callback asks to override a load from
        // a page that has a URL. Otherwise the current view navigates in place and any forward
        // views are discarded.
        if (cur == null || (currentUrl != null && !currentUrl.isEmpty()
                && callback.shouldOverrideUrl(cur, url, false))) {

            openNewTab(url, flags);

        } else {

            setTabUrl(cur, url);
            cur.loadUrl(url);
            callback.onUrlLoaded(cur, url);
            cur.resetHistoryOffset();
            closeTabsAfterCurrent();
        }
    }

    @Override
    public ConfigurableWebView getCurrentWebView() {

        final app.tab.TabController tab = getCurrentTab();

        if (tab == null) {
            return null;
        }

        return tab.getView();
    }

    @Override
    public void ensureWebView() {

        getCurrentWebView();
    }

    @Override
    public void goBack() {

        navigateHistory(true);
    }

    @Override
    public void restoreState() {

        resumed = true;

        onResume();

        if (pendingState != null) {

            restoreTabs(pendingState);
            pendingState = null;
            savedUrl = null;
            savedTitle = null;
        }
    }

    @Override
    public String getCurrentUrl() {

        final WebView wv = getCurrentWebView();

        return wv == null ? savedUrl : wv.getUrl();
    }

    @Override
    public boolean isPaused() {

        return !resumed;
    }

    @Override
    public void prepareAround(final int index) {

        if (index < 0 || index >= tabs.size()) {
            return;
        }

        if (index == 0) {

            // Release all tabs and keep only the saved state
            suspendAllTabs();

        } else {

            final int off = index - 1;
            final int mid = (int) Math.ceil(off / 2d);

            keepTabsAround(mid, off - mid);
        }
    }

    @Override
    public boolean canGoForward() {

        // A later entry in the list counts as forward history even when the web view has none.
        if (tabs.size() > currentIndex + 1) {

            return true;
        }

        final ConfigurableWebView cur = getCurrentWebView();

        return cur != null && cur.canGoForward();
    }

    @Override
    public boolean canGoBack() {

        // Likewise any earlier entry counts as back history.
        if (currentIndex > 0) {

            return true;
        }

        final WebView cur = getCurrentWebView();

        return cur != null && cur.canGoBack();
    }

    @Override
    public void stopLoading() {

        final app.tab.TabController tab = getCurrentTab();

        if (tab == null) {
            return;
        }

        final ConfigurableWebView wv = tab.getView();

        if (wv != null) {
            wv.stopLoading();
        }
    }

    @Override
    public String getTitle() {

        final WebView wv = getCurrentWebView();

        return wv == null ? savedTitle : wv.getTitle();
    }

    @Override
    public void onPause() {

        final app.tab.TabController cur = getCurrentTab();

        if (cur == null) {
            return;
        }

        cur.setScrollPos(SystemClock.elapsedRealtime());

        final ConfigurableWebView wv = cur.getView();

        if (wv == null) {

            return;
        }

        wv.onPause();
        keepNeighborTabs();
    }

    @Override
    public boolean isLoading() {

        // With no view, getProgress reports 100, so nothing counts as loading.
        return getProgress() < 100;
    }

    public final void setTabUrl(final ConfigurableWebView wv, final String newUrl) {

        if (wv == null) {
            return;
        }

        callback.onTabUrlSet(wv, newUrl);
    }

    public final void initTab(final ConfigurableWebView wv) {

        if (wv == null) {
            return;
        }

        callback.onTabInit(wv);
    }

    public final void keepTabsAround(final int minBefore, final int minAfter) {

        // The idle timeout is fixed at 5 minutes (300000 ms).
        releaseDistantTabs(minBefore, minAfter, 5 * 60 * 1000L);
    }

    /**
     * Does nothing when already suspended, and while resumed it only trims the list down to the
     * current view. When paused, title, URL and state are captured first, since they read the
     * current view and saveState returns pendingState once it is set. Then every view is released
     * and currentIndex is reset to -1.
     */
    public final void suspendAllTabs() {

        if (pendingState != null) {
            return;
        }

        if (resumed) {

            keepTabsAround(0, 0);
            return;
        }

        savedTitle = getTitle();
        savedUrl = getCurrentUrl();
        pendingState = saveState();

        for (app.tab.TabController tab : tabs) {

            tab.release();
        }

        tabs.clear();
        currentIndex = -1;
    }

    public final void keepNeighborTabs() {

        // The same window prepareAround(6) computes: 3 views before the current one and 2 after.
        keepTabsAround(3, 2);
    }

    /**
     * Moves within the current web view's history first and steps to the adjacent list entry only
     * when that history is used up; at either end of the list nothing happens.
     */
    public final void navigateHistory(final boolean goBack) {

        final ConfigurableWebView wv = getCurrentWebView();

        if (wv == null) {

            return;
        }

        if ((goBack && wv.canGoBack()) || (!goBack && wv.canGoForward())) {

            if (goBack) {

                wv.goBack();
            } else {

                wv.goForward();
            }

            return;
        }

        final int newIndex = goBack ? currentIndex - 1 : currentIndex + 1;

        if (newIndex >= 0 && newIndex < tabs.size()) {

            switchToTab(newIndex);
        }
    }

    /**
     * These hold the last URL, saved bundle and title while the views are released; a non-null
     * pendingState marks the suspended state.
     */
    public String savedUrl = null;
    public Bundle pendingState = null;
    public String savedTitle = null;
    public long lastActiveTime = 0L;

    @Override
    public long getLastActiveTime() {

        // While resumed, the manager counts as active right now.
        return resumed ? System.currentTimeMillis() : lastActiveTime;
    }

    @Override
    public void goForward() {

        navigateHistory(false);
    }

    public int getProgress() {

        final WebView wv = getCurrentWebView();

        return wv == null ? 100 : wv.getProgress();
    }

    @Override
    public int getId() {

        return tabId;
    }

    @Override
    public void loadUrl(final String url) {
        loadUrlWithFlags(url, 0);
    }

    /**
     * callback, context and tabId are assigned first because openTab uses them at once through
     * TabFactory, setTabUrl and switchToTab.
     */
    public TabManager(final int id, final Context context, final BaseWebViewClient callback, final TabState state) {

        tabId = id;
        this.context = context;
        this.callback = callback;

        final String url = state != null ? state.getUrl() : null;

        if (url != null && !url.isEmpty() && state instanceof SavedTabState) {

            // Don't open a new tab right now as we will be restored or not
            savedUrl = url;
            SavedTabState sst = (SavedTabState)state;
            pendingState = sst.getBundle();
            savedTitle = sst.getTitle();

        } else if (url != null) {

            // Any other non-null URL opens at once; an empty one yields a blank view.
            openTab(url);
        }
    }

    public final void openTab(final String url) {

        openNewTab(url, 0);
    }

    /**
     * Builds each inner controller's web view tied to tabId, passing this manager as the
     * TabWebViewClient's NavigationListener and sharing the callback with the chrome client.
     */
    public class TabFactory implements app.tab.TabController.TabHost {

        @Override
        public ConfigurableWebView createView() {

            final ConfigurableWebView wv = new ConfigurableWebView(context);

            wv.setTabId(tabId);
            wv.setWebViewClient(new TabWebViewClient(callback, TabManager.this));
            wv.setWebChromeClient(new TabChromeClient(callback));

            initTab(wv);

            return wv;
        }

        @Override
        public void onRestore(final ConfigurableWebView webView, final String url) {

            setTabUrl(webView, url);
        }
    }

    /**
     * Collects constructor arguments. build does not check that a callback or context was set, and
     * a null state creates a manager with no view.
     */
    public static class TabManagerBuilder {

        public final int tabId;
        public TabState state = null;
        public BaseWebViewClient callback;
        public Context context;

        public TabManagerBuilder(final int tid) {
            tabId = tid;
        }

        public TabManagerBuilder withState(final TabState m) {
            state = m;
            return this;
        }

        public TabManagerBuilder withCallback(final BaseWebViewClient c) {
            callback = c;
            return this;
        }

        public TabManagerBuilder withContext(final Context c) {
            context = c;
            return this;
        }

        public TabManager build() {

            return new TabManager(tabId, context, callback, state);
        }

    }
}
