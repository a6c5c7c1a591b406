/*
 * Lists downloaded files in a folder under the shared Downloads directory and turns each into a
 * DownloadEntry. listItems picks the source by Android version. From Android 10, queryMediaStore
 * reads the MediaStore downloads table by relative path. Below it, scanLegacyDirectory reads the
 * folder on external storage directly and passes each file through fileToItem. Both return an
 * empty list, not null, on bad input, and they swallow failures. deleteFile removes the file that
 * a task points to, through its file URI.
 */
package app.browser2;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import app.files.FileUtils;
import app.log.Log2;
import download2.DownloadTask;
import net.zendezo.MimeTypes;
import util.ResourceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadFiles {

    /**
     * Both are relative paths built from the Downloads directory name, an app folder and a files
     * or share subfolder. They serve as a MediaStore RELATIVE_PATH prefix and as a legacy folder
     * below the external storage root.
     */
    public static final String DOWNLOADS_FILES_DIR = Environment.DIRECTORY_DOWNLOADS + File.separatorChar + "jose.applock.browser" + File.separatorChar + "files";
    public static final String DOWNLOADS_SHARE_DIR = Environment.DIRECTORY_DOWNLOADS + File.separatorChar + "jose.applock.browser" + File.separatorChar + "share";

    /**
     * Android 10 and up: lists the MediaStore downloads whose relative path starts with relativePath.
     */
    public static List<DownloadEntry> queryMediaStore(Context context, String relativePath) {
        List<DownloadEntry> items = new ArrayList<>();
        if (null == relativePath || relativePath.isEmpty()) {
            return items;
        }

        if (null == context) {
            return items;
        }

        // Below Android 10 the list stays empty, since MediaStore.Downloads and RELATIVE_PATH only
        // exist from that version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Uri contentUri = MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL);
            String[] projection = new String[]{
                    MediaStore.Downloads._ID,
                    MediaStore.Downloads.DISPLAY_NAME,
                    MediaStore.Downloads.DOWNLOAD_URI,
                    MediaStore.Downloads.DATE_ADDED,
                    MediaStore.Downloads.MIME_TYPE,
                    MediaStore.Downloads.SIZE
            };

            Cursor cursor = null;
            try {
                ContentResolver location = context.getApplicationContext().getContentResolver();
                // LIKE with a trailing % makes this a prefix match, so rows in subfolders below
                // relativePath are included too, and any % or _ inside relativePath also acts as a
                // wildcard. Newest rows come first.
                cursor = location.query(
                        contentUri, projection,
                        MediaStore.Downloads.RELATIVE_PATH + " like ?", new String[]{relativePath + "%"},
                        MediaStore.Downloads.DATE_ADDED + " DESC");

                if (null == cursor) {
                    return items;
                }

                int colId = cursor.getColumnIndexOrThrow(MediaStore.Downloads._ID);
                int colDisplayName = cursor.getColumnIndexOrThrow(MediaStore.Downloads.DISPLAY_NAME);
                int colDownloadUrl = cursor.getColumnIndexOrThrow(MediaStore.Downloads.DOWNLOAD_URI);
                int colDateAdded = cursor.getColumnIndexOrThrow(MediaStore.Downloads.DATE_ADDED);
                int colMimeType = cursor.getColumnIndexOrThrow(MediaStore.Downloads.MIME_TYPE);
                int colSize = cursor.getColumnIndexOrThrow(MediaStore.Downloads.SIZE);
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(colId);
                    String fileName = cursor.getString(colDisplayName);
                    String sourceUrl = cursor.getString(colDownloadUrl);
                    // DATE_ADDED is in seconds; this gives milliseconds, and the setters below
                    // divide back to seconds.
                    long createdAt = cursor.getLong(colDateAdded) * 1000;
                    String mimeType = cursor.getString(colMimeType);
                    long fileSize = cursor.getLong(colSize);

                    // The download collection URI with the row id appended, used to open or delete
                    // this row later.
                    Uri fileUri = ContentUris.withAppendedId(contentUri, id);

                    DownloadEntry downloadItem = new DownloadEntry();
                    downloadItem.setId(id);
                    downloadItem.setName(fileName);
                    // Every entry gets the queried prefix as its path, not the row's own relative
                    // path.
                    downloadItem.setPath(relativePath);
                    downloadItem.setFileUri(fileUri);
                    downloadItem.setUrl(sourceUrl);

                    downloadItem.setDownloadedSize(fileSize);
                    downloadItem.setTotalSize(fileSize);
                    // Uses the same codes that DownloadTracker.mapStatus gives: 100 for a
                    // non-empty file, 200 when the size is zero.
                    downloadItem.setStatus(fileSize > 0 ? 100 : 200);

                    downloadItem.setMimeType(mimeType);
                    downloadItem.setCreatedAt(createdAt / 1000);
                    downloadItem.setUpdatedAt(createdAt / 1000);

                    items.add(downloadItem);
                }
                cursor.close();

            } catch (Exception e) {
                // Rows read before a failure stay in the returned list.
                Log2.logInfo(e);

            }
        }

        return items;
    }

    /**
     * Below Android 10: lists the files in the given folder of the external storage.
     */
    public static List<DownloadEntry> scanLegacyDirectory(Context context, String path) {
        List<DownloadEntry> items = new ArrayList<>();

        if (null == path || path.isEmpty()) {
            return items;
        }

        if (null == context) {
            return items;
        }

        // Runs only below Android 10 and only when the storage permission is granted; otherwise
        // the list is empty.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (!ResourceUtils.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                return items;
            }

            // path is taken relative to the external storage root, for example one of the
            // constants above.
            File dFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separatorChar + path);
            if (!dFolder.exists() || dFolder.isFile()) {
                return items;
            }

            File[] dFiles = dFolder.listFiles();
            if (null == dFiles || 0 == dFiles.length) {
                return items;
            }

            // Only direct children are listed; fileToItem returns null for subfolders, so they are
            // skipped.
            for (File file : dFiles) {
                DownloadEntry item = fileToItem(file);
                if (null != item) {
                    items.add(item);
                }
            }
        }

        return items;
    }

    /**
     * Combines hash codes as 31 * result + hash, starting at 1, with null elements counting as 0.
     * For example, no arguments give 1 and a null array gives 0.
     */
    public static int hashAll(Object... objects) {
        if (null == objects) {
            return 0;
        }
        int result = 1;
        for (Object obj : objects) {
            result = 31 * result + (obj == null ? 0 : obj.hashCode());
        }
        return result;
    }

    /**
     * Builds an entry for a local file; its id is a negative hash of path, modification time and size.
     */
    public static DownloadEntry fileToItem(File file) {
        if (null == file) {
            return null;
        }

        if (!file.exists() || !file.isFile()) {
            return null;
        }

        String filePath = file.getAbsolutePath();
        // index > 0 ignores a dot at position 0. For example, /sdcard/Download/a.pdf gives the
        // extension pdf, and a path with no dot gives null.
        int index = filePath.lastIndexOf('.');
        String fileExt = index > 0 ? filePath.substring(index + 1) : null;

        // The int hash is widened to long, so Math.abs below cannot overflow and the id is always
        // zero or negative. A change in size or modification time usually changes the id.
        long id = hashAll(filePath, file.lastModified(), file.length());

        DownloadEntry item = new DownloadEntry();
        item.setId(-Math.abs(id));
        item.setDownloadedSize(file.length());
        item.setTotalSize(file.length());
        item.setStatus(file.length() > 0 ? 100 : 200);
        item.setName(file.getName());
        // Unlike queryMediaStore, the path here is the file's absolute parent folder.
        item.setPath(file.getParent());
        item.setFileUri(Uri.fromFile(file));
        item.setMimeType(MimeTypes.getMimeType(fileExt, "*/*"));
        item.setCreatedAt(file.lastModified() / 1000);
        item.setUpdatedAt(file.lastModified() / 1000);

        return item;
    }

    public static List<DownloadEntry> listItems(Context context, String relativePath) {
        // Each callee also checks the version, so calling one on the wrong version just yields an
        // empty list.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return queryMediaStore(context, relativePath);
        } else {
            return scanLegacyDirectory(context, relativePath);
        }
    }

    public static boolean deleteFile(Context context, DownloadTask task) {
        if (null == task) {
            return false;
        }

        return FileUtils.deleteFile(context, task.getFileUri());
    }

}
