/*
 * Two Robolectric tests that tap settings rows by fixed index through Screens. They check which
 * screen lands on top and what the stored preferences say. For JavaScript, a fresh
 * ConfigurableWebView is passed through BrowserWebClient.applyPageSettings and its WebSettings are
 * read. Reordering any list's rows changes which screen or value a click reaches.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.TypedArray;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.adblock.ui.AdblockSettingsFragment;
import app.browser.web.BrowserWebClient;
import app.inject.ComponentLocator;
import app.settings2.PreferenceStore;
import app.tab.ConfigurableWebView;

/** Settings lists: rows open their screens or flip their value, and the browser's page setup reads it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsListsTest {

    /**
     * JUnit runs this after every test, including failed ones.
     */
    @After
    public void closeDatabase() {
        Screens.closeDatabase();
    }

    @Test
    public void rowsOpenScreensAndFlippedValuesReachThePages() {
        Screens screens = new Screens();
        PreferenceStore prefs = ComponentLocator.getSettings();
        // JavaScript starts enabled, so a single tap on the advanced screen's row 0 proving false
        // shows the value was flipped.
        assertTrue(prefs.loadSettings().isJavaScriptEnabled());

        SettingsFragment root = screens.open(SettingsFragment.class);
        Screens.click(root, 3); // advanced
        AdvancedSettingsFragment advanced = (AdvancedSettingsFragment) screens.top();
        Screens.click(advanced, 0); // JavaScript
        assertFalse(prefs.loadSettings().isJavaScriptEnabled());

        // A fresh page with no earlier settings shows only what applyPageSettings sets from the
        // stored preferences.
        ConfigurableWebView page = new ConfigurableWebView(screens.shell);
        new BrowserWebClient(ComponentLocator.getAppLockManager(), prefs, null)
                .applyPageSettings(page, "https://www.example.org/");
        assertFalse(page.getSettings().getJavaScriptEnabled());

        // Popping the advanced screen puts root back on top; the root reference is still the same
        // list, so its rows can be tapped again.
        screens.shell.getSupportFragmentManager().popBackStackImmediate();
        Screens.click(root, 4); // user scripts
        assertTrue(screens.top() instanceof app.scripts.ui.ScriptListFragment);
        screens.shell.getSupportFragmentManager().popBackStackImmediate();
        Screens.click(root, 0); // general
        GeneralSettingsFragment general = (GeneralSettingsFragment) screens.top();
        Screens.click(general, 0); // ad blocking
        assertTrue(screens.top() instanceof AdblockSettingsFragment);
        screens.shell.getSupportFragmentManager().popBackStackImmediate();
        // Popping the ad-block screen returns the same GeneralSettingsFragment instance, so the
        // back stack kept it.
        assertEquals(general, screens.top());
    }

    @Test
    public void darkThemeDarkensTheBrowserAndOptionWidensTheHomeTiles() {
        Screens screens = new Screens();
        SettingsListFragment list = screens.open(SettingsListFragment.class);
        Screens.click(list, 0); // theme
        ListView themes = ShadowDialog.getLatestDialog().findViewById(app.R.id.lv_items);
        // The click uses the adapter's view for row 2, with position and id both 2; idling then
        // lets the dialog's handler store the choice.
        themes.performItemClick(themes.getAdapter().getView(2, null, themes), 2, 2); // Dark
        Screens.idle();
        // A second Screens builds a new Shell, so the theme read here is the one a fresh start
        // applies from the saved choice. The default of true is used if isLightTheme is missing,
        // so false means the attribute is set and says dark.
        TypedArray restarted = new Screens().shell.getTheme().obtainStyledAttributes(new int[]{android.R.attr.isLightTheme});
        assertFalse("the browser starts dark", restarted.getBoolean(0, true));
        restarted.recycle();

        // The option starts off, so after row 1 of the same list is tapped, true shows the flip.
        assertFalse(ComponentLocator.getSettings().getLayoutOptions().isFullWidth());
        Screens.click(list, 1); // the option
        assertTrue("what the home tiles' grid reads", ComponentLocator.getSettings().getLayoutOptions().isFullWidth());
    }
}
