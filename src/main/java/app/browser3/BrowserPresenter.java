/*
 * The presenter is both the screen's logic and the callback target of the handlers built in
 * getClients, so WebView events come back through its interface methods and are passed on to the
 * PageView. attach sets the PageView and detach clears it. Every screen call checks for null, so
 * events that arrive with no screen attached are dropped, except the file chooser and full-screen
 * requests, whose callbacks are answered at once. pageUrl is written by updateUrl and read by
 * interceptResource; it is volatile so a reading thread sees the latest page. isAdBlockOn is the
 * single per-page test behind both request blocking and element hiding.
 */
package app.browser3;

import android.content.Context;
import android.net.Uri;
import android.net.http.SslCertificate;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.io.File;

import app.bookmark2.BookmarkStore2;
import app.browser.web.AccentColorClient;
import app.browser.web.BrowserWebClient;
import app.browser.web.CustomViewClient;
import app.browser.web.PermissionHandler;
import app.browser.web.PermissionPrompter;
import app.browser.web.DialogClient;
import app.browser.web.FileChooserClient;
import app.browser.web.GeolocationClient;
import app.browser.web.PageLoadListener;
import app.browser.web.PopupClient;
import app.browser.web.RequestInterceptClient;
import app.browser.web.SslErrorClient;
import app.browser.web.TabFlagsClient;
import app.browser.web.UserScriptClient;
import app.browser2.DownloadConfirmHandler;
import app.browser2.DownloadNameDialog;
import app.browser2.DownloadRequest;
import app.configstore.ConfigStoreApi;
import app.lock.data.AppDataSource;
import app.log.Log2;
import app.settings2.PreferenceStore;
import app.storage2.JsBridge;
import app.storage2.PermissionCache;
import app.tab.ConfigurableWebView;
import app.tabs.TabController;
import app.tabs2.TabStore;
import app.util2.UrlUtils;
import feed.FeedSource;
import suggestions.SuggestionRepository;
import templates.HtmlTemplates;
import webclient.BaseWebViewClient;
import webclient.WebClientChain;
import webfilter.WebFilterManager;

/**
 * The browser's logic behind {@link BrowserFragment}: turns typed text into an address, builds
 * the chain of page handlers every tab's WebView reports to, records visited pages in the history
 * and passes the page state (address, title, progress) on to the screen.
 */
public class BrowserPresenter implements BrowserWebClient.WebViewCallbacks, PageLoadListener.PageLoadCallbacks,
        PopupClient.PopupCallback, TabFlagsClient.TabFlagCallbacks, FileChooserClient.FileChooserCallback,
        JsBridge.Listener, PermissionPrompter, CustomViewClient.CustomViewCallbacks, AccentColorClient.AccentColorCallback,
        RequestInterceptClient.InterceptCallbacks {

    /** What the screen shows of the current tab. */
    public interface PageView {

        /**
         * Receives an empty string for pages HtmlTemplates counts as special (see updateUrl).
         */
        void showUrl(String url);

        void showTitle(String title);

        void showProgress(int progress);

        /** Opens the URL bar, as the home page's logo asks. */
        void openUrlBar();

        /** The page's accent colour for the bar; 0 for the default look. */
        void showAccentColor(int color);

        /** Starts the picker the page asks for; false when none can be shown. */
        boolean showFileChooser(ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params);

        /** The page's full-screen view (a video) over the whole screen, until hideCustomView. */
        void showCustomView(android.view.View view, WebChromeClient.CustomViewCallback callback);

        void hideCustomView();

        /** A long press on the page; true when it opened the link panel. */
        boolean onPageLongPressed();

        /** The translate panel, for text the page's own translator can't reach. */
        void openTranslator();
    }

    /** JsBridge command of the home page's logo. */
    public static final int CMD_LOGO = 257;
    /** JsBridge command of a page whose security policy refused the translator (ScriptBuilder). */
    public static final int CMD_TRANSLATOR_REFUSED = 513;

    /**
     * Source of the context, the fragment manager, the current tab and openUrl for the download,
     * popup, permission and search paths.
     */
    public final BrowserHost host;
    public final PreferenceStore prefs;
    public final AppDataSource appData;
    public final ConfigStoreApi siteStore;
    public final WebFilterManager filterManager;
    public final FeedSource feedSource;
    public final BookmarkStore2 bookmarks;
    public final SuggestionRepository suggestions;
    public final TabStore tabStore;

    /**
     * Created with this presenter as its listener, so the page's bridge commands reach onCommand
     * and onSearch; handed to the WebView handlers through getJsBridge.
     */
    public final JsBridge jsBridge = new JsBridge(this);
    /**
     * Null until the first getClients call, then kept for the presenter's lifetime.
     */
    public BaseWebViewClient clients;
    /**
     * Null before attach and after detach.
     */
    public PageView pageView;
    /**
     * Set by setActiveView and read only by onDownloadStart, for the referer.
     */
    public ConfigurableWebView activeView;
    /** The address of the page on screen, the document its requests are filtered for. */
    public volatile String pageUrl;

    /**
     * Only stores its dependencies; neither the handler chain nor a screen exists until getClients
     * and attach are called.
     */
    public BrowserPresenter(BrowserHost host, PreferenceStore prefs, AppDataSource appData, ConfigStoreApi siteStore,
                            WebFilterManager filterManager, FeedSource feedSource, BookmarkStore2 bookmarks,
                            SuggestionRepository suggestions, TabStore tabStore) {
        this.host = host;
        this.prefs = prefs;
        this.appData = appData;
        this.siteStore = siteStore;
        this.filterManager = filterManager;
        this.feedSource = feedSource;
        this.bookmarks = bookmarks;
        this.suggestions = suggestions;
        this.tabStore = tabStore;
    }

    public void attach(PageView pageView) {
        this.pageView = pageView;
    }

    /**
     * Drops the screen and the active WebView so later callbacks neither touch nor hold them; the
     * handler chain and pageUrl are kept.
     */
    public void detach() {
        this.pageView = null;
        this.activeView = null;
    }

    /**
     * The handlers every tab's WebView reports to, built once: per-site settings and navigation,
     * page state and history, SSL prompts, JavaScript dialogs and HTTP auth, geolocation, popup
     * windows, tab flags, file choosers, the user scripts of matching pages and the ad block.
     */
    public BaseWebViewClient getClients() {
        // Built on the first call only; the null check is not synchronized, and the context is
        // taken from host at that moment.
        if (clients == null) {
            Context context = host.getHostContext();
            // The presenter is passed as the callback of most handlers, which is how their events
            // reach the methods below.
            clients = new WebClientChain()
                    .add(new BrowserWebClient(siteStore, prefs, this))
                    .add(new RequestInterceptClient(app.storage2.AlertRegistry.getInstance(), this))
                    .add(new PageLoadListener(prefs, this))
                    .add(new SslErrorClient(prefs))
                    .add(new DialogClient())
                    .add(new GeolocationClient(context))
                    .add(new PermissionHandler(siteStore, prefs, this))
                    .add(new CustomViewClient(context, this))
                    .add(new AccentColorClient(PermissionCache.getInstance(), prefs, this))
                    .add(new PopupClient(this))
                    .add(new TabFlagsClient(this))
                    .add(new FileChooserClient(this))
                    .add(new UserScriptClient(BrowserSingleton.getConfig().getSession(), prefs));
        }
        return clients;
    }

    /**
     * The address for what was typed: a URL as it is (a scheme added when missing), anything else
     * a search with the chosen engine.
     */
    public String resolveInput(String input) {
        // Null and blank input both yield null, which onSearch passes to host.openUrl unchanged.
        if (input == null) {
            return null;
        }
        String text = input.trim();
        if (text.isEmpty()) {
            return null;
        }
        // These schemes are returned trimmed but otherwise untouched, so normalizeUrl never turns
        // them into a search; e.g. " about:blank " becomes "about:blank".
        if (UrlUtils.isJavascriptUrl(text) || UrlUtils.isAboutUrl(text) || UrlUtils.isFileUrl(text) || UrlUtils.isDataUrl(text)) {
            return text;
        }
        return UrlUtils.normalizeUrl(text, prefs.getSearchEngine());
    }

    /** The generated home page when it was written, else about:blank. */
    public String getHomeUrl() {
        // Looks for homepage2.html in the app's files folder; isFile is false for a missing file
        // or a folder, and both fall back to the blank page.
        File homepage = new File(host.getHostContext().getFilesDir(), "homepage2.html");
        return homepage.isFile() ? "file://" + homepage.getAbsolutePath() : "about:blank";
    }

    public boolean isBookmarked(String url) {
        // Empty or null addresses are never looked up in the store and count as not bookmarked.
        return !TextUtils.isEmpty(url) && bookmarks.getItemByUrl(url) != null;
    }

    // ---- BrowserWebClient.WebViewCallbacks ----

    @Override
    public boolean onTouch(android.view.View view, android.view.MotionEvent event) {
        // Touches are never consumed here.
        return false;
    }

    /** A long press on a link opens the link panel. */
    @Override
    public boolean onLongClick() {
        // Returns false when no screen is attached.
        return pageView != null && pageView.onPageLongPressed();
    }

    @Override
    public JsBridge getJsBridge() {
        return jsBridge;
    }

    /** Addresses of other apps (intent:, market:, tel: ...) are not loaded in a tab. */
    @Override
    public boolean shouldOverrideUrl(String url) {
        // Empty addresses and addresses without a scheme stay in the tab.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        if (scheme == null) {
            return false;
        }
        // The scheme is lower-cased first, so e.g. "HTTPS" matches "https".
        switch (scheme.toLowerCase()) {
            case "http":
            case "https":
            case "file":
            case "about":
            case "data":
            case "javascript":
            case "blob":
                return false;
            default:
                return true;
        }
    }

    /** The name dialog probes, names and confirms the page's download; a negative length is unknown. */
    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        Log2.logDebug("download %s (%s, %d bytes)", url, mimeType, contentLength);
        androidx.fragment.app.h_2 activity = host.getFragmentManager();
        // The current page's address is sent as the referer; it is null once detach has cleared
        // activeView.
        String referer = activeView != null ? activeView.getUrl() : null;
        DownloadNameDialog dialog = DownloadNameDialog.newInstance(
                new DownloadRequest(url, null, userAgent, contentDisposition, mimeType, referer, contentLength));
        // DownloadConfirmHandler receives the dialog's answer; the dialog is shown under the tag
        // "download".
        dialog.setListener(new DownloadConfirmHandler(activity));
        dialog.show(activity.getSupportFragmentManager(), "download");
    }

    // ---- PageLoadListener.PageLoadCallbacks ----

    @Override
    public void updateUrl(String url) {
        // Stored before the screen check, so request filtering follows the page even while no
        // screen is attached.
        pageUrl = url;
        if (pageView != null) {
            // Pages HtmlTemplates counts as special show an empty bar instead of their address.
            pageView.showUrl(HtmlTemplates.isSpecialPage(host.getHostContext(), url) ? "" : url);
        }
    }

    @Override
    public void updateTitle(String title, String url, SslCertificate certificate) {
        // Only the title is shown; the url and certificate arguments are not used here.
        if (pageView != null) {
            pageView.showTitle(title);
        }
    }

    /** Every page of the web that got a title goes into the history. */
    @Override
    public void updateHistory(String title, String url) {
        // Empty addresses and those isHttpLike rejects are not recorded.
        if (TextUtils.isEmpty(url) || !UrlUtils.isHttpLike(url)) {
            return;
        }
        // recordIntruder runs off the calling thread through runInBackgroundSafely; a page without
        // a title is stored with its address as the title, so an empty title puts the URL in both
        // places.
        app.files.ThreadUtils.runInBackgroundSafely(() -> appData.recordIntruder(url, TextUtils.isEmpty(title) ? url : title));
    }

    @Override
    public void updateTabState(int tabId) {
        // Any tab change schedules a save of the whole TabStore; tabId is not used.
        tabStore.scheduleSave();
    }

    @Override
    public void setProgress(int progress) {
        if (pageView != null) {
            pageView.showProgress(progress);
        }
    }

    @Override
    public void setActiveView(ConfigurableWebView view) {
        activeView = view;
    }

    // ---- PopupClient.PopupCallback ----

    /** A window the page opens becomes a new tab. */
    @Override
    public void sendPopupMessage(boolean dialogFallback, boolean userGesture, Message resultMsg) {
        // A popup becomes a tab only when it came from a user gesture and its message carries a
        // WebViewTransport; otherwise the message is never sent.
        if (!userGesture || resultMsg == null || !(resultMsg.obj instanceof WebView.WebViewTransport)) {
            return;
        }
        // The current tab is read before and after openUrl(null) to find the tab that call opened;
        // if it is unchanged or null, no tab was made and the popup is dropped.
        TabController tab = host.getCurrentTab();
        host.openUrl(null);
        TabController opened = host.getCurrentTab();
        if (opened == null || opened == tab) {
            return;
        }
        // The new tab may not have a WebView yet, so one is made before it is handed to the
        // transport.
        opened.ensureWebView();
        ConfigurableWebView view = opened.getCurrentWebView();
        if (view == null) {
            return;
        }
        ((WebView.WebViewTransport) resultMsg.obj).setWebView(view);
        resultMsg.sendToTarget();
    }

    // ---- TabFlagsClient.TabFlagCallbacks ----

    /** Flag 1 is the page's element hiding: with the ad block on, the page gets its hiding rules as a style sheet. */
    @Override
    public boolean shouldSetFlag(WebView view, int flag) {
        // Only flag 1 with the ad block on for this page looks up hiding rules; any other flag, or
        // a page with no rules, returns false and loads nothing.
        String url = view.getUrl();
        String css = flag == 1 && isAdBlockOn(url) ? filterManager.getRuleFor(url) : null;
        if (css == null) {
            return false;
        }
        // The rules are applied by loading into the same view the script ScriptBuilder builds from
        // the CSS.
        view.loadUrl(app.script.ScriptBuilder.buildBlockCssScript(css));
        return true;
    }

    // ---- RequestInterceptClient.InterceptCallbacks ----

    /** The ad block is on for a web page unless its site is exempt (the menu shows the same). */
    public boolean isAdBlockOn(String url) {
        // All four checks must pass, in order: isHttpLike accepts the URL, the ad block is
        // switched on in the settings, CloudConfig has no isAbpWhite match, and the ad filter is
        // enabled for the URL.
        return UrlUtils.isHttpLike(url) && prefs.getAppSettings().isAdBlockEnabled()
                && !app.cloudconfig.CloudConfig.getInstance().isAbpWhite(url)
                && BrowserSingleton.getConfig().getAdFilter().isEnabledFor(url);
    }

    /** A request a filter names gets an empty answer while the ad block is on for the page. */
    @Override
    public android.webkit.WebResourceResponse interceptResource(android.webkit.WebResourceRequest request, String url, String mimeType) {
        // pageUrl is read once, so both checks test the same page even if updateUrl changes it in
        // between; the request is judged by the page it belongs to, and the url and mimeType
        // arguments are not used.
        String page = pageUrl;
        // Null means no answer is given here; a blocked request gets WebFilterManager's shared
        // empty text response.
        return isAdBlockOn(page) && filterManager.isRequestBlocked(request, page) ? WebFilterManager.EMPTY_TEXT_RESPONSE : null;
    }

    /** The bar shows no shield. */
    @Override
    public void setShieldVisible(boolean visible) {
    }

    @Override
    public void onUserScriptFound(String url) {
        Log2.logDebug("user script offered at %s", url);
    }

    // ---- FileChooserClient.FileChooserCallback ----

    /** The screen shows the picker; without one the WebView is told no file was picked. */
    @Override
    public boolean showFileChooser(ValueCallback<Uri[]> callback, WebChromeClient.FileChooserParams params) {
        // When the screen shows the picker, it owns the callback from then on.
        if (pageView != null && pageView.showFileChooser(callback, params)) {
            return true;
        }
        // Without a picker the callback is answered with null at once, so the page's file input is
        // not left waiting.
        callback.onReceiveValue(null);
        return false;
    }

    // ---- PermissionPrompter ----

    /** Answers with the Android permissions this app holds; the others count as refused. */
    @Override
    public void checkPermissions(String[] permissions, ResultCallback callback) {
        // Each permission is checked with checkSelfPermission; e.g. asked for CAMERA and
        // ACCESS_FINE_LOCATION with only CAMERA held, the answer is [CAMERA].
        Context context = host.getHostContext();
        java.util.List<String> granted = new java.util.ArrayList<>();
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            }
        }
        // The second argument is always false.
        callback.onResult(granted.toArray(new String[0]), false);
    }

    /** Asks the user whether host may use the resources; the choice can be kept for the site. */
    @Override
    public void promptForHost(String siteHost, String[] permissions, ResultCallback callback) {
        // Allow grants every requested permission and passes the remember box's state; deny passes
        // an empty array, with the box's state read from builder.buildResult().
        Context context = host.getHostContext();
        ui.dialog.DialogBuilder builder = ui.dialog.DialogBuilder.create(context);
        // The message joins the permissions with ", ", e.g. "camera, microphone", after the site's
        // host.
        builder.setMessage(context.getString(com.zennolix.fingerprint.protector.master.R.string.site_permission_title,
                        siteHost, TextUtils.join(", ", permissions)))
                .setCheckBox(context.getString(com.zennolix.fingerprint.protector.master.R.string.site_permission_remember), false)
                .setCancelable2(false)
                .setPositiveButton(context.getString(com.zennolix.fingerprint.protector.master.R.string.site_permission_allow),
                        (v, result) -> callback.onResult(permissions, result.checked))
                .setNegativeButton(context.getString(com.zennolix.fingerprint.protector.master.R.string.site_permission_deny),
                        v -> callback.onResult(new String[0], builder.buildResult().checked))
                .showCentered();
    }

    // ---- CustomViewClient.CustomViewCallbacks ----

    @Override
    public void showCustomView(android.view.View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
        // Without a screen, the full-screen request is ended at once through onCustomViewHidden;
        // requestedOrientation is not passed on.
        if (pageView != null) {
            pageView.showCustomView(view, callback);
        } else {
            callback.onCustomViewHidden();
        }
    }

    @Override
    public void hideCustomView() {
        if (pageView != null) {
            pageView.hideCustomView();
        }
    }

    // ---- AccentColorClient.AccentColorCallback ----

    @Override
    public void onAccentColorChanged(int color) {
        // Passed on unchanged; nothing is drawn while no screen is attached.
        if (pageView != null) {
            pageView.showAccentColor(color);
        }
    }

    // ---- JsBridge.Listener ----

    @Override
    public void onCommand(int code) {
        // Both codes are ignored without a screen, and any other code is always ignored.
        if (code == CMD_LOGO && pageView != null) {
            pageView.openUrlBar();
        } else if (code == CMD_TRANSLATOR_REFUSED && pageView != null) {
            pageView.openTranslator();
        }
    }

    @Override
    public void onSearch(String text) {
        // Text from the page is resolved the same way as the URL bar's; blank text calls
        // openUrl(null), the same call sendPopupMessage uses to open a new tab.
        host.openUrl(resolveInput(text));
    }
}
