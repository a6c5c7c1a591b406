/*
 * Writes one .mht file and one PDF file into the offline folder, then opens the library's
 * TabsFragment on its offline page. It drives the OfflineCacheFragment found among the tabs'
 * children through its adapter, presenter, selection tracker and item menu. Listing, searching and
 * zipping finish through posted or background work, so each step is followed by await before its
 * result is checked.
 */
package app.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.files.CacheFiles;
import app.history2.TabsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** Offline pages: saved .mht and PDF pages are listed, searched, zipped and deleted from their screen. */
@RunWith(RobolectricTestRunner.class)
public class OfflinePagesTest {

    /**
     * Polls for up to 10 s of real time, idling the main looper and sleeping 10 ms between checks.
     * The final assert checks the condition again, so a timeout fails with the message 'what'.
     * That message is built when await is called, so a count inside it shows the value from before
     * the wait.
     */
    private static void await(BooleanSupplier done, String what) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10); // bounded wait on the background scheduler
        }
        assertTrue(what, done.getAsBoolean());
    }

    @Test
    public void listSearchZipAndDelete() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The pages as the browser saves them into its offline folder.
        File dir = new File(CacheFiles.getOfflineDir(activity));
        File mht = new File(dir, "Cooking notes.mht");
        File pdf = new File(dir, "Train times.pdf");
        Files.write(mht.toPath(), "MIME-Version: 1.0\r\n\r\nsoup".getBytes(StandardCharsets.UTF_8));
        Files.write(pdf.toPath(), "%PDF-1.4\n%%EOF\n".getBytes(StandardCharsets.UTF_8));
        // The PDF is stamped 5 s newer than the .mht, and the list puts the newest first, so row 0
        // is the PDF; that is also the row deleted below. The assert catches a file system that
        // refuses the timestamp.
        assertTrue(pdf.setLastModified(mht.lastModified() + 5000));

        // The library's tabs, opened on the offline page.
        TabsFragment tabs = new TabsFragment();
        tabs.setArguments(TabsFragment.createArgs(false, 3));
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tabs).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        OfflineCacheFragment screen = null;
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (f instanceof OfflineCacheFragment) screen = (OfflineCacheFragment) f;
        }
        assertNotNull(screen);
        // An effectively final copy, so the await lambdas can capture it.
        OfflineCacheFragment page = screen;
        await(() -> page.adapter.getItemCount() == 2, "listed: " + page.adapter.getItemCount());
        // Listed names leave out the file extension.
        assertEquals("Train times", page.adapter.getItem(0).getName());

        page.presenter.search("Cooking");
        await(() -> page.adapter.getItemCount() == 1, "found: " + page.adapter.getItemCount());
        assertEquals("Cooking notes", page.adapter.getItem(0).getName());
        // An empty query brings back the full list.
        page.presenter.search("");
        await(() -> page.adapter.getItemCount() == 2, "all again");

        // Both chosen, zipped into the file the save dialog picked.
        page.selectionTracker.setSelectionMode(true);
        page.selectionTracker.selectRange(0, 2);
        File zip = new File(activity.getFilesDir(), "pages.zip");
        page.zipSelected(Uri.fromFile(zip));
        await(zip::isFile, "zip written");
        Set<String> names = new HashSet<>();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            // Entry names keep the files' full names with extensions, unlike the names shown in
            // the list.
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) names.add(e.getName());
        }
        assertEquals(Set.of("Cooking notes.mht", "Train times.pdf"), names);

        page.selectionTracker.setSelectionMode(false);
        // Row 0 is the newer PDF, so only that file is removed from disk, along with its row.
        page.deleteItem(0, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(pdf.exists());
        assertTrue(mht.exists());
        assertEquals(1, page.adapter.getItemCount());

        // The page's menu entry "Open in new tab" (id 6) hands it to the browser for a new tab.
        page.onItemMenuClick(page.adapter.getItem(0), 0, null, null, 1, 6);
        // Opening the page adds one entry to the view model's searchHistory, with where set to 1.
        assertEquals(1, page.viewModel.searchHistory.size());
        assertEquals(1, page.viewModel.searchHistory.get(0).getWhere());
    }
}
