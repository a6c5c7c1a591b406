/*
 * Checks the bookmark store and BookmarkViewModel that come from ComponentLocator. A folder and
 * two bookmarks are exported as Netscape bookmark HTML, the store is emptied, and the import
 * rebuilds the folder, the bookmark inside it and the top-level bookmark. A second test wraps the
 * store's BookmarkDataSource in a dynamic proxy that starts a folder removal on another thread
 * just after a listing has read the child folders. It then checks that the CachedBookmarkStore
 * does not bring the removed folder back.
 */
package app.bookmarks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.bookmark2.BookmarkDataSource;
import app.bookmark2.BookmarkFolder;
import app.bookmark2.BookmarkItem;
import app.bookmark2.BookmarkStore2;
import app.bookmark2.CachedBookmarkStore;
import app.inject.ComponentLocator;

import app.settings.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** Bookmarks: the store and view model the bookmark screen gets from the app component. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkViewModelTest {

    @Before
    public void freshDatabase() {
        Screens.closeDatabase(); // the "via" handle is static: this test starts on its own data dir
    }

    @Test
    public void folderAndBookmarkSurviveHtmlExportAndImport() {
        BookmarkStore2 store = ComponentLocator.getBillingClient();
        BookmarkViewModel viewModel = new BookmarkViewModel(store, ComponentLocator.getSettings());

        // The "&" in this title, and the "&" and "<main>" in the item's URL and title, must
        // survive escaping in the HTML and decoding on import.
        BookmarkFolder folder = BookmarkFolder.createNew("Work & Play");
        assertTrue(store.saveFolder(folder));
        BookmarkItem item = BookmarkItem.createWithTimestamps(null, "https://example.org/a?x=1&y=2",
                "Docs <main>", folder.getId());
        item.setId("b1");
        assertTrue(store.saveItem(item));
        assertTrue(store.saveItem(BookmarkItem.create("b2", "https://example.net/", "Top level")));
        assertEquals(1, store.countItemsIn(folder.getId()));
        assertEquals("Work & Play", store.getFolder(folder.getId()).getTitle());

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The return value is checked only to be positive, which shows something was written.
        assertTrue(viewModel.writeExport(out) > 0);
        String html = new String(out.toByteArray(), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("NETSCAPE-Bookmark-file-1"));

        // Emptied store, then the exported file comes back in.
        assertTrue(store.clearItems());
        assertTrue(store.clearFolders());
        assertTrue(store.getAllItems().isEmpty());
        // The import's return value must be positive, showing it brought items back in.
        assertTrue(viewModel.importFrom(new ByteArrayInputStream(out.toByteArray())) > 0);

        // The folder gets a new id on import, so it is found again by its title.
        BookmarkFolder restored = store.findFolderByTitle("Work & Play");
        assertNotNull(restored);
        List<BookmarkItem> inFolder = store.getItemsIn(restored.getId());
        assertEquals(1, inFolder.size());
        assertEquals("https://example.org/a?x=1&y=2", inFolder.get(0).getUrl());
        assertEquals("Docs <main>", inFolder.get(0).getTitle());
        BookmarkItem top = store.getItemByUrl("https://example.net/");
        assertNotNull(top);
        assertEquals("Top level", top.getTitle());
        // A bookmark outside any folder comes back with the empty folder id.
        assertTrue(BookmarkFolder.isEmptyId(top.getFolderId()));
        // Two items in total shows that the import added no duplicates.
        assertEquals(2, store.getAllItems().size());
    }

    /** A listing on one thread that has read a folder, and its removal on another: the folder stays removed. */
    @Test
    public void folderRemovedWhileAListingReadsItStaysRemoved() throws Exception {
        // The proxy forwards every call to this data source behind the component's store.
        BookmarkDataSource data = ((CachedBookmarkStore) ComponentLocator.getBillingClient()).dataSource;
        // A one-slot array lets the proxy's lambda reach the thread that is created after the
        // lambda.
        Thread[] removal = new Thread[1];
        BookmarkDataSource listingPauses = (BookmarkDataSource) Proxy.newProxyInstance(BookmarkDataSource.class.getClassLoader(),
                new Class<?>[]{BookmarkDataSource.class}, (proxy, method, args) -> {
                    Object result = method.invoke(data, args);
                    // Only the first queryChildFolders call, made while the thread is still
                    // unstarted, starts the removal; later calls just return their results.
                    if (method.getName().equals("queryChildFolders") && removal[0].getState() == Thread.State.NEW) {
                        // The listing has read the folder: the removal runs now, or waits until the listing is done.
                        removal[0].start();
                        while (removal[0].isAlive() && removal[0].getState() != Thread.State.BLOCKED) Thread.onSpinWait();
                    }
                    return result;
                });
        // A separate CachedBookmarkStore over the proxy, so its cache is not shared with the
        // component's store.
        CachedBookmarkStore store = new CachedBookmarkStore(listingPauses);
        BookmarkFolder travel = BookmarkFolder.createNew("Travel");
        // The folder goes straight into the data source, bypassing the store's cache.
        assertTrue(data.insertFolder(travel));
        // The thread is created here but not started; the proxy starts it during the listing.
        removal[0] = new Thread(() -> assertTrue(store.removeFolder(travel.getId())));

        // The listing still returns Travel, since it read the folder before the removal ran.
        assertEquals(1, store.getChildFolders(BookmarkFolder.getEmpty().getId()).size());
        removal[0].join();
        assertNull(data.queryFolder(travel.getId()));
        // The folder is gone from the data source and from the store's cache.
        assertNull(store.getFolder(travel.getId()));
    }
}
