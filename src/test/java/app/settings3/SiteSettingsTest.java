/*
 * One Robolectric test that adds a site through WebsiteListFragment, turns on its own settings in
 * DeviceSettingsFragment, and picks a built-in user agent. It then leaves the screen, which saves.
 * Using applyPageSettings on fresh pages, it checks that pages of that host get the agent and
 * another host's pages do not. Finally, removing the site from the list deletes its stored entry,
 * and its pages lose the agent.
 */
package app.settings3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.zennolix.fingerprint.protector.master.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.browser.web.BrowserWebClient;
import app.inject.ComponentLocator;
import app.settings.Screens;
import app.settings.WebsiteListFragment;
import app.settings.WebsiteSettingsFragment;
import app.tab.ConfigurableWebView;

/** Site settings: a site added from the website list gets its own user agent, which its pages get. */
@RunWith(RobolectricTestRunner.class)
public class SiteSettingsTest {

    @After
    public void closeDatabase() {
        Screens.closeDatabase();
    }

    @Test
    public void siteAddedWithOwnUserAgentReachesItsPages() {
        Screens screens = new Screens();
        WebsiteSettingsFragment website = screens.open(WebsiteSettingsFragment.class);
        Screens.click(website, 0);
        WebsiteListFragment sites = (WebsiteListFragment) screens.top();
        sites.onUrlEntered(null, Screens.typed("https://www.example.org/path"));
        Screens.idle();
        DeviceSettingsFragment site = (DeviceSettingsFragment) screens.top();
        assertEquals("www.example.org", site.domain);
        // Waits until the settings rows have loaded, so row 2, the user-agent picker, exists
        // before it is tapped.
        Screens.await(() -> site.adapter.getItemCount() > 2);

        Screens.click(site, 0); // own settings on
        // Turning own settings on completes later, so the test waits for isEnabled before using
        // the picker.
        Screens.await(() -> site.settings.isEnabled());
        Screens.click(site, 2); // user agent picker: the global one, the built-in ones, a custom one
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.lv_items);
        // The last choice whose text has the searched word wins. Asserting iphone > 0 rules out
        // row 0, the global agent.
        int iphone = -1;
        for (int i = 0; i < choices.getAdapter().getCount(); i++) {
            if (String.valueOf(choices.getAdapter().getItem(i)).contains("iPhone")) iphone = i;
        }
        assertTrue(iphone > 0);
        choices.performItemClick(choices.getAdapter().getView(iphone, null, choices), iphone, iphone);
        Screens.idle();
        screens.shell.getSupportFragmentManager().popBackStackImmediate(); // leaving saves
        Screens.idle();

        // Back on the list, the added host appears among its items.
        assertTrue(sites.adapter.items.contains("www.example.org"));
        assertNotNull(ComponentLocator.getAppLockManager().find("www.example.org"));
        ConfigurableWebView page = new ConfigurableWebView(screens.shell);
        new BrowserWebClient(ComponentLocator.getAppLockManager(), ComponentLocator.getSettings(), null)
                .applyPageSettings(page, "https://www.example.org/other");
        // The actual agent string is the failure message, so a mismatch shows what the page got.
        assertTrue(page.getSettings().getUserAgentString(), page.getSettings().getUserAgentString().contains("iPhone"));
        ConfigurableWebView elsewhere = new ConfigurableWebView(screens.shell);
        new BrowserWebClient(ComponentLocator.getAppLockManager(), ComponentLocator.getSettings(), null)
                .applyPageSettings(elsewhere, "https://www.example.net/");
        // String.valueOf turns a null agent into "null", which lacks the word, so a null agent
        // also passes.
        assertTrue(!String.valueOf(elsewhere.getSettings().getUserAgentString()).contains("iPhone"));

        // Removing the host by its list index deletes the stored entry too, so find returns null.
        sites.removeItem(sites.adapter.items.indexOf("www.example.org"));
        assertNull(ComponentLocator.getAppLockManager().find("www.example.org"));
        ConfigurableWebView after = new ConfigurableWebView(screens.shell);
        new BrowserWebClient(ComponentLocator.getAppLockManager(), ComponentLocator.getSettings(), null)
                .applyPageSettings(after, "https://www.example.org/other");
        assertTrue(!String.valueOf(after.getSettings().getUserAgentString()).contains("iPhone"));
    }
}
