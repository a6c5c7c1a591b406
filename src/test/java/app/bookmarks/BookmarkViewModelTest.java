package app.bookmarks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.bookmark2.BookmarkFolder;
import app.bookmark2.BookmarkItem;
import app.bookmark2.BookmarkStore2;
import app.inject.ComponentLocator;

import app.settings.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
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
        assertTrue(viewModel.writeExport(out) > 0);
        String html = new String(out.toByteArray(), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("NETSCAPE-Bookmark-file-1"));

        // Emptied store, then the exported file comes back in.
        assertTrue(store.clearItems());
        assertTrue(store.clearFolders());
        assertTrue(store.getAllItems().isEmpty());
        assertTrue(viewModel.importFrom(new ByteArrayInputStream(out.toByteArray())) > 0);

        BookmarkFolder restored = store.findFolderByTitle("Work & Play");
        assertNotNull(restored);
        List<BookmarkItem> inFolder = store.getItemsIn(restored.getId());
        assertEquals(1, inFolder.size());
        assertEquals("https://example.org/a?x=1&y=2", inFolder.get(0).getUrl());
        assertEquals("Docs <main>", inFolder.get(0).getTitle());
        BookmarkItem top = store.getItemByUrl("https://example.net/");
        assertNotNull(top);
        assertEquals("Top level", top.getTitle());
        assertTrue(BookmarkFolder.isEmptyId(top.getFolderId()));
        assertEquals(2, store.getAllItems().size());
    }
}
