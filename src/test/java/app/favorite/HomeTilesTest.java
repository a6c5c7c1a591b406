/*
 * Drives the home tile grid inside PagerFragment against the shared tile store. Three tiles are
 * seeded, one is removed and then restored with the undo button, and one is edited on the pager's
 * edit page. Each step checks both the store and the grid's adapter or item list. Where the grid
 * or the store catches up later, the test waits with await instead of asserting at once.
 */
package app.favorite;

import static app.settings.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.inject.ComponentLocator;
import app.lock.data.AppDataSource;
import model2.HistoryItem;
import res.Ids;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import app.settings.Screens;

/** Home tiles: removed with undo, and edited with a title and URL on the tiles' second page. */
@RunWith(RobolectricTestRunner.class)
public class HomeTilesTest {

    @Before
    public void freshDatabase() {
        Screens.closeDatabase(); // the "via" handle is static: this test starts on its own data dir
    }

    /**
     * Returns the first fragment of the given type, or null, so callers assert that it is not
     * null.
     */
    private static <T> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    private static List<String> titles(List<HistoryItem> items) {
        List<String> titles = new ArrayList<>();
        for (HistoryItem item : items) titles.add(item.getTitle());
        return titles;
    }

    private static List<String> urls(AppDataSource tiles) {
        List<String> urls = new ArrayList<>();
        // Joins URL and title with a space, so one string checks both after an edit.
        for (HistoryItem tile : tiles.getLockedApps()) urls.add(tile.getUrl() + " " + tile.getTitle());
        return urls;
    }

    @Test
    public void removeUndoAndEdit() throws Exception {
        AppDataSource tiles = ComponentLocator.getSyncManager();
        tiles.clearAppCache(); // the store outlives a test in this process
        for (String name : new String[]{"Alpha", "Beta", "Gamma"}) {
            tiles.saveApp(new HistoryItem("https://" + name.toLowerCase() + ".example/", name));
        }
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PagerFragment pager = new PagerFragment();
        pager.setArguments(PagerFragment.newInstance(4, 0));
        // commitNow attaches the pager at once, and the idle then runs the main-thread work it
        // posted, such as adding its child fragments.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, pager).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        ItemGridFragment grid = find(pager.getChildFragmentManager(), ItemGridFragment.class);
        assertNotNull(grid);
        // The count is awaited rather than asserted, because the grid may not have loaded the
        // three tiles yet.
        await(() -> grid.adapter.getItemCount() == 3);

        // Position 1 is Beta, and removing it takes it out of the store at once.
        grid.onItemClick(null, 1); // the tile's remove button
        assertEquals(List.of("Alpha", "Gamma"), titles(tiles.getLockedApps()));
        assertEquals(2, grid.adapter.getItemCount());
        String undoText = activity.getString(res.StringRes.undo);
        // Searches the content view for a Button whose text is the undo string.
        Button undo = (Button) Screens.find(activity.findViewById(android.R.id.content), v -> v instanceof Button && undoText.contentEquals(((Button) v).getText()));
        assertNotNull(undo);
        undo.performClick();
        assertEquals(3, tiles.getLockedApps().size());
        // Undo puts Beta back at its old position rather than at the end.
        assertEquals("Beta", grid.items.get(1).getTitle());

        // Tapping a tile opens it on the edit page; saving brings it back to the grid.
        grid.onItemSelected(null, 2);
        shadowOf(Looper.getMainLooper()).idle();
        NewFavoriteFragment edit = find(pager.getChildFragmentManager(), NewFavoriteFragment.class);
        assertNotNull(edit);
        View page = edit.requireView();
        assertEquals("Gamma", ((EditText) page.findViewById(Ids.editTitle)).getText().toString());
        ((EditText) page.findViewById(Ids.editTitle)).setText("Gamma news");
        ((EditText) page.findViewById(Ids.editUrl)).setText("https://news.example/");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // a device's clock is past the double-tap guard
        page.findViewById(Ids.btnSave).performClick();
        // The saved row is awaited because it does not appear in the store at once.
        await(() -> urls(tiles).contains("https://news.example/ Gamma news"));
        // Three tiles remain, so the edit replaced Gamma rather than adding a fourth tile.
        assertEquals(3, urls(tiles).size());
        assertEquals("Gamma news", grid.items.get(2).getTitle());
    }
}
