/*
 * Hosts real screens in a Robolectric activity and drives the shared widgets through them: the
 * sync-content choice dialog on the feedback screen, the bookmark list's rows, sticky list and
 * action bar under the tabs screen, the style rows under the homepage's text tab, and the
 * swipe-back layout around the adblock settings. host attaches a fragment to a bare
 * FragmentActivity and drains the main looper so its views exist. layOut forces a fixed 480 by
 * 1600 measure and layout, so RecyclerViews create rows and views get real sizes. Every test
 * starts and ends with the static database handle closed.
 */
package ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import app.bookmark2.BookmarkItem;
import app.bookmark2.BookmarkStore2;
import app.bookmarks.BookmarksFragment;
import app.browser.HomepageFragment;
import app.history2.TabsFragment;
import app.inject.ComponentLocator;
import app.settings.Screens;
import app.settings2.PreferenceStore;
import app.style.TextFragment;
import feedback.ui.FeedbackFragment;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import res.Ids;
import sync.WebDavBundles;
import sync.WebDavConfig;

/** The shared dialog, action bar, sticky list, swipe-back layout and item rows, worked through the screens that use them. */
@RunWith(RobolectricTestRunner.class)
public class SharedPiecesTest {

    @Before @After
    public void freshDatabase() {
        Screens.closeDatabase(); // a static handle: each test opens its own data dir's database
    }

    /**
     * Adds the screen with commitNow, so its view is created before this returns. It then idles
     * the main looper so work posted while the screen was being created has run before the test
     * looks at it.
     */
    static FragmentActivity host(Fragment screen) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void syncContentChoicesReachTheFeedbackScreen() {
        // Cleared before the screen is created, so the state read below starts from the dialog
        // result this test feeds in.
        ComponentLocator.getSyncManager().clearAppCache();
        FeedbackFragment screen = new FeedbackFragment();
        host(screen);
        // Feeds the screen a sync-dialog result under the key it answers to, with the
        // configuration packed by WebDavBundles as a Bundle, as if the WebDAV dialog had returned
        // it.
        screen.onSyncDialogResult(null, null, "syncingDialogResult",
                WebDavBundles.toBundle(new WebDavConfig("http://127.0.0.1:1/", "u", "p", false, "/n")));
        assertEquals(112, screen.syncManager.getCurrent().getState()); // all three kinds: 64 | 16 | 32

        // showSyncOptions(0) opens the choice dialog, and its list is then read from the latest
        // dialog Robolectric recorded.
        screen.showSyncOptions(0);
        ListView kinds = ShadowDialog.getLatestDialog().findViewById(app.R.id.lv_items);
        assertEquals(3, kinds.getCount());
        shadowOf(kinds).performItemClick(1); // the second kind unticked
        // The positive button applies the ticked kinds; idling the looper lets any posted update
        // finish before the state is read.
        ShadowDialog.getLatestDialog().findViewById(app.R.id.tv_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Unticking the second of the three kinds drops its bit: 112 minus 16 is 96, which is 64 |
        // 32.
        assertEquals(64 | 32, screen.syncManager.getCurrent().getState());
    }

    @Test
    public void bookmarkRowsShowAndTheActionBarAnswers() throws Exception {
        // The store is taken from the locator and emptied, both items and folders, so exactly the
        // two items saved below can appear as rows.
        BookmarkStore2 store = ComponentLocator.getBillingClient();
        store.clearItems(); // the store outlives a test in this process
        store.clearFolders();
        store.saveItem(BookmarkItem.create("a", "https://alpha.example/", "Alpha docs"));
        store.saveItem(BookmarkItem.create("z", "https://zeta.example/", "Zeta news"));
        TabsFragment tabs = new TabsFragment();
        // The arguments are set before hosting; the test then expects a BookmarksFragment among
        // the tabs screen's child fragments.
        tabs.setArguments(TabsFragment.createArgs(false, 1));
        host(tabs);
        BookmarksFragment screen = null;
        // If several BookmarksFragments are found, the last one wins; if none is found, the test
        // fails at assertNotNull.
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (f instanceof BookmarksFragment) screen = (BookmarksFragment) f;
        }
        assertNotNull(screen);
        RecyclerView list = screen.recyclerView;
        // Screens.await repeats the lay-out and the count check until both saved items have rows;
        // laying out the root on each pass lets the RecyclerView attach its children.
        Screens.await(() -> { layOut(list.getRootView()); return list.getChildCount() == 2; });
        assertTrue(screen.stickyList.getHeight() > 0);

        // The edit action must have a width after layout. Clicking it must turn on selection mode,
        // after which select-all selects both rows.
        View edit = screen.actionBar.getItemView(Ids.action_edit);
        assertTrue(edit.getWidth() > 0);
        edit.performClick();
        assertTrue(screen.selectionTracker.isSelectionMode());
        screen.actionBar.getItemView(Ids.action_select_all).performClick();
        assertEquals(2, screen.selectionTracker.getSelectedCount());
    }

    @Test
    public void styleRowsShowAndATapReachesTheSetting() throws Exception {
        PreferenceStore settings = ComponentLocator.getSettings();
        HomepageFragment screen = new HomepageFragment();
        host(screen);
        // Tapping the text tab must add a TextFragment under the homepage; the looper runs a
        // second of delayed work before the child fragments are searched.
        screen.requireView().findViewById(Ids.tab_text).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        TextFragment text = null;
        for (Fragment f : screen.getChildFragmentManager().getFragments()) {
            if (f instanceof TextFragment) text = (TextFragment) f;
        }
        assertNotNull(text);
        RecyclerView rows = text.recycler;
        layOut(rows.getRootView());
        // After one 480 by 1600 layout, every style row must have a view, so the child count
        // equals the adapter's item count.
        assertEquals(text.adapter.getItemCount(), rows.getChildCount());
        // The blur flag is read before the click and compared after it, so the test holds
        // whichever value the stored style starts with.
        boolean blur = settings.getCustomStyle().isBlur();
        rows.getChildAt(0).performClick(); // the blur row
        assertEquals(!blur, settings.getCustomStyle().isBlur());
    }

    @Test
    public void aSwipeFromTheEdgeClosesTheScreen() {
        // The adblock settings screen must already have a width right after it is opened, and its
        // root view must be the swipe-back layout.
        Screens screens = new Screens();
        Fragment adblock = screens.open(app.adblock.ui.AdblockSettingsFragment.class);
        View swipe = adblock.requireView();
        assertTrue(swipe instanceof ui.widget.SwipeBackLayout);
        int w = swipe.getWidth(), y = swipe.getHeight() / 2;
        assertTrue(w > 0);
        // The gesture starts one pixel from the left edge. The moves go right in 20-pixel steps up
        // to twice the width, and each move's event time equals its x. For a width of 480, that is
        // 48 moves, from x = 20 to x = 960.
        swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, y, 0)); // at the left edge
        for (int x = 20; x <= 2 * w; x += 20) swipe.dispatchTouchEvent(MotionEvent.obtain(0, x, MotionEvent.ACTION_MOVE, x, y, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(0, 2 * w, MotionEvent.ACTION_UP, 2 * w, y, 0));
        // Screens.idle runs the pending close before the check, which only asks that the adblock
        // screen is no longer on top.
        Screens.idle();
        assertTrue(screens.top() != adblock);
    }

    /**
     * Measures the root at exactly 480 by 1600 and lays it out at the origin, giving every view a
     * size whatever the host window is.
     */
    static void layOut(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
    }
}
