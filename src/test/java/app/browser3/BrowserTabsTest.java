/*
 * Runs Robolectric tests that drive the browser's Shell activity, with a loopback HTTP server
 * started fresh before each test and stopped after it. URLs go in through the BrowserFragment.
 * Because the shadowed WebView fires no page callbacks itself, pageLoaded replays them in the
 * order a real load would. Every UI step is followed by idling the main looper, so posted work has
 * run before the assertions read tab lists, selection, URLs or the panel's rows.
 */
package app.browser3;

import android.os.Looper;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import androidx.recyclerview.widget.RecyclerView;

import app.files.UserAgentUtils;
import app.panel.PlaylistFragment;
import app.inject.ComponentLocator;
import configdata.CacheEntry;
import jose.applock.Shell;
import model2.HistoryItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A page opened in a tab: per-site settings before the load, history, back and forward, new tabs, saved tabs. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTabsTest {

    public static HttpServer server;
    public static String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the operating system pick a free port, so runs don't clash over a fixed one.
        // Binding to the loopback address keeps the server local to the machine.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", ex -> {
            // The title is built from the path, e.g. "/a" gives "Page /a". The titles the tests
            // check are the ones they pass to pageLoaded.
            byte[] body = ("<html><head><title>Page " + ex.getRequestURI().getPath() + "</title></head></html>").getBytes(StandardCharsets.UTF_8);
            // The headers carry the exact body length and have to be sent before anything is
            // written to the body.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            // Closing the exchange ends the response; without it the client would keep waiting.
            ex.close();
        });
        server.start();
        // Reads back the port the OS actually assigned.
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Sets the package the shadowed WebView reports as its current provider, before any tab
        // creates a WebView.
        android.content.pm.PackageInfo webView = new android.content.pm.PackageInfo();
        webView.packageName = "com.android.webview";
        ShadowWebView.setCurrentWebViewPackage(webView);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Plays the page engine: the load of url reported to the clients the tab registered. */
    public static void pageLoaded(WebView view, String url, String title) {
        // The history entry is pushed first so that back and forward have entries to move between.
        // The client callbacks then run in a real load's order: started, title, progress 100,
        // finished.
        shadowOf(view).pushEntryToHistory(url);
        shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, title);
        shadowOf(view).getWebChromeClient().onProgressChanged(view, 100);
        shadowOf(view).getWebViewClient().onPageFinished(view, url);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pageGetsSiteSettingsHistoryAndNavigation() throws Exception {
        Shell shell = Robolectric.buildActivity(Shell.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        BrowserFragment browser = shell.findBrowserFragment();
        CacheEntry rule = new CacheEntry();
        rule.values.put(CacheEntry.ENABLED, true);
        rule.values.put(CacheEntry.USER_AGENT_ID, UserAgentUtils.ID_TYPED);
        rule.values.put(CacheEntry.USER_AGENT, "SiteAgent/1.0");
        rule.values.put(CacheEntry.JAVASCRIPT, false);
        rule.values.put(CacheEntry.IMAGES, false);
        browser.presenter.siteStore.save("127.0.0.1", rule);
        CacheEntry desktop = new CacheEntry();
        desktop.values.put(CacheEntry.ENABLED, true);
        desktop.values.put(CacheEntry.DESKTOP, true);
        browser.presenter.siteStore.save("localhost", desktop);

        browser.onUrlInput(base + "/a");
        WebView view = browser.getCurrentTab().getCurrentWebView();
        assertEquals(base + "/a", shadowOf(view).getLastLoadedUrl());
        WebSettings settings = view.getSettings();
        assertEquals("SiteAgent/1.0", settings.getUserAgentString());
        assertFalse(settings.getJavaScriptEnabled());
        assertFalse(settings.getLoadsImagesAutomatically());
        pageLoaded(view, base + "/a", "Page A");
        assertEquals(base + "/a", browser.urlView.getText().toString());

        String local = base.replace("127.0.0.1", "localhost") + "/b";
        browser.onUrlInput(local);
        view = browser.getCurrentTab().getCurrentWebView();
        assertEquals(UserAgentUtils.DESKTOP, view.getSettings().getUserAgentString());
        assertTrue(view.getSettings().getJavaScriptEnabled());
        pageLoaded(view, local, "Page B");

        // The visit may be stored after pageLoaded returns, so the test polls: up to 500 rounds of
        // 20 ms, about 10 seconds, and stops at the first item whose URL and title both match.
        boolean recorded = false;
        for (int i = 0; i < 500 && !recorded; i++) {
            Thread.sleep(20);
            for (HistoryItem item : ComponentLocator.getSyncManager().getAllIntruders()) {
                recorded |= (base + "/a").equals(item.getUrl()) && "Page A".equals(item.getTitle());
            }
        }
        assertTrue("visit recorded in the history", recorded);

        // Both pages loaded in the same tab's history, so back returns to /a and forward goes
        // again to the localhost page.
        browser.backButton.performClick();
        assertEquals(base + "/a", browser.getCurrentTab().getCurrentUrl());
        browser.forwardButton.performClick();
        assertEquals(local, browser.getCurrentTab().getCurrentUrl());
    }

    @Test
    public void tabPanelAddsReordersClosesAndTabsAreRestored() {
        // The controller is kept so that the activity can be paused, stopped and destroyed later,
        // which saves the tabs for the restore check.
        ActivityController<Shell> controller = Robolectric.buildActivity(Shell.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        BrowserFragment browser = controller.get().findBrowserFragment();
        browser.onUrlInput(base + "/one");

        browser.tabCountView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PlaylistFragment panel = (PlaylistFragment) controller.get().getSupportFragmentManager().findFragmentByTag(PlaylistFragment.class.getName());
        // The added tab becomes the current one, so the next URL input loads /two into it.
        panel.requireView().findViewById(res.Ids.add_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, browser.getTabCount());
        browser.onUrlInput(base + "/two");

        browser.tabCountView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The panel is looked up again after reopening, since the lookup may return a new
        // fragment.
        panel = (PlaylistFragment) controller.get().getSupportFragmentManager().findFragmentByTag(PlaylistFragment.class.getName());
        assertEquals(2, panel.adapter.getItemCount());
        RecyclerView list = panel.recyclerView;
        // Moves the row at position 1 onto position 0. The selection follows the moved tab, so the
        // shown tab /two ends up at index 0.
        panel.new DragCallback(0, 0).y(list, list.findViewHolderForAdapterPosition(1), list.findViewHolderForAdapterPosition(0));
        assertEquals(base + "/two", browser.getTabs().get(0).getCurrentUrl());
        assertEquals(0, browser.getSelectedTabIndex());

        ((app.drag.TabItemView) list.findViewHolderForAdapterPosition(1).itemView).getCloseView().performClick();
        assertEquals(1, browser.getTabCount());
        browser.openUrl(base + "/three");
        // After the activity is taken down, the new Shell has to rebuild both tabs in order, with
        // /three selected at index 1.
        controller.pause().stop().destroy();

        Shell again = Robolectric.buildActivity(Shell.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        BrowserFragment restored = again.findBrowserFragment();
        assertEquals(2, restored.getTabCount());
        assertEquals(base + "/two", restored.getTabs().get(0).getCurrentUrl());
        assertEquals(base + "/three", restored.getTabs().get(1).getCurrentUrl());
        assertEquals(1, restored.getSelectedTabIndex());
    }

    /** Picks the long-press menu's row with the given text for tab position. */
    public static void tabMenu(Shell shell, BrowserFragment browser, int position, int text) {
        browser.tabCountView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PlaylistFragment panel = (PlaylistFragment) shell.getSupportFragmentManager().findFragmentByTag(PlaylistFragment.class.getName());
        panel.onItemLongClick(panel.recyclerView.findViewHolderForAdapterPosition(position).itemView, position);
        ListView rows = ShadowDialog.getLatestDialog().findViewById(app.R.id.lv_items);
        // Clicks every row whose text matches, without stopping at the first. If no row matches,
        // nothing is clicked.
        for (int i = 0; i < rows.getCount(); i++) {
            if (shell.getString(text).equals(((ui.dialog.DialogBuilder.Item) rows.getItemAtPosition(i)).getText())) {
                shadowOf(rows).performItemClick(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void tabMenuOpensNewTabsBesideATabAndEditsItsAddress() {
        Shell shell = Robolectric.buildActivity(Shell.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        BrowserFragment browser = shell.findBrowserFragment();
        browser.onUrlInput(base + "/one");
        browser.openUrl(base + "/two");
        browser.openUrl(base + "/three");

        // Adding to the left of position 1 inserts before /two, which moves /two to index 2 and
        // selects the new tab at index 1.
        tabMenu(shell, browser, 1, res.StringRes.menu_add_left);
        assertEquals(4, browser.getTabCount());
        assertEquals(base + "/two", browser.getTabs().get(2).getCurrentUrl());
        assertEquals(1, browser.getSelectedTabIndex());
        // Adding to the right of /two at index 2 inserts at 3, which pushes /three to index 4 and
        // selects index 3.
        tabMenu(shell, browser, 2, res.StringRes.menu_add_right);
        assertEquals(5, browser.getTabCount());
        assertEquals(base + "/two", browser.getTabs().get(2).getCurrentUrl());
        assertEquals(base + "/three", browser.getTabs().get(4).getCurrentUrl());
        assertEquals(3, browser.getSelectedTabIndex());

        // Closing another tab in the panel keeps the shown tab, and the panel drops just that row.
        app.tabs.TabController shown = browser.getCurrentTab();
        browser.tabCountView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PlaylistFragment panel = (PlaylistFragment) shell.getSupportFragmentManager().findFragmentByTag(PlaylistFragment.class.getName());
        RecyclerView list = panel.recyclerView;
        RecyclerView.ViewHolder closed = list.findViewHolderForAdapterPosition(1);
        ((app.drag.TabItemView) closed.itemView).getCloseView().performClick();
        assertEquals(shown, browser.getCurrentTab());
        // The closed holder reports NO_POSITION once the adapter has removed its item.
        assertEquals(RecyclerView.NO_POSITION, closed.getBindingAdapterPosition());
        RecyclerView.ViewHolder picked = list.findViewHolderForAdapterPosition(0);
        panel.onItemClicked(picked.itemView, 0);
        // Row 0 keeps its position after the click; the selection itself is applied only after the
        // looper idles.
        assertEquals(0, picked.getBindingAdapterPosition());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, browser.getSelectedTabIndex());

        // Editing the address keeps the selected tab and opens the URL input fragment, which is
        // found by its class-name tag.
        tabMenu(shell, browser, 0, res.StringRes.menu_edit);
        assertEquals(0, browser.getSelectedTabIndex());
        app.browser.urlbar.UrlInputFragment bar = (app.browser.urlbar.UrlInputFragment) shell.getSupportFragmentManager().findFragmentByTag(app.browser.urlbar.UrlInputFragment.class.getName());
        assertTrue(bar != null);
        // Closed again, so its suggestion lookup ends with it and posts nothing into the next test.
        bar.onBackdropClick(null);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
