/*
 * Checks the ad-block filter manager over the custom-rule file. It covers domain blocking,
 * exception rules, per-page element hiding, custom rules kept for a new manager, removal and
 * comment lines. It then runs the same rules through a hosted browser's WebViewClient, with
 * ad-block on and off. newManager builds a manager over the app's custom and subscribed filter
 * paths and reloads all filters, so each manager starts from what the files hold. request builds a
 * minimal sub-resource GET for shouldInterceptRequest.
 */
package webfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import app.files.CacheFiles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Adblock: the filter manager the browser builds (as AppModule.createClient does) over the custom rules. */
@RunWith(RobolectricTestRunner.class)
public class WebFilterManagerTest {

    private static WebFilterManager newManager(Context context) {
        // reloadAllFilters is called before returning, so rules an earlier manager wrote to the
        // files are loaded into this one.
        WebFilterManager manager = WebFilterManager.create(context, CacheFiles.getCustomFilterPath(context),
                CacheFiles.getSubscribedFilePath(context), false);
        manager.reloadAllFilters();
        return manager;
    }

    @Test
    public void blocksNamedRequestsLetsExceptionsThroughAndHidesElements() {
        Context context = RuntimeEnvironment.getApplication();
        WebFilterManager manager = newManager(context);
        String page = "https://news.example.org/index.html";
        // The three rules are a block for the ads.example.com domain, an exception for its
        // /allowed/ path, and a hiding rule for .banner on news.example.org only.
        manager.addCustomRule("||ads.example.com^");
        manager.addCustomRule("@@||ads.example.com/allowed/*");
        manager.addCustomRule("news.example.org##.banner");

        assertTrue(manager.isBlocked("https://ads.example.com/track.js", page));
        // The exception beats the block for the /allowed/ path, and a host that no rule names
        // stays allowed.
        assertFalse(manager.isBlocked("https://ads.example.com/allowed/lib.js", page));
        assertFalse(manager.isBlocked("https://cdn.example.net/app.js", page));
        String css = manager.getRuleFor(page);
        assertNotNull(css);
        assertTrue(css, css.contains(".banner"));
        // Another site may get no CSS at all (null) or CSS without the news site's banner rule;
        // either passes.
        String other = manager.getRuleFor("https://other.example.net/");
        assertTrue(other == null || !other.contains(".banner"));
    }

    @Test
    public void customFilterAddedThenRemovedIsKeptInTheFileAndDropped() {
        Context context = RuntimeEnvironment.getApplication();
        WebFilterManager manager = newManager(context);
        String page = "https://www.example.org/";
        manager.addCustomRule("||tracker.example.com^");
        assertTrue(manager.hasRule("||tracker.example.com^"));
        assertTrue(manager.isBlocked("https://tracker.example.com/p.gif", page));

        // A new manager over the same file (the next start) reads the rule back.
        WebFilterManager restarted = newManager(context);
        assertTrue(restarted.isBlocked("https://tracker.example.com/p.gif", page));
        // With one rule in the file, getCustomRules must return exactly that rule.
        assertEquals("||tracker.example.com^", restarted.getCustomRules());

        restarted.removeCustomRule("||tracker.example.com^");
        assertFalse(restarted.hasRule("||tracker.example.com^"));
        assertFalse(restarted.isBlocked("https://tracker.example.com/p.gif", page));
        // A third manager built after the removal does not block either, so the removal reached
        // the file too.
        assertFalse(newManager(context).isBlocked("https://tracker.example.com/p.gif", page));
        // Comment lines are not filters.
        restarted.addCustomRule("! ||tracker.example.com^");
        assertNull(restarted.findMatch("https://tracker.example.com/p.gif", page));
    }

    /**
     * Only the URL varies. The request is a GET that is not the main frame, not a redirect, and
     * has no gesture and no headers.
     */
    static android.webkit.WebResourceRequest request(String url) {
        return new android.webkit.WebResourceRequest() {
            @Override public android.net.Uri getUrl() { return android.net.Uri.parse(url); }
            @Override public boolean isForMainFrame() { return false; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public java.util.Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
        };
    }

    @Test
    public void browserPageRequestsAreBlockedAndElementsHiddenWhileAdBlockIsOn() {
        // The settings screens hold the browser, and rules added to its presenter's filter manager
        // are the ones the page's client consults.
        app.settings.Screens screens = new app.settings.Screens();
        app.browser3.BrowserFragment browser = screens.shell.findBrowserFragment();
        WebFilterManager filters = browser.presenter.filterManager;
        String page = "https://news.example.org/index.html";
        filters.addCustomRule("||ads.example.com^");
        filters.addCustomRule("news.example.org##.banner");
        // The page is loaded only once the manager reports both the block and the hiding CSS.
        app.settings.Screens.await(() -> filters.isBlocked("https://ads.example.com/a.js", page) && filters.getRuleFor(page) != null);
        browser.onUrlInput(page);
        android.webkit.WebView view = browser.getCurrentTab().getCurrentWebView();
        android.webkit.WebViewClient client = org.robolectric.Shadows.shadowOf(view).getWebViewClient();

        // onPageStarted is called by hand before the requests. A blocked request must get a
        // non-null response, which the WebView uses instead of fetching. An allowed request gets
        // null.
        client.onPageStarted(view, page, null);
        assertNotNull(client.shouldInterceptRequest(view, request("https://ads.example.com/track.js")));
        assertNull(client.shouldInterceptRequest(view, request("https://cdn.example.net/app.js")));
        // After onPageFinished, the last URL loaded into the WebView must be a javascript: URL
        // carrying the .banner CSS.
        client.onPageFinished(view, page);
        String hiding = org.robolectric.Shadows.shadowOf(view).getLastLoadedUrl();
        assertTrue(hiding, hiding.startsWith("javascript:") && hiding.contains(".banner"));

        app.settings2.PreferenceStore prefs = app.inject.ComponentLocator.getSettings();
        app.settings2.AppSettings2 settings = prefs.loadSettings();
        // Ad-block is turned off through the stored settings before the page loads again. The same
        // ad request then passes, and finishing the page loads no script, so the last loaded URL
        // stays the page itself.
        settings.setAdblockEnabled(false);
        prefs.saveSettings(settings);
        browser.onUrlInput(page);
        client.onPageStarted(view, page, null);
        assertNull(client.shouldInterceptRequest(view, request("https://ads.example.com/track.js")));
        client.onPageFinished(view, page);
        assertEquals(page, org.robolectric.Shadows.shadowOf(view).getLastLoadedUrl());
    }

    @org.junit.After
    public void closeDatabase() {
        app.settings.Screens.closeDatabase();
    }
}
