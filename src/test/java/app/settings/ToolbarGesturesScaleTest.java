/*
 * Robolectric tests for toolbar and gesture settings and for the text scale. The first test picks
 * a swipe action through ActionListFragment and ItemPickerFragment, and a scale through the dialog
 * in GeneralSettingsFragment. It checks PreferenceStore and the text zoom that applyPageSettings
 * gives a fresh page. The other two tests set the preferences directly and give the current tab a
 * two-entry history on the shadow WebView. They then send synthetic touch events to the toolbar's
 * parent, or a long press to the forward button, and count the goBack and reload calls the shadow
 * records.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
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
import app.list.CheckItem;
import app.settings2.PreferenceStore;
import app.tab.ConfigurableWebView;

/** Toolbar buttons and swipe gestures picked and saved; the text scale picked, saved and given to pages. */
@RunWith(RobolectricTestRunner.class)
public class ToolbarGesturesScaleTest {

    @After
    public void closeDatabase() {
        Screens.closeDatabase();
    }

    @Test
    public void swipeActionAndTextScaleArePickedAndSaved() {
        Screens screens = new Screens();
        PreferenceStore prefs = ComponentLocator.getSettings();
        GeneralSettingsFragment general = screens.open(GeneralSettingsFragment.class);

        Screens.click(general, 3); // toolbar buttons and gestures
        ActionListFragment actions = (ActionListFragment) screens.top();
        // The click handler is called directly for slot 5 rather than through a row tap. Idling
        // commits the navigation to the picker.
        actions.new ActionClickHandler().onItemClick(5); // the swipe-right slot
        Screens.idle();
        ItemPickerFragment picker = (ItemPickerFragment) screens.top();
        int position = -1;
        // This finds the row of the CheckItem whose id is 7; if several match, the last wins, and
        // if none match, position stays -1. Asserting position > 0 also rules out row 0.
        for (int i = 0; i < picker.adapter.getItems().size(); i++) {
            Object item = picker.adapter.getItems().get(i);
            if (item instanceof CheckItem && ((CheckItem) item).getId() == 7) position = i;
        }
        assertTrue(position > 0);
        Screens.click(picker, position);
        // Back is clicked with a null view. The asserts after it show the choice was stored and
        // the picker left, with the actions list on top again.
        picker.onBackClick(null);
        Screens.idle();
        assertEquals(7, prefs.getSwipeRightAction());
        assertEquals(actions, screens.top());

        screens.shell.getSupportFragmentManager().popBackStackImmediate();
        Screens.click(general, 2); // text scale
        ListView sizes = ShadowDialog.getLatestDialog().findViewById(R.id.lv_items);
        // The dialog's rows are taken to follow SCALES order, so the array index of 150 is also
        // its row. binarySearch needs SCALES sorted ascending and returns a negative index if 150
        // is absent.
        int at = java.util.Arrays.binarySearch(GeneralSettingsFragment.SCALES, 150);
        sizes.performItemClick(sizes.getAdapter().getView(at, null, sizes), at, at);
        Screens.idle();
        assertEquals(150, prefs.getScalePercent());
        ConfigurableWebView page = new ConfigurableWebView(screens.shell);
        new BrowserWebClient(ComponentLocator.getAppLockManager(), prefs, null)
                .applyPageSettings(page, "https://www.example.org/");
        // The stored percent reaches the page unchanged as WebSettings text zoom.
        assertEquals(150, page.getSettings().getTextZoom());
    }

    @Test
    public void toolbarSwipeAndLongPressRunTheirActionsOnThePage() {
        Screens screens = new Screens();
        PreferenceStore prefs = ComponentLocator.getSettings();
        prefs.setSwipeRightAction(7); // go back
        prefs.setRightButtonAction(5); // reload
        app.browser3.BrowserFragment browser = pageWithHistory(screens);
        android.webkit.WebView view = browser.getCurrentTab().getCurrentWebView();

        // a finger drawn across the bar, all the way right
        swipeRight(browser, 25, 20, 605);
        // The swipe goes down at x 5, then moves at x 25, 45, …, 605: (605 − 25) / 20 = 29 steps,
        // so 30 move events, and lifts at 605, 600 px to the right.
        assertEquals(1, org.robolectric.Shadows.shadowOf(view).getGoBackInvocations());

        // performLongClick returns true only when a long-click listener handled the press. Here
        // that handler runs the right-button action set above, and the shadow counts the reload.
        assertTrue(browser.forwardButton.performLongClick());
        assertEquals(1, org.robolectric.Shadows.shadowOf(view).getReloadInvocations());
    }

    @Test
    public void toolbarSwipeOfMostOfTheWayRunsItsAction() {
        Screens screens = new Screens();
        PreferenceStore prefs = ComponentLocator.getSettings();
        prefs.setSwipeRightAction(7); // go back
        app.browser3.BrowserFragment browser = pageWithHistory(screens);
        android.webkit.WebView view = browser.getCurrentTab().getCurrentWebView();

        // a finger drawn right across about nine tenths of the swipe distance (300 px)
        swipeRight(browser, 10, 5, 280);
        // Down at x 5, moves at 10, 15, …, 280 (55 events), lift at 280: the finger travels 275
        // px, about 0.92 of 300, and this still goes back once.
        assertEquals(1, org.robolectric.Shadows.shadowOf(view).getGoBackInvocations());
    }

    /** The browser on page "one" with "two" in its history, so it can go back. */
    private static app.browser3.BrowserFragment pageWithHistory(Screens screens) {
        app.browser3.BrowserFragment browser = screens.shell.findBrowserFragment();
        // The URL is loaded into the current tab. The two entries pushed on the shadow then give
        // its web view a page to go back to.
        browser.onUrlInput("http://127.0.0.1:8/one");
        android.webkit.WebView view = browser.getCurrentTab().getCurrentWebView();
        org.robolectric.Shadows.shadowOf(view).pushEntryToHistory("http://127.0.0.1:8/one");
        org.robolectric.Shadows.shadowOf(view).pushEntryToHistory("http://127.0.0.1:8/two");
        return browser;
    }

    /** A finger put down on the toolbar at x 5, moved right from {@code first} by {@code step} and lifted at {@code end}. */
    private static void swipeRight(app.browser3.BrowserFragment browser, int first, int step, int end) {
        // The events go to the toolbar's parent, the view whose touch handling decides the swipe.
        android.view.View bar = (android.view.View) browser.toolbar.getParent();
        // All events share down time t. Each move's event time is t plus its x, so time grows with
        // position, and the up comes at t + 700. The whole gesture therefore lasts 700 ms whatever
        // the step.
        long t = android.os.SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
        for (int x = first; x <= end; x += step) {
            bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + x, android.view.MotionEvent.ACTION_MOVE, x, 5, 0));
        }
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 700, android.view.MotionEvent.ACTION_UP, end, 5, 0));
    }
}
