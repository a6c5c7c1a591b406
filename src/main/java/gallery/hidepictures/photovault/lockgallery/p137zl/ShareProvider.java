/*
 * Serves local files to other apps through content URIs whose authority is the package name plus
 * ".share". createShareUri records a file in the static sharedFiles map under the URI's path.
 * getType, query and openFile each look that entry up through findEntry, so a URI answers only
 * after createShareUri has run in the same process. Nothing in this class removes entries. insert,
 * update and delete change nothing.
 */
package gallery.hidepictures.photovault.lockgallery.p137zl;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import base.BaseApplication;
import app.feedback2.FileUtils;
import app.ads.loader.StringConcat;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

public class ShareProvider extends ContentProvider {

    /**
     * Keyed by the decoded URI path, the same form findEntry reads back.
     */
    public static Map<String, SharedFile> sharedFiles = new HashMap<>(); // uri path => shared file
    public static class SharedFile {
        public final String path;
        public final String displayName;
        public SharedFile(String path, String displayName, String mimeType) {
            this.path = path;
            this.displayName = displayName;
        }
    }

    /**
     * Used when query gets a null projection; the strings equal the DocumentsContract display-name
     * and size column names.
     */
    public static final String[] defaultColumns = {"_display_name", "_size"};

    // Registers the file and returns the content uri under which it is served
    public static Uri createShareUri(File file, String displayName) {
        // The last path segment comes from FileUtils.md5Key of the absolute path; a key equal to
        // an existing one overwrites that map entry.
        String additionalPath = FileUtils.md5Key(file.getAbsolutePath());
        String packageName = BaseApplication.Companion.getAppContext().getPackageName();

        Uri.Builder builder = new Uri.Builder();
        builder.scheme("content").authority(packageName + ".share").encodedPath(additionalPath);
        Uri result = builder.build();
        if (result != null) {
            sharedFiles.put(result.getPath(), new SharedFile(file.getAbsolutePath(), displayName, null));
        }
        return result;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * A null URI or a null path gives null, the same as an unknown path.
     */
    public static SharedFile findEntry(Uri uri) {
        if (uri == null) {
            return null;
        }
        String path = uri.getPath();
        if (path == null) {
            return null;
        }
        return sharedFiles.get(path);
    }

    @Override
    public String getType(Uri uri) {
        // Stays octet-stream for an unknown URI, a name without a dot, or an extension MimeTypeMap
        // does not know; "photo.jpg" yields "jpg" and then image/jpeg.
        String result = "application/octet-stream";
        SharedFile entry = findEntry(uri);
        if (entry != null) {
            String displayName = entry.displayName;
            if (displayName == null) {
                displayName = new File(entry.path).getName();
            }
            // lastIndexOf takes only the final extension, so "a.tar.gz" looks up "gz".
            int ext_pos = displayName.lastIndexOf('.');
            if (ext_pos >= 0) {
                String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(displayName.substring(ext_pos + 1));
                if (mime != null) {
                    result = mime;
                }
            }
        }
        return result;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Reports -1 and leaves every entry as it is.
        return -1;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        SharedFile entry = findEntry(uri);

        if (entry == null || entry.path == null) {
            return null;
        }

        File file = new File(entry.path);

        // A null projection reports both name and size.
        if (projection == null) {
            projection = defaultColumns;
        }

        // Find the columns and values to report
        String[] cols = new String[projection.length];
        Object[] values = new Object[projection.length];
        int i = 0;
        // Unrecognised columns are skipped and i counts only matches; the projection {"_size",
        // "title"} yields a cursor with just _size.
        for (String col : projection) {
            if (DocumentsContract.Document.COLUMN_DISPLAY_NAME.equals(col)) {
                cols[i] = DocumentsContract.Document.COLUMN_DISPLAY_NAME;
                // A null or empty display name falls back to the file's own name.
                values[i++] =
                        TextUtils.isEmpty(entry.displayName) ? file.getName() : entry.displayName;
            } else if (DocumentsContract.Document.COLUMN_SIZE.equals(col)) {
                cols[i] = DocumentsContract.Document.COLUMN_SIZE;
                // File.length() reports 0 for a file that no longer exists.
                values[i++] = file.length();
            }
        }

        // Build the cursor
        String[] out_cols = new String[i];
        // The arrays are cut to the i matched columns so the names line up with the values.
        System.arraycopy(cols, 0, out_cols, 0, i);
        Object[] out_values = new Object[i];
        System.arraycopy(values, 0, out_values, 0, i);
        // Exactly one row, describing the single shared file.
        MatrixCursor cursor = new MatrixCursor(out_cols, 1);
        cursor.addRow(out_values);

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return -1;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        SharedFile entry = findEntry(uri);
        if (entry == null) {
            return null;
        }

        File file = new File(entry.path);
        // Returns null for a missing file, even in write modes that carry MODE_CREATE.
        if (file.exists()) {
            int accmode;
            // Mode strings map to ParcelFileDescriptor flags; "w" truncates just like "wt".
            if ("r".equals(mode)) {
                accmode = ParcelFileDescriptor.MODE_READ_ONLY;
            } else if ("w".equals(mode) || "wt".equals(mode)) {
                accmode = ParcelFileDescriptor.MODE_WRITE_ONLY |
                        ParcelFileDescriptor.MODE_CREATE |
                        ParcelFileDescriptor.MODE_TRUNCATE;
            } else if ("wa".equals(mode)) {
                accmode = ParcelFileDescriptor.MODE_WRITE_ONLY |
                        ParcelFileDescriptor.MODE_CREATE |
                        ParcelFileDescriptor.MODE_APPEND;
            } else if ("rw".equals(mode)) {
                accmode = ParcelFileDescriptor.MODE_READ_WRITE |
                        ParcelFileDescriptor.MODE_CREATE;
            } else if ("rwt".equals(mode)) {
                accmode = ParcelFileDescriptor.MODE_READ_WRITE |
                        ParcelFileDescriptor.MODE_CREATE |
                        ParcelFileDescriptor.MODE_TRUNCATE;
            } else {
                // Any other mode string throws instead of falling back to read-only.
                throw new IllegalArgumentException(StringConcat.concat("Invalid mode: ", mode));
            }
            return ParcelFileDescriptor.open(file, accmode);
        }
        return null;
    }
}
