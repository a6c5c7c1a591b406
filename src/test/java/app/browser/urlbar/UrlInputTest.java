/*
 * Tests the URL bar fragment against a loopback HTTP server that answers the search engine's
 * suggestion requests. A static stream handler factory reroutes every https URL opened in this JVM
 * to that server and puts the original host in as the first path segment. The server context is
 * therefore registered under the suggestion host's name plus path. type opens the bar from the
 * browser's address view, enters text and polls until a condition on the bar holds; has and find
 * search the bar's suggestion list. The tests check local and online suggestions, what clicking
 * them does, and how the engine picker changes submitted searches.
 */
package app.browser.urlbar;

import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.function.Predicate;

import app.bookmark2.BookmarkItem;
import app.browser3.BrowserFragment;
import app.inject.ComponentLocator;
import jose.applock.Shell;
import search.SearchSuggestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The URL bar: local and online suggestions, the engine picker, and what it sends back to the browser. */
@RunWith(RobolectricTestRunner.class)
public class UrlInputTest {

    /** The engines' suggestion hosts answered by this test's loopback server (no other network in tests). */
    public static volatile int port;
    /**
     * Written by the server's handler thread and read by the test thread; volatile makes the write
     * visible to the test.
     */
    public static volatile String lastQuery;

    static {
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL u) throws IOException {
                // A port of 0 means no server is running (before setUp or after tearDown), so
                // https opens fail with an IOException instead of reaching the network.
                if (port == 0) throw new IOException("no network in tests");
                return new URL("http://127.0.0.1:" + port + "/" + u.getHost() + u.getFile()).openConnection();
            }
        });
    }

    public HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Binding to port 0 lets the system pick a free port, which is read back into the static
        // port field.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/clients1.google.com/complete/search", ex -> {
            lastQuery = ex.getRequestURI().getQuery();
            // The reply holds a single suggestion; its data attribute is what the first test
            // expects as the online suggestion's title.
            byte[] body = "<toplevel><CompleteSuggestion><suggestion data=\"robolectric shadows\"/></CompleteSuggestion></toplevel>".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        port = server.getAddress().getPort();
        // Robolectric's WebView shadow is given a current package before any Shell activity is
        // built.
        android.content.pm.PackageInfo webView = new android.content.pm.PackageInfo();
        webView.packageName = "com.android.webview";
        ShadowWebView.setCurrentWebViewPackage(webView);
    }

    @After
    public void tearDown() {
        // Port is cleared before the server stops, so a suggestion lookup that is still running
        // fails fast instead of trying a closed socket.
        port = 0;
        server.stop(0);
    }

    /**
     * Clicking the address view opens the bar, which is then found by its class-name tag. The loop
     * idles the main looper up to 500 times at 20 ms, about 10 seconds in all. The bar is returned
     * even if the condition never held, so the caller's assertions report the failure.
     */
    static UrlInputFragment type(Shell shell, BrowserFragment browser, String text, Predicate<UrlInputFragment> until) throws Exception {
        browser.urlView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        UrlInputFragment bar = (UrlInputFragment) shell.getSupportFragmentManager().findFragmentByTag(UrlInputFragment.class.getName());
        bar.urlInput.setText(text);
        for (int i = 0; i < 500 && !until.test(bar); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return bar;
    }

    /**
     * True only when one suggestion has both the given type and exactly this URL.
     */
    static boolean has(UrlInputFragment bar, int type, String url) {
        for (SearchSuggestion s : bar.suggestions) if (s.getType() == type && url.equals(s.getUrl())) return true;
        return false;
    }

    /**
     * Returns the index of the first suggestion of that type, or -1 when none exists.
     */
    static int find(UrlInputFragment bar, int type) {
        for (int i = 0; i < bar.suggestions.size(); i++) if (bar.suggestions.get(i).getType() == type) return i;
        return -1;
    }

    @Test
    public void suggestsFromHistoryBookmarksTabsAndEngine() throws Exception {
        String base = "http://127.0.0.1:" + port;
        // Both the history entry and the bookmark have "Robolectric" in their titles, so typing
        // that word should match both; their URLs share the server's base.
        ComponentLocator.getSyncManager().recordIntruder(base + "/visited", "Robolectric visited");
        ComponentLocator.getBillingClient().saveItem(BookmarkItem.create("marked", base + "/marked", "Robolectric marked"));
        Shell shell = Robolectric.buildActivity(Shell.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        BrowserFragment browser = shell.findBrowserFragment();
        // These two pages give the bar open pages to match; the last step expects typing "first"
        // to lead back to tab index 0.
        browser.onUrlInput(base + "/first");
        browser.openUrl(base + "/second");

        // Waiting for the online suggestion also gives the local lookups time, so the local
        // entries are checked only after this returns.
        UrlInputFragment bar = type(shell, browser, "Robolectric", b -> find(b, SearchSuggestion.TYPE_ONLINE) >= 0);
        assertTrue(has(bar, 8, base + "/visited"));
        assertTrue(has(bar, SearchSuggestion.TYPE_BOOKMARK, base + "/marked"));
        // The suggestion request must carry the typed text; lastQuery is passed as the message so
        // a failure shows what was sent.
        assertTrue(lastQuery, lastQuery.contains("q=Robolectric"));
        assertEquals("robolectric shadows", bar.suggestions.get(find(bar, SearchSuggestion.TYPE_ONLINE)).getTitle());

        // Clicking the online row must load the engine's search for that suggestion, with the
        // space encoded as %20.
        bar.suggestionList.findViewHolderForAdapterPosition(find(bar, SearchSuggestion.TYPE_ONLINE)).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://www.google.com/search?q=robolectric%20shadows", browser.getCurrentTab().getCurrentUrl());

        // Type 4 is looked up by its number. For "first", clicking that row must select tab 0
        // rather than load a new page.
        bar = type(shell, browser, "first", b -> find(b, 4) >= 0);
        bar.suggestionList.findViewHolderForAdapterPosition(find(bar, 4)).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, browser.getSelectedTabIndex());
    }

    @Test
    public void enginePickerChangesTheSearch() throws Exception {
        Shell shell = Robolectric.buildActivity(Shell.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        BrowserFragment browser = shell.findBrowserFragment();
        // Empty text and an always-true condition open the bar without waiting for any
        // suggestions.
        UrlInputFragment bar = type(shell, browser, "", b -> true);
        bar.engineButton.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView engines = picker.findViewById(app.R.id.lv_items);
        // Engines are found by the text of their list items; "ustom" matches the custom entry
        // whether or not its first letter is capitalised. Both indices stay -1 when no item
        // matches.
        int bing = -1, custom = -1;
        for (int i = 0; i < engines.getCount(); i++) {
            String name = String.valueOf(engines.getItemAtPosition(i));
            if (name.contains("Bing")) bing = i;
            if (name.contains("ustom")) custom = i;
        }
        assertTrue(engines.getCount() >= 7);
        shadowOf(engines).performItemClick(bing);
        bar.urlInput.setText("shadow dom");
        bar.submitButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://www.bing.com/search?q=shadow%20dom", browser.getCurrentTab().getCurrentUrl());

        ComponentLocator.getSettings().store.putString2("searchurl", "http://127.0.0.1:" + port + "/find?q=%s");
        // The bar is opened again, and the engine list is reopened from the latest dialog, before
        // the custom engine is picked.
        bar = type(shell, browser, "", b -> true);
        bar.engineButton.performClick();
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(app.R.id.lv_items)).performItemClick(custom);
        bar.urlInput.setText("mine");
        bar.submitButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://127.0.0.1:" + port + "/find?q=mine", browser.getCurrentTab().getCurrentUrl());
    }
}
