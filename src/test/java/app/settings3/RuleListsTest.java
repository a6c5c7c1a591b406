/*
 * Robolectric tests for the settings3 rule lists. Before each test, a rule entry with a typed user
 * agent is saved for SITE through the app-lock manager. ownAgent reports whether a page of that
 * site, passed through applyPageSettings, ends up with AGENT. checkList adds the site through a
 * list's add dialog, switches it through its row's choice dialog and deletes it, checking ownAgent
 * after each step. The page-mode test compares the menu sheet's page-mode item before and after a
 * mode is picked.
 */
package app.settings3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.zennolix.fingerprint.protector.master.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.browser.web.BrowserWebClient;
import app.files.UserAgentUtils;
import app.inject.ComponentLocator;
import app.settings.Screens;
import app.tab.ConfigurableWebView;
import configdata.RuleEntry;
import fragment.RecyclerFragment;

/**
 * The rule lists whose rules the browser reads (each site's on/off value: the rewrite rules and
 * the global toggle's exceptions): a site added, switched and removed through the list's own
 * dialogs turns its own page settings (here its own user agent) on and off in the browser.
 * The page mode picked in its list shows in the browser's menu. The other lists' rules and
 * switches are read by no browser code.
 */
@RunWith(RobolectricTestRunner.class)
public class RuleListsTest {
    /**
     * rowOf finds the added row by this label, so it must equal the text typed into the add
     * dialog.
     */
    static final String SITE = "www.example.org";
    static final String AGENT = "RuleListsTest/1.0";
    Screens screens;

    @Before
    public void siteWithItsOwnUserAgentSwitchedOff() {
        screens = new Screens();
        RuleEntry site = new RuleEntry();
        site.setUserAgentId(UserAgentUtils.ID_TYPED);
        site.setUserAgent(AGENT);
        // Saving the entry alone does not make the agent apply: checkList first asserts ownAgent
        // is false, so the list's rule decides.
        ComponentLocator.getAppLockManager().save(SITE, site);
    }

    @After
    public void closeDatabase() {
        Screens.closeDatabase();
    }

    @Test
    public void rewriteRuleAddedChangedRemovedReachesThePage() {
        RuleListFragment list = screens.open(RuleListFragment.class);
        // await polls until the view model's rules are non-null, idling the looper meanwhile, so
        // rows exist before they are tapped.
        checkList(list, () -> list.viewModel.getRules() != null);
    }

    @Test
    public void globalToggleExceptionAddedChangedRemovedReachesThePage() {
        GlobalToggleFragment list = screens.open(GlobalToggleFragment.class);
        checkList(list, () -> list.viewModel.getRules() != null);
    }

    @Test
    public void pageModePickedShowsInTheBrowserMenu() {
        // The page-mode item starts unchecked, so true after the pick shows the change reached the
        // menu.
        assertFalse(menuPageMode());
        PageListSimpleFragment list = screens.open(PageListSimpleFragment.class);
        pick(list, 0, 1); // the mode row: "block"
        assertEquals(2, ComponentLocator.getSettings().getAppSettings().getMode());
        // Popping the list puts the browser back on top before its menu button is clicked.
        screens.shell.getSupportFragmentManager().popBackStackImmediate();
        assertTrue(menuPageMode());
    }

    boolean menuPageMode() {
        // The click adds the sheet under its class name as tag, and idling commits it. After
        // reading the item, the sheet is dismissed and idled away so the next call starts with no
        // sheet.
        screens.shell.findBrowserFragment().menuButton.performClick();
        Screens.idle();
        app.menu.MenuSheetFragment sheet = (app.menu.MenuSheetFragment) screens.shell.getSupportFragmentManager()
                .findFragmentByTag(app.menu.MenuSheetFragment.class.getName());
        boolean checked = sheet.findItemById(app.menu.BrowserMenus.PAGE_MODE).isChecked();
        sheet.dismiss();
        Screens.idle();
        return checked;
    }

    /** Adds the site from the add dialog, switches it on, off and on from its row, deletes it. */
    void checkList(RecyclerFragment list, java.util.function.BooleanSupplier loaded) {
        assertFalse(ownAgent());
        Screens.await(loaded);
        // The list's switch (row 0) says how a new site is added: on adds it switched off.
        boolean switchOn = ((app.list.CheckableActionItem) items(list).get(0)).isChecked();
        Screens.click(list, 1); // the add row
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) Screens.find(add.getWindow().getDecorView(), v -> v instanceof EditText)).setText(SITE);
        // The site is typed into the first EditText in the dialog's view tree; tv_positive
        // confirms it.
        add.findViewById(R.id.tv_positive).performClick();
        Screens.idle();
        // Rows 0 and 1 are the switch and the add row, so the site's row must be at index 2 or
        // later.
        int row = rowOf(list);
        assertTrue("site listed", row > 1);
        // The added rule applies exactly when the list's switch was off.
        assertEquals("added rule", !switchOn, ownAgent());

        pick(list, row, 0); // first choice: on
        assertTrue("rule switched on", ownAgent());
        pick(list, row, 1); // second choice: off
        assertFalse("rule switched off", ownAgent());
        // Switching back on means the delete below starts from a rule that applies, so false
        // afterwards comes from removing it.
        pick(list, row, 0);
        assertTrue(ownAgent());

        Screens.click(list, row);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_neutral).performClick(); // delete
        Screens.idle();
        assertFalse("removed rule no longer applies", ownAgent());
        assertEquals(-1, rowOf(list));
        // Deleting the row removes only the list's rule; the saved site entry still holds AGENT.
        assertEquals(AGENT, ComponentLocator.getAppLockManager().find(SITE).getUserAgent(null));
    }

    static void pick(RecyclerFragment list, int row, int choice) {
        Screens.click(list, row);
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.lv_items);
        // The click uses the adapter's view for the choice, with position and id both equal to the
        // choice index.
        choices.performItemClick(choices.getAdapter().getView(choice, null, choices), choice, choice);
        Screens.idle();
    }

    static java.util.List<?> items(RecyclerFragment list) {
        // These items include the switch and add rows, so their indexes match the row positions
        // that click uses.
        return ((adapter2.MultiTypeAdapter) list.recyclerView.getAdapter()).getItems();
    }

    static int rowOf(RecyclerFragment list) {
        // The items are read again on every pass; -1 means no ActionItem2 is labelled SITE.
        for (int i = 0; i < items(list).size(); i++) {
            Object item = items(list).get(i);
            if (item instanceof app.list.ActionItem2 && SITE.equals(((app.list.ActionItem2) item).getLabel())) return i;
        }
        return -1;
    }

    /** Whether a page of the site loads with the site's own user agent. */
    boolean ownAgent() {
        // A new page each time means no setting left from an earlier call affects the answer.
        ConfigurableWebView page = new ConfigurableWebView(screens.shell);
        new BrowserWebClient(ComponentLocator.getAppLockManager(), ComponentLocator.getSettings(), null)
                .applyPageSettings(page, "https://" + SITE + "/page");
        return AGENT.equals(page.getSettings().getUserAgentString());
    }
}
