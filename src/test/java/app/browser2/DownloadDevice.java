/*
 * Holds two pieces the download tests install into Robolectric: a shadow of Os whose lseek moves a
 * file descriptor's position, and a content provider that maps MediaStore inserts to plain files.
 * PageDownloadTest registers the shadow through its Config and sets up the provider under the
 * "media" authority. After that, the download manager's inserts, queries, opens and deletes all
 * resolve to entries in the same list of files.
 */
package app.browser2;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore.MediaColumns;
import android.system.Os;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** What a device gives the downloads and Robolectric lacks: its MediaStore and lseek. */
final class DownloadDevice {
    /**
     * Only holds nested classes; it is never instantiated.
     */
    private DownloadDevice() {
    }

    /** The device's lseek, which the JVM under Robolectric lacks: each chunk writes from its own offset. */
    @Implements(Os.class)
    public static class SeekingOs {
        @Implementation
        protected static long lseek(FileDescriptor fd, long offset, int whence) throws IOException {
            // Wraps the descriptor in a FileOutputStream to reach its channel, sets the position
            // and returns it. whence is not read, so every offset counts from the start of the
            // file.
            return new FileOutputStream(fd).getChannel().position(offset).position();
        }
    }

    /** The device's MediaStore: each inserted download is a file under its relative path in the files folder. */
    public static class MediaStore extends ContentProvider {
        /**
         * The entry at index i belongs to id i + 1. The copy-on-write list lets entries be read
         * while others are being added.
         */
        private final List<File> files = new CopyOnWriteArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return file(uri).delete() ? 1 : 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // For example, RELATIVE_PATH "Download/Browser" and DISPLAY_NAME "annual.pdf" give
            // filesDir/Download/Browser/annual.pdf, and the first insert returns uri/1. The file
            // itself is created only when it is opened.
            File dir = new File(getContext().getFilesDir(), values.getAsString(MediaColumns.RELATIVE_PATH));
            dir.mkdirs();
            files.add(new File(dir, values.getAsString(MediaColumns.DISPLAY_NAME)));
            return ContentUris.withAppendedId(uri, files.size());
        }

        private File file(Uri uri) {
            // Ids start at 1, hence the minus one; an id never returned by insert throws
            // IndexOutOfBoundsException.
            return files.get((int) ContentUris.parseId(uri) - 1);
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String s, String[] a, String order) {
            // The projection is ignored: there is always one row with the file's name and its
            // current length.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaColumns.DISPLAY_NAME, MediaColumns.SIZE});
            cursor.addRow(new Object[]{file(uri).getName(), file(uri).length()});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // MODE_CREATE is added to the requested mode, so the first open creates the file that
            // insert only named.
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode) | ParcelFileDescriptor.MODE_CREATE);
        }
    }

}
