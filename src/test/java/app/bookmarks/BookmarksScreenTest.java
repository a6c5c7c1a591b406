/*
 * Exercises BookmarksFragment as a child page of TabsFragment by calling its handlers directly.
 * The test sorts, opens folders, searches, selects, moves and deletes, then compares the titles
 * the view model publishes with the expected ones. Loading runs on a background scheduler, so
 * shown() reads the view model's current list and awaitShown() idles the main looper until that
 * list matches or 10 seconds pass. Each test starts with the database closed so that it opens
 * fresh, and travelWithTrains() also empties the store, which stays alive across tests.
 */
package app.bookmarks;

import static app.settings.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.bookmark2.BookmarkFolder;
import app.bookmark2.BookmarkItem;
import app.bookmark2.BookmarkStore2;
import app.history2.TabsFragment;
import app.inject.ComponentLocator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import app.settings.Screens;

import app.bookmark.FolderFragment;
import ui.dialog.DialogBuilder;
import util.FragmentNav;

/** Bookmarks screen: folders, sort by name, search, select many and move, delete an item and a folder. */
@RunWith(RobolectricTestRunner.class)
public class BookmarksScreenTest {

    @Before
    public void freshDatabase() {
        Screens.closeDatabase(); // the "via" handle is static: this test starts on its own data dir
    }
    /**
     * Set by openLibrary() or by the menu test; the helpers below read it.
     */
    private BookmarksFragment screen;

    private List<String> shown() {
        List<String> titles = new ArrayList<>();
        List<BookmarkData> items = screen.bookmarkViewModel.getItems().getValue();
        // A list that has not been published yet reads as no titles.
        if (items != null) for (BookmarkData data : items) titles.add(data.getTitle());
        return titles;
    }

    private void awaitShown(String... titles) throws InterruptedException {
        List<String> want = List.of(titles);
        // The wait is capped at 10 seconds, and the final assert then reports the mismatch.
        long end = System.currentTimeMillis() + 10000;
        while (!want.equals(shown()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10); // bounded wait on the background scheduler
        }
        assertEquals(want, shown());
    }

    /** The store emptied, then folder "Travel" holding the bookmark "Trains" (id "t"). */
    private static BookmarkFolder travelWithTrains(BookmarkStore2 store) {
        store.clearItems(); // the store outlives a test in this process
        store.clearFolders();
        BookmarkFolder travel = BookmarkFolder.createNew("Travel");
        assertTrue(store.saveFolder(travel));
        BookmarkItem trains = BookmarkItem.createWithTimestamps(null, "https://trains.example/", "Trains", travel.getId());
        trains.setId("t");
        assertTrue(store.saveItem(trains));
        return travel;
    }

    /** The bookmarks page of the tabs screen, as the library opens it. */
    private void openLibrary() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TabsFragment tabs = new TabsFragment();
        tabs.setArguments(TabsFragment.createArgs(false, 1));
        // commitNow adds the tabs screen at once, and the idle lets it create its child pages.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tabs).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (f instanceof BookmarksFragment) screen = (BookmarksFragment) f;
        }
        assertNotNull(screen);
    }

    @Test
    public void foldersSortSearchMoveAndDelete() throws Exception {
        BookmarkStore2 store = ComponentLocator.getBillingClient();
        BookmarkFolder travel = travelWithTrains(store);
        store.saveItem(BookmarkItem.create("z", "https://zeta.example/", "Zeta news"));
        store.saveItem(BookmarkItem.create("a", "https://alpha.example/", "Alpha docs"));

        openLibrary();
        // The three rows first appear in the store's default order, so only the count is awaited.
        await(() -> shown().size() == 3);
        screen.bookmarkViewModel.setSortOrder(2); // by name
        // The folder stays ahead of the bookmarks, which follow in name order.
        awaitShown("Travel", "Alpha docs", "Zeta news");

        List<BookmarkData> root = screen.bookmarkViewModel.getItems().getValue();
        // Opening the folder lists a ".." row first, which leads back up.
        screen.onItemClick(null, 0, root.get(0));
        awaitShown("..", "Trains");
        screen.onItemClick(null, 0, screen.bookmarkViewModel.getItems().getValue().get(0));
        awaitShown("Travel", "Alpha docs", "Zeta news");

        // Only "Zeta news" matches "news", so the folder is hidden as well.
        screen.searchField.setText("news");
        awaitShown("Zeta news");
        screen.searchField.setText("");
        awaitShown("Travel", "Alpha docs", "Zeta news");

        // Both bookmarks chosen and moved into the folder.
        screen.selectionTracker.setSelectionMode(true);
        // Rows 1 and 2 are "Alpha docs" and "Zeta news" in the sorted root list.
        screen.selectionTracker.selectRange(1, 2);
        Bundle destination = new Bundle();
        // "result_id" carries the chosen folder's id, in the form the destination picker returns
        // it.
        destination.putString("result_id", travel.getId());
        screen.onDestinationSelected("destination", destination);
        awaitShown("Travel");
        // The folder now holds Trains and the two moved bookmarks.
        assertEquals(3, store.getItemsIn(travel.getId()).size());

        // Deleting a bookmark, then the folder from its menu.
        screen.onMoveConfirmed(store.getItemByUrl("https://trains.example/"), null, null);
        await(() -> store.getItemByUrl("https://trains.example/") == null);
        // Deleting the folder also removes the bookmarks moved into it, as the last assert shows
        // for Zeta.
        screen.onConfirmDelete(travel, null, null);
        await(() -> store.getFolder(travel.getId()) == null);
        awaitShown();
        assertNull(store.getItemByUrl("https://zeta.example/"));
    }

    @Test
    public void selectAllInAFolderLeavesTheWayUpOut() throws Exception {
        BookmarkStore2 store = ComponentLocator.getBillingClient();
        BookmarkFolder travel = travelWithTrains(store);

        openLibrary();
        awaitShown("Travel");
        screen.onItemClick(null, 0, screen.bookmarkViewModel.getItems().getValue().get(0));
        awaitShown("..", "Trains");

        // Edit, select all, delete: only the bookmark goes, the ".." row is not selected.
        screen.onActionClick(null, screen.selectAllItem);
        screen.onActionClick(null, screen.moveItem);
        // One selected row, Trains, out of the two rows shown.
        assertEquals(1, screen.selectionTracker.getSelectedCount());
        screen.onDeleteConfirmed(null, null);
        await(() -> store.getItemByUrl("https://trains.example/") == null);
        // Only the bookmark was deleted; the folder it was opened from is still there.
        assertNotNull(store.getFolder(travel.getId()));
    }

    @Test
    public void addMenuFirstRowSaysWhatItOpens() {
        Screens screens = new Screens();
        // Opens the tabs screen through the browser fragment's navigation, which is how the app
        // reaches it.
        FragmentNav.navigate(screens.shell.findBrowserFragment(), TabsFragment.class, TabsFragment.createArgs(false, 1));
        Screens.idle();
        for (Fragment f : screens.top().getChildFragmentManager().getFragments()) {
            if (f instanceof BookmarksFragment) screen = (BookmarksFragment) f;
        }
        // The add menu is opened only after currentFolder.e() is non-null.
        await(() -> screen.bookmarkViewModel.currentFolder.e() != null);
        screen.showAddMenu();
        ListView menu = ShadowDialog.getLatestDialog().findViewById(app.R.id.lv_items);
        // The first row of the menu's list must read as the new_folder string.
        assertEquals(screens.shell.getString(app.R.string.new_folder), ((DialogBuilder.Item) menu.getItemAtPosition(0)).getText());
        shadowOf(menu).performItemClick(0);
        Screens.idle();
        // Clicking that row opens the folder editor on top.
        assertTrue(screens.top() instanceof FolderFragment);
    }
}
