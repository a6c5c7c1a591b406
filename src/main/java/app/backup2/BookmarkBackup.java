/*
 * Exports every bookmark folder and item to bookmarks.html in a backup workspace and restores them
 * from that file. collectEntries snapshots both lists from the store and writes them as HTML
 * through BookmarkMerger. It lists the file only when the writer returns a positive count.
 * applyEntries reads the file back and syncs it into the store, clearing the store first in some
 * modes, and then flags bookmarks as changed in AppSettings.
 */
package app.backup2;

import androidx.core.util.Pair;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.bookmark2.BookmarkFolder;
import app.bookmark2.BookmarkItem;
import app.bookmark2.BookmarkStore2;
import app.files.BookmarkMerger;
import app.log.Log2;
import app.settings2.AppSettings;

public class BookmarkBackup implements BackupTask {

    public final BookmarkStore2 bookmarks;

    public BookmarkBackup(BookmarkStore2 bookmarks) {
        this.bookmarks = bookmarks;
    }

    @Override
    public List<ExportedFile> collectEntries(BackupWorkspace target) {
        File bookmarksFile = target.resolveFile("bookmarks.html");
        // A workspace may return null here; the task then exports nothing.
        if (bookmarksFile == null) return Collections.emptyList();

        Pair<List<BookmarkFolder>, List<BookmarkItem>> bookmarkData = Pair.create(
                this.bookmarks.getAllFolders(), this.bookmarks.getAllItems());

        // When both the folder and item lists are empty, no file is created at all.
        if (bookmarkData.first.isEmpty() && bookmarkData.second.isEmpty()) {
            return Collections.emptyList();
        }

        List<ExportedFile> exports = new ArrayList<>();
        try {
            OutputStream output = new FileOutputStream(bookmarksFile);
            // When writeHtml reports zero, the file is still created and left on disk, but it is
            // not listed among the exports.
            if (BookmarkMerger.writeHtml(output, bookmarkData) > 0) {
                exports.add(new ExportedFile(bookmarksFile));
            }
            output.close();
        } catch (IOException error) {
            Log2.logError(error);
        }
        return exports;
    }

    @Override
    public void applyEntries(BackupWorkspace source, int restoreMode) {
        File bookmarksFile = source.resolveFile("bookmarks.html");
        if (bookmarksFile == null || !bookmarksFile.isFile()) return;

        try {
            InputStream input = new FileInputStream(bookmarksFile);
            Pair<List<BookmarkFolder>, List<BookmarkItem>> bookmarkData = BookmarkMerger.readHtml(input);

            // A null parse result, or an import with no folders and no items, leaves the store
            // untouched and does not set the change flag.
            if (bookmarkData == null || (bookmarkData.first.size() <= 0 && bookmarkData.second.size() <= 0)) {
                input.close();
                return;
            }

            // Mode 1 and, through the branch below, mode 2 clear folders and items before syncing;
            // any other mode lets syncAll combine the import with what is already stored.
            boolean replaceData = restoreMode == 1;

            if (!replaceData && restoreMode == 2) {
                int count = this.bookmarks.getAllItems().size();

                replaceData = (bookmarkData.second.size() > count || count - bookmarkData.second.size() < count / 2);

                // smart mode replaces the existing bookmarks in every case
                replaceData = true;
            }

            if (replaceData) {
                this.bookmarks.clearItems();
                this.bookmarks.clearFolders();
            }

            this.bookmarks.syncAll(bookmarkData);

            AppSettings.getInstance().setBookmarksChanged(true);

            input.close();
        } catch (IOException error) {
            Log2.logError(error);
        }
    }

}
