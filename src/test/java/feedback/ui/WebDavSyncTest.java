/*
 * Runs WebDAV sync through FeedbackFragment against a live server on loopback. A dialog result
 * saves the account, and the test checks the in-memory config and that storages.txt holds the host
 * and folder but not the password. It then stores a bookmark, a home tile and a scale of 150,
 * pushes with fetchItems(2) and confirms settings.txt on the server with a Basic-auth request. It
 * clears the local data and pulls with fetchItems(1), which must bring all three back. The stores
 * are process-wide singletons from ComponentLocator, used under the names that locator gives them.
 */
package feedback.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import app.bookmark2.BookmarkItem;
import app.bookmark2.BookmarkStore2;
import app.inject.ComponentLocator;
import app.lock.data.AppDataSource;
import app.settings2.PreferenceStore;
import model2.HistoryItem;
import sync.SyncConfig;
import sync.WebDavBundles;
import sync.WebDavConfig;

import app.settings.Screens;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

/**
 * WebDAV sync from the sync screen: the account is saved with its credentials encrypted, then
 * bookmarks, home tiles and settings go up to the server and come back. The server is Debian's
 * rclone on loopback, started by .ci/run: rclone serve webdav DIR --addr 127.0.0.1:8078 --user sync --pass secret
 */
@RunWith(RobolectricTestRunner.class)
public class WebDavSyncTest {

    @Before
    public void freshState() {
        Screens.closeDatabase(); // the "via" handle is static: this test starts on its own data dir
    }
    /**
     * The loopback address and port rclone listens on, as started for this test.
     */
    private static final String DAV = "http://127.0.0.1:8078/";

    @Test
    public void accountSavedThenLibraryGoesUpAndComesBack() throws Exception {
        // The stores outlive a test in this process: they start empty here.
        ComponentLocator.getBillingClient().clearItems();
        // Both stores are emptied first, so the counts checked after the pull include only this
        // test's items.
        ComponentLocator.getSyncManager().clearAppCache();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FeedbackFragment screen = new FeedbackFragment();
        // commitNow attaches the fragment at once, so its syncManager is ready for the dialog
        // result.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, screen).commitNow();

        // What the account dialog hands back, with a folder of this run's own.
        String folder = "notes" + System.currentTimeMillis();
        screen.onSyncDialogResult(null, null, "syncingDialogResult",
                WebDavBundles.toBundle(new WebDavConfig(DAV, "sync", "secret", false, "/" + folder)));
        SyncConfig config = screen.syncManager.getCurrent();
        assertNotNull(config);
        assertEquals(112, config.getState());
        WebDavConfig account = (WebDavConfig) config.getStorageConfig();
        // The config kept in memory holds the password in plain form.
        assertEquals("secret", account.getPass());
        File saved = new File(activity.getExternalFilesDir("syncing"), "storages.txt");
        String line = new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8);
        assertTrue(line, line.contains("127.0.0.1:8078") && line.contains("/" + folder));
        // The saved line must not contain the password in readable form.
        assertFalse(line, line.contains("secret"));

        BookmarkStore2 bookmarks = ComponentLocator.getBillingClient();
        AppDataSource tiles = ComponentLocator.getSyncManager();
        PreferenceStore settings = ComponentLocator.getSettings();
        assertTrue(bookmarks.saveItem(BookmarkItem.create("s1", "https://example.org/synced", "Synced")));
        tiles.saveApp(new HistoryItem("https://example.org/tile", "Tile"));
        settings.setScalePercent(150);

        // The message argument is evaluated first, so the push runs twice; the test treats an
        // empty result list as success.
        assertTrue(screen.fetchItems(2).toString(), screen.fetchItems(2).isEmpty()); // push
        HttpURLConnection pushed = (HttpURLConnection) new URL(DAV + folder + "/settings.txt").openConnection();
        // Basic auth sends base64 of "user:password", here sync:secret.
        pushed.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("sync:secret".getBytes()));
        // A 200 shows the push wrote settings under the folder saved with the account.
        assertEquals("settings under the saved path", 200, pushed.getResponseCode());

        assertTrue(bookmarks.clearItems());
        // Every tile is deleted by id, so only the pull can bring one back.
        for (HistoryItem tile : tiles.getLockedApps()) tiles.deleteApp(tile.getId());
        settings.setScalePercent(100);

        // As with the push, the message argument runs the pull a first time, and an empty result
        // is taken as success.
        assertTrue(screen.fetchItems(1).toString(), screen.fetchItems(1).isEmpty()); // pull, replacing
        assertNotNull(bookmarks.getItemByUrl("https://example.org/synced"));
        assertEquals(1, tiles.getLockedApps().size());
        assertEquals("https://example.org/tile", tiles.getLockedApps().get(0).getUrl());
        assertEquals(150, settings.getScalePercent());
    }
}
