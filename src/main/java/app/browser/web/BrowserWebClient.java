/*
 * Configures each WebView for the page it loads and decides how navigations are handled. setupView
 * wires a new view once: its listeners forward touches, long clicks and downloads to
 * WebViewCallbacks, and it exposes the callbacks' JavaScript bridge. prepare runs applyWebSettings
 * (settings that do not depend on the page) and then applyPageSettings (file, global or per-site
 * profile). Both resolveRequest and loadUrlWithSettings call prepare before a page loads. A tag
 * stored on the view under Ids.settingsTag lets applyPageSettings skip work when the same profile
 * is already applied, and Ids.reloadTag marks a one-time reload that resolveRequest consumes.
 */
package app.browser.web;

import android.graphics.Color;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import app.browser3.BrowserSingleton;
import app.configstore.ConfigStoreApi;
import app.files.LocaleUtil;
import app.files.UserAgentUtils;
import app.files.ViewUtils;
import app.inspector.RequestInspector;
import app.lock.data.AppLabelCache;
import app.log.Log2;
import app.script.AppConstants;
import app.settings2.AppSettings2;
import app.settings2.PreferenceStore;
import app.storage2.JsBridge;
import app.tab.ConfigurableWebView;
import app.util2.UrlUtils;
import app.util2.WebViewUtils;

import res.ColorRes;
import res.DimenRes;
import res.Ids;

import configdata.CacheEntry;
import templates.HtmlTemplates;
import util.ResourceUtils;
import webclient.BaseWebViewClient;

public class BrowserWebClient extends BaseWebViewClient {

    /**
     * Receives the view events and decisions this client forwards; setupView connects a view's
     * touch, long-click and download listeners to it, and resolveRequest asks it first whether a
     * URL is taken over.
     */
    public interface WebViewCallbacks {

        boolean onTouch(View view, MotionEvent event);

        boolean onLongClick();

        JsBridge getJsBridge();

        boolean shouldOverrideUrl(String url);

        void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength);

    }

    /**
     * Site rules looked up by host name; an entry only counts when isEnabled returns true.
     */
    public final ConfigStoreApi siteStore;
    public final PreferenceStore settings;
    public final WebViewCallbacks callbacks;

    public BrowserWebClient(ConfigStoreApi siteStore, PreferenceStore settings, WebViewCallbacks callbacks) {
        this.siteStore = siteStore;
        this.settings = settings;
        this.callbacks = callbacks;
    }

    /**
     * Chooses one of three profiles: file URLs, the global settings, or the enabled site rule for
     * the URL's host. Each profile has its own tag value ("f", the store's settings tag, or the
     * host), so a repeat call for the same profile returns before touching WebSettings.
     */
    public final void applyPageSettings(ConfigurableWebView view, String url) {
        // The tag records which settings were applied last, so they are not reapplied needlessly
        String tagId = (String) view.getTag(Ids.settingsTag);
        WebSettings webSettings = view.getSettings();
        AppSettings2 appSettings = settings.getAppSettings();

        if (url != null && UrlUtils.isFileUrl(url)) {
            if ("f".equals(tagId)) {
                return;
            }

            // File pages get a transparent background, JavaScript and images on, the plain
            // configured user agent and 100% text zoom, whatever the global or site settings say.
            view.setBackgroundColor(Color.TRANSPARENT);
            webSettings.setLoadsImagesAutomatically(true);
            webSettings.setBlockNetworkImage(false);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setUserAgentString(settings.getUserAgent());
            webSettings.setTextZoom(100);

            view.setTag(Ids.settingsTag, "f");
            return;
        } else {
            String host = UrlUtils.getHostName(url);
            CacheEntry entry = siteStore.find(host);

            // An empty host, no rule, or a disabled rule all fall back to the global settings.
            if (host.length() <= 0 || entry == null || !entry.isEnabled()) {
                if (settings.getSettingsTag().equals(tagId)) {
                    return;
                }

                webSettings.setUserAgentString(UserAgentUtils.buildUserAgent(settings.getUserAgentId(), settings.getUserAgent(),
                        settings.getUserAgentOption(), appSettings.isDesktopMode()));
                webSettings.setJavaScriptEnabled(appSettings.isJavaScriptEnabled());
                webSettings.setLoadsImagesAutomatically(appSettings.isLoadImagesEnabled());
                webSettings.setBlockNetworkImage(!appSettings.isLoadImagesEnabled());
                webSettings.setTextZoom(settings.getTextZoom());

                // The global profile is tagged with the store's settings tag instead of the host,
                // so moving between hosts without rules applies nothing again.
                tagId = settings.getSettingsTag();

            } else {
                if (host.equals(tagId)) {
                    return;
                }

                // Each entry getter is passed the matching global value.
                boolean desktop = entry.isDesktopMode(appSettings.isDesktopMode());
                int position = entry.getUserAgentId();
                // A rule id of -1000 falls back to the global user agent id. The resolved id then
                // picks the source: zero or below takes the rule's user agent string (given the
                // global string), and above zero looks up a label in AppLabelCache. Example: rule
                // id -1000 with global id 3 gives id 3 and the label for 3.
                if (position == -1000) {
                    position = settings.getUserAgentId();
                }

                int id = position;

                String userAgent;
                if (id <= 0) {
                    userAgent = entry.getUserAgent(settings.getUserAgent());
                } else {
                    userAgent = AppLabelCache.getInstance().getLabel(id);
                }

                // buildUserAgent receives the rule's resolved desktop flag, not the global one.
                userAgent = UserAgentUtils.buildUserAgent(id, userAgent, settings.getUserAgentOption(), desktop);
                webSettings.setUserAgentString(userAgent);

                boolean allowJava = entry.isJavaScriptEnabled(appSettings.isJavaScriptEnabled());
                webSettings.setJavaScriptEnabled(allowJava);

                boolean allowImage = entry.isLoadImages(appSettings.isLoadImagesEnabled());
                webSettings.setLoadsImagesAutomatically(allowImage);
                // Blocking network images is kept the inverse of auto-loading, so the two settings
                // never disagree.
                webSettings.setBlockNetworkImage(!allowImage);

                webSettings.setTextZoom(settings.getTextZoom());

                tagId = host;
            }
        }

        // Only the two non-file branches reach this point; they store the new tag and set an
        // opaque background, black only when night mode and pure black are both on.
        view.setTag(Ids.settingsTag, tagId);
        view.setBackgroundColor(settings.isNightMode() && settings.isPureBlack() ? Color.BLACK : Color.WHITE);
    }

    /**
     * Called through prepare before applyPageSettings on every navigation handled here.
     */
    public final void applyWebSettings(ConfigurableWebView view) {
        WebSettings webSettings = view.getSettings();

        AppSettings2 appSettings = settings.getAppSettings();

        // On Android 10 and up, dark rendering is on only when night mode and force-dark both
        // hold. Algorithmic darkening is used when supported; otherwise FORCE_DARK is set to 2 or
        // 0, the WebSettingsCompat on and off values.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            boolean enableDarkTheme = settings.isNightMode() && settings.isForceDarkWebPages();
            if (WebViewFeature.isFeatureSupported("ALGORITHMIC_DARKENING")) {
                WebSettingsCompat.setAlgorithmicDarkeningAllowed(webSettings, enableDarkTheme);
            } else if (WebViewFeature.isFeatureSupported("FORCE_DARK")) {
                WebSettingsCompat.setForceDark(webSettings, enableDarkTheme ? 2 : 0);
            }
        }

        webSettings.setSupportMultipleWindows(appSettings.isMultipleWindowsEnabled());
        webSettings.setGeolocationEnabled(appSettings.isGeolocationEnabled());

        // Password saving is only set on API 18 and below.
        if (AppConstants.sdkVersion <= 18) {
            webSettings.setSavePassword(appSettings.isSavePasswordEnabled());
        }

        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A failure here is logged and skipped, so the remaining settings still apply.
            try {
                webSettings.setSafeBrowsingEnabled(!appSettings.isSafeBrowsingDisabled());
            } catch (Throwable error) {
                Log2.logError(error);
            }
        }

        // An exception in any step below is swallowed and skips the rest of this block, including
        // the Accept-Language locales; cookies and debugging are still applied afterwards.
        try {
            // Each setting maps to one flag bit (1, 2, 4, 8). A bit is added when its setting is
            // enabled and cleared otherwise, so turning a setting off takes effect on a reused
            // view.
            if (appSettings.isViewFlagOneEnabled()) {
                view.addFlags(1);
            } else {
                view.clearFlags(1);
            }

            if (appSettings.isViewFlagTwoEnabled()) {
                view.addFlags(2);
            } else {
                view.clearFlags(2);
            }

            if (appSettings.isViewFlagFourEnabled()) {
                view.addFlags(4);
            } else {
                view.clearFlags(4);
            }

            if (appSettings.isViewFlagEightEnabled()) {
                view.addFlags(8);
            } else {
                view.clearFlags(8);
            }

            if (settings.isCustomAcceptLanguage()) {
                view.setAcceptLanguageLocales(LocaleUtil.getAcceptLanguageLocales());
            } else {
                // null removes any custom locales.
                view.setAcceptLanguageLocales(null);
            }
        } catch (Exception error) {
            // Ignored
        }

        boolean enableCookies = appSettings.isCookiesEnabled();
        CookieManager.getInstance().setAcceptCookie(enableCookies);
        // Third-party cookies are accepted only when cookies in general are on.
        CookieManager.getInstance().setAcceptThirdPartyCookies(view, enableCookies && appSettings.isThirdPartyCookiesEnabled());

        // This static WebView setting applies to every WebView in the process, not only this view.
        WebView.setWebContentsDebuggingEnabled(appSettings.isWebDebuggingEnabled());
    }

    /**
     * Applies settings for url before loading it, so the user agent, JavaScript and image settings
     * are in place for the new load; the current load is stopped first.
     */
    public void loadUrlWithSettings(ConfigurableWebView view, String url) {
        prepare(view, url);
        view.stopLoading();
        view.loadUrl(url);
    }

    /**
     * With no callbacks, the event is not consumed.
     */
    public boolean handleTouch(View view, MotionEvent event) {
        return callbacks != null && callbacks.onTouch(view, event);
    }

    public boolean handleLongClick(View view) {
        return callbacks != null && callbacks.onLongClick();
    }

    /**
     * One-time wiring of a new view: scrollbar look, autofill, listeners that forward to the
     * callbacks, and the JavaScript bridge.
     */
    @Override
    public void setupView(ConfigurableWebView view) {
        WebViewUtils.configureWebView(view);
        ViewUtils.disableOverScroll(view);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            view.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_YES);
        }

        int indicatorColor = ResourceUtils.getColor(view.getContext(), ColorRes.indicator);
        int indicatorWidth = ResourceUtils.getDimensionPixelSize(view.getContext(), DimenRes.scrollbarSize);
        util.ViewUtils.setIndicatorColor(view, indicatorColor);
        view.setScrollBarSize(indicatorWidth);

        // The download listener keeps the callbacks reference held at setup time.
        WebViewCallbacks listener = callbacks;
        view.setDownloadListener(new DownloadListener() {
            @Override
            public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                listener.onDownloadStart(url, userAgent, contentDisposition, mimeType, contentLength);
            }
        });

        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public final boolean onLongClick(View view) {
                return BrowserWebClient.this.handleLongClick(view);
            }
        });

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent event) {
                return BrowserWebClient.this.handleTouch(view, event);
            }
        });

        // The three named interfaces are removed before the callbacks' bridge is exposed to pages
        // under the name via.
        view.removeJavascriptInterface("searchBoxJavaBridge_");
        view.removeJavascriptInterface("accessibility");
        view.removeJavascriptInterface("accessibilityTraversal");
        view.addJavascriptInterface(callbacks.getJsBridge(), "via");

        // The view is also registered with the shared config and the request inspector.
        BrowserSingleton.getConfig().attachView(view);
        RequestInspector.getInstance().addInterface(view);
    }

    /**
     * Global settings first, page settings second, so the per-page user agent, JavaScript and
     * image values win.
     */
    @Override
    public void prepare(ConfigurableWebView view, String url) {
        applyWebSettings(view);
        applyPageSettings(view, url);
    }

    @Override
    public boolean allowRequest(String url, int resourceType, String mimeType) {
        return true;
    }

    /**
     * True for three fixed host names and for any host starting with 192.168.
     */
    public final boolean isWhitelistedHost(String input) {
        String host = UrlUtils.getHostName(input);
        return "forum.softpedia.com".equals(host)
                || "3g.163.com".equals(host)
                || "bbs.binmt.cc".equals(host)
                || host.startsWith("192.168.");
    }

    /**
     * Popups are blocked when the app setting is on and the URL's host is not whitelisted.
     */
    public final boolean isPopupBlocked(String url) {
        AppSettings2 settings = this.settings.getAppSettings();
        return settings.isPopupBlockEnabled() && !isWhitelistedHost(url);
    }

    @Override
    public boolean shouldOverrideUrl(String url) {
        return callbacks.shouldOverrideUrl(url);
    }

    /**
     * Returns a code for how the navigation to input is handled. It gives 3 when a pending reload
     * is rescheduled or the callbacks take the URL, 1 when the navigation is blocked as a popup, 2
     * after settings were prepared on the view, and 0 when there is no view.
     */
    @Override
    public int resolveRequest(final ConfigurableWebView view, WebResourceRequest request, String input) {
        // A set reload tag with a network URL is consumed once: the load is retried 20 ms later
        // through loadUrlWithSettings, so settings are applied first.
        if (view != null && view.getTag(Ids.reloadTag) != null && URLUtil.isNetworkUrl(input)) {
            view.setTag(Ids.reloadTag, null);
            final String target = input;
            view.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    BrowserWebClient.this.loadUrlWithSettings(view, target);
                }
            }, 20);

            return 3;
        }

        if (shouldOverrideUrl(input)) {
            return 3;
        }

        // With a request, a navigation counts as user-initiated when it has a gesture and is not a
        // redirect. Without a request, a hit-test result of known type stands in for the gesture,
        // and a missing view counts as user-initiated.
        boolean userInitiated = request == null
                ? view == null || view.getHitTestResult() != null && view.getHitTestResult().getType() != WebView.HitTestResult.UNKNOWN_TYPE
                : !request.isRedirect() && request.hasGesture();
        boolean mayBlock = userInitiated;

        String currentUrl = view == null ? null : view.getUrl();
        boolean targetIsSpecial = view != null && HtmlTemplates.isSpecialPage(view.getContext(), input);
        boolean currentIsSpecial = view != null && HtmlTemplates.isSpecialPage(view.getContext(), currentUrl);

        // Moving between a special page and a normal page always counts as blockable; moving
        // between two special pages never does.
        if (targetIsSpecial != currentIsSpecial) {
            mayBlock = true;
        } else if (targetIsSpecial) {
            mayBlock = false;
        }

        // A reload tag left over from a non-network URL is cleared here and exempts this
        // navigation from popup blocking.
        if (view != null && view.getTag(Ids.reloadTag) != null) {
            view.setTag(Ids.reloadTag, null);
            mayBlock = false;
        }

        if (isPopupBlocked(input) && mayBlock) {
            return 1;
        }

        if (view != null) {
            // Without a user gesture, a page of the same site without own rules keeps the current page's settings
            if (!userInitiated) {
                String sourceHost = UrlUtils.getHostName(currentUrl);
                String targetHost = UrlUtils.getHostName(input);

                CacheEntry sourceEntry = siteStore.find(sourceHost);
                CacheEntry targetEntry = siteStore.find(targetHost);

                // The current page's settings are kept only when all of these hold: the current
                // host has an enabled rule, that rule has a user agent id other than -1 or desktop
                // mode, the target host has no enabled rule, and both share a registered name.
                // Example: a redirect from m.example.com (desktop rule) to login.example.com (no
                // rule) keeps desktop mode, because applyPageSettings then finds the source host's
                // tag and returns early.
                if (sourceEntry != null && sourceEntry.isEnabled()
                        && (targetEntry == null || !targetEntry.isEnabled())
                        && (sourceEntry.getUserAgentId() != -1 || sourceEntry.isDesktopMode(false))
                        && UrlUtils.getRegisteredName(sourceHost).equals(UrlUtils.getRegisteredName(input))) {
                    input = currentUrl;
                }
            }

            prepare(view, input);
            return 2;
        }

        return 0;
    }


    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return true;
    }

}
