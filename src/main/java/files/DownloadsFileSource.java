/*
 * Finds saved offline pages, either MHT or PDF, on device storage and turns them into OfflinePage
 * records. The constructor picks the search locations once: the app's offline directory, plus the
 * public Downloads folder before Android Q. getFiles walks each location, reading absolute paths
 * from the file system and querying MediaStore for relative ones, then sorts everything newest
 * first. Both routes pass every entry through buildFile, which drops anything that is neither MHT
 * nor PDF. Deletion goes to FileUtils by the page's URI.
 */
package files;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import app.files.FileUtils;
import app.files.CacheFiles;
import app.log.Log2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import model2.OfflinePage;

public class DownloadsFileSource implements FileSource {

    public final static String DOWNLOAD_DIR =
            Environment.DIRECTORY_DOWNLOADS + File.separatorChar + "example.applock.browser" +
                    File.separatorChar + "offline";

    public final Context appContext;
    public final String[] searchDirs;

    public DownloadsFileSource(Context activity) {
        this.appContext = activity.getApplicationContext();

        // From Android Q on, only the offline directory is searched; before that the Downloads
        // folder fills a second slot, so the array length always equals the number of filled
        // entries.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            searchDirs = new String[1];
        } else {
            searchDirs = new String[2];
        }
        // Slot 0 also marks the app's own folder, which listFilesInDir exempts from the PDF-only
        // filter.
        searchDirs[0] = CacheFiles.getOfflineDir(activity);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            searchDirs[1] = CacheFiles.buildStoragePath(Environment.DIRECTORY_DOWNLOADS, null);
        }
    }

    @Override
    public boolean deleteFile(OfflinePage file) {
        if (file != null && file.getFileUri() != null) {
            return FileUtils.deleteFile(appContext, file.getFileUri());
        }
        return false;
    }

    @Override
    public List<OfflinePage> getFiles() {
        final List<OfflinePage> result = new ArrayList<>();
        for (String searchDir : searchDirs) {
            // Absolute paths are listed directly, relative paths are queried through MediaStore
            result.addAll(searchDir.charAt(0) == File.separatorChar ? listFilesInDir(searchDir) : queryMediaStore(searchDir));
        }
        // Sorted again after merging, because each location returns its entries in its own order.
        Collections.sort(result, new Comparator<OfflinePage>() {
            @Override
            public int compare(OfflinePage lhs, OfflinePage rhs) {
                return compareByDate(lhs, rhs);
            }
        });
        return result;
    }

    // Newest first
    public static int compareByDate(OfflinePage lhs, OfflinePage rhs) {
        return lhs.getLastModified() == rhs.getLastModified() ? 0 : lhs.getLastModified() > rhs.getLastModified() ? -1 : 1;
    }

    public final List<OfflinePage> listFilesInDir(String dir) {
        final List<OfflinePage> result = new ArrayList<>();
        // Only absolute paths are handled here; anything else gives an empty list.
        if (dir != null && !dir.isEmpty() && dir.charAt(0) == File.separatorChar) {
            final File file = new File(dir);
            // listFiles can still return null on an I/O error, which is checked below.
            if (file.canRead() && file.exists() && !file.isFile()) {
                final File[] files = file.listFiles();
                if (files != null && files.length != 0) {
                    // Outside the browser's own folder only PDFs are listed
                    final boolean pdfOnly = !dir.contains("example.applock.browser") && !dir.equals(searchDirs[0]);
                    for (File child : files) {
                        // No MIME type is passed, so buildFile classifies each entry by its file
                        // extension alone.
                        final OfflinePage item = buildFile(Uri.fromFile(child), child.getName(), null, child.lastModified(), child.length());
                        if (item != null && (!pdfOnly || "application/pdf".equals(item.getMimeType()))) {
                            result.add(item);
                        }
                    }
                }
            }
        }
        return result;
    }

    public final List<OfflinePage> queryMediaStore(String dir) {
        // MediaStore.Downloads exists only from Android Q, so older versions and a missing context
        // get an empty list.
        if (appContext == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return new ArrayList<>();
        }
        final List<OfflinePage> result = new ArrayList<>();
        final Uri uri = MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL);
        final String[] projection = {
                MediaStore.Downloads._ID,
                MediaStore.Downloads.DISPLAY_NAME,
                MediaStore.Downloads.DATE_ADDED,
                MediaStore.Downloads.MIME_TYPE,
                MediaStore.Downloads.SIZE
        };
        final String selection = MediaStore.Downloads.RELATIVE_PATH + " like ?";
        // The trailing % makes LIKE match the directory and everything below it, e.g. a prefix of
        // Download/x/ also matches Download/x/offline/.
        final String[] selectionArgs = new String[]{dir + "%"};
        final String orderBy = MediaStore.Downloads.DATE_ADDED + " DESC";
        Cursor cursor = null;
        try {
            cursor = appContext.getApplicationContext().getContentResolver().query(uri, projection,
                    selection, selectionArgs, orderBy);
            if (cursor != null) {
                final int columnId = cursor.getColumnIndexOrThrow(MediaStore.Downloads._ID);
                final int columnName = cursor.getColumnIndexOrThrow(MediaStore.Downloads.DISPLAY_NAME);
                final int columnLastModified = cursor.getColumnIndexOrThrow(MediaStore.Downloads.DATE_ADDED);
                final int columnMime = cursor.getColumnIndexOrThrow(MediaStore.Downloads.MIME_TYPE);
                final int columnSize = cursor.getColumnIndexOrThrow(MediaStore.Downloads.SIZE);
                while (cursor.moveToNext()) {
                    final OfflinePage item = buildFile(
                            ContentUris.withAppendedId(uri, cursor.getLong(columnId)),
                            cursor.getString(columnName),
                            cursor.getString(columnMime),
                            cursor.getLong(columnLastModified) * 1000,
                            cursor.getLong(columnSize)
                    );
                    if (item != null) {
                        result.add(item);
                    }
                }
            }
        } catch (Exception e) {
            // A query failure is logged, and whatever rows were already read are still returned.
            Log2.logError(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    public final OfflinePage buildFile(Uri uri, String name, String mime, long lastModified, long size) {
        if (uri == null) {
            return null;
        }
        // A missing name is looked up from the URI. The fallback Untitled has no extension, so
        // such an entry is kept only when its MIME type says MHT or PDF.
        if (name == null || name.isEmpty()) {
            name = FileUtils.getDisplayName(appContext, uri);
        }
        if (name == null || name.isEmpty()) {
            name = "Untitled";
        }
        final int dotPos = name.lastIndexOf('.');
        // The extension is the text after the last dot, lowercased; e.g. Report.PDF gives pdf.
        final String ext = dotPos < 0 ? null : name.substring(dotPos + 1).toLowerCase(Locale.ROOT);
        // A matching MIME type or extension is enough on its own; when both tests pass, MHT wins.
        final boolean mht = "multipart/related".equals(mime) || "mht".equals(ext);
        final boolean pdf = "application/pdf".equals(mime) || "pdf".equals(ext);
        if (!mht && !pdf) {
            return null;
        }
        final OfflinePage item = new OfflinePage(uri);
        // The extension is cut from the display name, but when the only dot is at position 0, as
        // in .pdf, the whole name is kept.
        item.setName(dotPos > 0 ? name.substring(0, dotPos) : name);
        item.setMimeType(mht ? "multipart/related" : "application/pdf");
        item.setSize(size);
        item.setLastModified(lastModified);
        return item;
    }

}
