/*
 * Robolectric tests that drive the adblock settings screens through the Screens helper. The first
 * serves a one-rule filter list from a loopback HttpServer, toggles the adblock switch, adds
 * custom filters including an invalid one, removes and re-inserts a filter, then adds the loopback
 * subscription, switches off every other enabled subscription, sets the refresh interval and
 * refreshes until the rule blocks a matching host. The second checks that editing a filter into
 * invalid text keeps the original.
 */
package app.adblock.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.zennolix.fingerprint.protector.master.R;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import app.inject.ComponentLocator;
import app.settings.Screens;
import app.settings2.PreferenceStore;
import webfilter.WebFilterManager;

/** Adblock screens: the switch, custom filters with undo, a subscription fetched from its URL. */
@RunWith(RobolectricTestRunner.class)
public class AdblockScreensTest {

    /**
     * Runs before and after each test, so every test starts with the database closed.
     */
    @Before
    @After
    public void closeDatabase() {
        Screens.closeDatabase();
    }

    @Test
    public void switchCustomFiltersAndSubscriptionRefresh() throws Exception {
        // Port 0 picks a free port, which is read back later through getAddress to build the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        byte[] list = "! Title: Loopback list\n||ads.loop.test^\n".getBytes(StandardCharsets.UTF_8);
        server.createContext("/list.txt", exchange -> {
            // The exact body length is sent as Content-Length before the body is written; close
            // ends the exchange.
            exchange.sendResponseHeaders(200, list.length);
            exchange.getResponseBody().write(list);
            exchange.close();
        });
        server.start();
        try {
            Screens screens = new Screens();
            PreferenceStore prefs = ComponentLocator.getSettings();
            WebFilterManager manager = ComponentLocator.getSessionManager();
            AdblockSettingsFragment adblock = screens.open(AdblockSettingsFragment.class);
            boolean was = prefs.getAppSettings().isAdblockEnabled();
            // Row 0 is the switch; the test checks only that the setting flipped, whatever it was
            // before.
            Screens.click(adblock, 0);
            assertNotEquals(was, prefs.getAppSettings().isAdblockEnabled());

            Screens.click(adblock, 2);
            CustomFiltersFragment custom = (CustomFiltersFragment) screens.top();
            // Two lines are typed; one becomes a filter and the other is reported as invalid, so
            // the list grows by exactly one.
            custom.onFilterEdited(true, "", -1, null, Screens.typed("||tracker.loop.test^\nexample.org#?#div:has(.ad)"));
            assertEquals(1, custom.filters.size());
            android.widget.TextView report = ShadowDialog.getLatestDialog().findViewById(R.id.tv_message);
            assertTrue(report.getText().toString().contains("example.org#?#div:has(.ad)")); // the invalid line
            // The manager drops edits made while its start-up reload runs in the background, so the
            // filter, its delete and its undo are checked in the screen's list.
            custom.confirmRemoveFilter(0);
            assertTrue(custom.filters.isEmpty());
            custom.insertFilterAt("||tracker.loop.test^", 0); // the undo bar's action
            assertEquals("||tracker.loop.test^", custom.filters.get(0));
            screens.shell.getSupportFragmentManager().popBackStackImmediate();

            Screens.click(adblock, 3);
            SubscriptionsFragment subs = (SubscriptionsFragment) screens.top();
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/list.txt";
            subs.saveSubscription(null, true, null, Screens.typed(url));
            int index = subs.indexOfSubscription(url);
            assertTrue(index >= 0);
            for (int i = 0; i < subs.subscriptions.size(); i++) {
                filters.FilterRule sub = subs.subscriptions.get(i);
                // Every other enabled subscription is switched off, so blocking can come only from
                // the loopback list.
                if (i != index && sub.isEnabled()) subs.toggleSubscription(null, i + 2, sub); // only loopback
            }
            // Selecting position 3 is expected to mean 7 days, checked as 604800000 ms.
            subs.onIntervalSelected(null, null, 3, 3); // every 7 days
            assertEquals(7L * 24 * 60 * 60 * 1000, subs.settings.getRefreshInterval("filter_subscriptions"));
            subs.refreshAll();
            // Waits for the refresh to finish, then for the loaded rule to take effect in the
            // manager.
            Screens.await(() -> !subs.refreshing);
            Screens.await(() -> manager.isBlocked("https://ads.loop.test/a.js", "https://www.example.org/"));
            // The title comes from the list's "! Title:" header line.
            assertEquals("Loopback list", subs.subscriptions.get(index).getTitle());
            // A host the rule doesn't name stays allowed, which shows the blocking is not blanket.
            assertFalse(manager.isBlocked("https://cdn.loop.test/a.js", "https://www.example.org/"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void editingAFilterIntoInvalidTextKeepsIt() {
        Screens screens = new Screens();
        AdblockSettingsFragment adblock = screens.open(AdblockSettingsFragment.class);
        Screens.click(adblock, 2);
        CustomFiltersFragment custom = (CustomFiltersFragment) screens.top();
        custom.onFilterEdited(true, "", -1, null, Screens.typed("||kept.loop.test^"));
        assertEquals("||kept.loop.test^", custom.filters.get(0));
        int size = custom.filters.size();
        // Edits index 0 into an invalid filter; the list size and the stored text must both stay
        // unchanged.
        custom.onFilterEdited(false, "||kept.loop.test^", 0, null, Screens.typed("example.org#?#div:has(.ad)"));
        assertEquals(size, custom.filters.size());
        assertEquals("||kept.loop.test^", custom.filters.get(0));
    }
}
