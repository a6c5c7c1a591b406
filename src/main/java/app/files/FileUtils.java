package app.files;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriPermission;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import app.util3.IoUtils;
import app.log.Log2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * newFile is a bare name, not a path. For file uris it is resolved against the current file's
     * parent directory, so renaming /x/a.txt with "b.txt" targets /x/b.txt, and the result of
     * File.renameTo is returned. Other schemes go to h0.a_2.f and its o method, and any exception
     * there gives false.
     */
    public static boolean renameFile(Context context, Uri fuPath, String newFile) {
        if (fuPath == null || fuPath.getPath() == null ||
                fuPath.getPath().isEmpty() || newFile == null || newFile.isEmpty()) {
            Log2.logDebug("Can not rename null file or rename to null");
            return false;
        }
        if (isFileUri(fuPath)) {
            return new File(fuPath.getPath()).renameTo(new File(new File(fuPath.getPath()).getParentFile(), newFile));
        } else {
            h0.a_2 documentFile = h0.a_2.f(context, fuPath);
            if (documentFile == null) return false;
            try {
                return documentFile.o(newFile);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

        }
    }

    /**
     * The rename shortcut is taken only when both uris use the file scheme. Mixed or content uris
     * are copied through streams and the source is then deleted. The method returns true only when
     * the copy loop reached end of stream.
     */
    public static boolean moveFile(Context mContext, Uri oldFile, Uri newFile) {
        InputStream is = null;
        OutputStream os = null;
        boolean isCompleted = false;
        if (oldFile == null || newFile == null ||
                oldFile.getPath() == null || oldFile.getPath().isEmpty() ||
                newFile.getPath() == null || newFile.getPath().isEmpty()) {
            Log2.logDebug("Can not rename null file or rename to null file");
            return false;
        }
        // Equal uris are rejected because copying a file onto itself and then deleting the source
        // would leave no copy at all.
        if (oldFile.equals(newFile)) {
            Log2.logDebug("Can not rename file with itself");
            return false;
        }
        if (isFileUri(oldFile) && isFileUri(newFile)) {
            // If renameTo returns false, for example across file systems, nothing else is tried
            // and false is returned.
            return new File(oldFile.getPath()).renameTo(new File(newFile.getPath()));
        }
        try {
            is = getInputStream(mContext, oldFile);
            os = getOutputStream(mContext, newFile);

            // When either stream could not be opened, isCompleted stays false, so the cleanup
            // below deletes the target even though nothing was written to it.
            if (is != null && os != null) {
                byte[] buffer = new byte[4096];
                int n;
                // read returns -1 at end of stream, which ends the loop. Each chunk of up to 4096
                // bytes is flushed as soon as it is written.
                while ((n = is.read(buffer)) > 0) {
                    os.write(buffer, 0, n);
                    os.flush();
                }

                isCompleted = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isCompleted = false;
        } finally {
            IoUtils.closeQuietly(is);
            IoUtils.closeQuietly(os);
        }
        // Delete the source after a successful copy, or the target after a failed one.
        deleteFile(mContext, isCompleted ? oldFile : newFile);
        return isCompleted;
    }

    /**
     * For content uris, existence means that openInputStream succeeded. Any exception, such as a
     * missing document or a denied permission, counts as absent. A null stream without an
     * exception still counts as present.
     */
    public static boolean fileExists(Context context, Uri uri) {
        if (uri == null || context == null) return false;
        if (isFileUri(uri)) {
            return uri.getPath() != null && new File(uri.getPath()).exists();
        }
        try {
            @SuppressWarnings("resource")
            InputStream inputStream = context.getContentResolver().openInputStream(uri);
            if (inputStream != null) {
                inputStream.close();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * return absolute path when the given uri is a file:// scheme.
     *
     * @param context The application context.
     * @param uri     The uri to convert.
     * @return The converted absolute path. Return original uri when can not resolve the give uri.
     */
    public static String resolvePath(Context context, Uri uri) {
        if (uri == null) return null;
        if (isFileUri(uri)) return uri.getPath();

        // try to get real path from uri.
        String path = null;
        try {
            Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DATA},
                    null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(0);
            }

            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Log2.logError(e);
        }
        if (path == null || path.isEmpty()) {
            // get path from documentFile.
            h0.a_2 df = h0.a_2.f(context, uri);
            // When f gives nothing usable, g is tried with the same uri. Its h() value is accepted
            // only when it is non-null.
            if (df == null || df.h() == null) {
                df = h0.a_2.g(context, uri);
            }
            if (df != null && df.h() != null) {
                path = df.h();
                return path;
            }
            // return original uri as path.
            path = uri.toString();
        }

        return path;
    }

    /**
     * The caller owns the returned stream and must close it. null is returned for a null uri or
     * any open failure. For file uris, FileOutputStream truncates an existing file before writing.
     */
    public static OutputStream getOutputStream(Context context, Uri uri) {
        if (uri == null) {
            Log2.logDebug("Can not get output stream from null");
            return null;
        }
        if (isFileUri(uri)) {
            try {
                return new FileOutputStream(uri.getPath());
            } catch (Exception e) {
                Log2.logError(e);
                return null;
            }
        } else {
            try {
                return context.getApplicationContext().getContentResolver().openOutputStream(uri);
            } catch (Exception e) {
                Log2.logError(e);
                return null;
            }

        }
    }

    /**
     * The name comes from the resolver's DISPLAY_NAME column. When the query throws, returns no
     * row or yields a null value, the uri's last path segment is returned instead. File uris
     * always use the last path segment.
     */
    @Nullable
    public static String getDisplayName(Context context, @Nullable Uri uri) {
        if (uri == null) return null;
        if (isFileUri(uri)) return uri.getLastPathSegment();
        String fileName;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.DISPLAY_NAME},
                    null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                fileName = cursor.getString(0);
            } else {
                fileName = null;
            }
        } catch (Exception e) {
            Log2.logError(e);
            fileName = null;
        } finally {
            if (cursor != null) cursor.close();
        }
        return fileName == null ? uri.getLastPathSegment() : fileName;
    }

    /**
     * -1 means a null uri, or a size the resolver could not supply. A file uri without a path
     * gives 0. File.length() also returns 0 for a missing file, so a missing file is reported the
     * same as an empty one.
     */
    public static long getFileSize(Context context, @Nullable Uri uri) {
        if (uri == null) return -1;
        if (isFileUri(uri)) {
            if (uri.getPath() == null) return 0;
            return new File(uri.getPath()).length();
        }
        long fileSize = -1;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.MediaColumns.SIZE},
                    null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                fileSize = cursor.getLong(0);
            }

        } catch (Exception e) {
            Log2.logError(e);
        } finally {
            if (cursor != null) cursor.close();
        }
        return fileSize;
    }

    /**
     * Mirrors getOutputStream. The caller must close the returned stream, and null means the uri
     * was null or could not be opened.
     */
    public static InputStream getInputStream(Context context, @Nullable Uri uri) {
        if (uri == null) {
            Log2.logDebug("Can not get output stream from null");
            return null;
        }
        if (isFileUri(uri)) {
            try {
                return new FileInputStream(uri.getPath());
            } catch (Exception e) {
                Log2.logError(e);
                return null;
            }
        } else {
            try {
                return context.getApplicationContext().getContentResolver().openInputStream(uri);
            } catch (Exception e) {
                Log2.logError(e);
                return null;
            }

        }
    }

    /**
     * For content uris, the resolver delete counts as success only when it reports at least one
     * removed row. When it reports zero or throws, which is logged at info level, the method falls
     * back to h0.a_2.f and its c method.
     */
    public static boolean deleteFile(Context context, @Nullable Uri fuPath) {
        if (context == null || fuPath == null) return false;
        if (isFileUri(fuPath)) {
            return fuPath.getPath() != null && new File(fuPath.getPath()).delete();
        }
        boolean result = false;
        try {
            if (context.getApplicationContext().getContentResolver().delete(fuPath, null, null) > 0) {
                result = true;
            }
        } catch (Exception e) {
            Log2.logInfo(e);
        }

        if (!result) {
            h0.a_2 documentFile = h0.a_2.f(context, fuPath);
            return documentFile != null && documentFile.c();
        }
        return result;
    }

    /**
     * Returns true when the target already exists or was just created. Uris with any scheme other
     * than file or content always give false. createNewFile throws when the parent directory is
     * missing, and that is reported as false.
     */
    public static boolean ensureFileExists(Context context, @Nullable Uri uri) {
        if (uri == null || uri.getPath() == null) return false;
        if (isFileUri(uri)) {
            File file = new File(uri.getPath());
            if (file.exists()) return true;
            try {
                return file.createNewFile();
            } catch (Exception e) {
                Log2.logError(e);
                return false;
            }
        }
        // Opening an output stream creates the document behind a content uri.
        if (isContentUri(uri)) {
            if (fileExists(context, uri)) return true;
            OutputStream outputStream = getOutputStream(context, uri);
            if (outputStream != null) {
                IoUtils.closeQuietly(outputStream);
                return true;
            }
        }
        return false;
    }

    /**
     * Create a file and return its uri.
     *
     * @param context     The application context.
     * @param location    Parent path of the file.
     *                    Before android10, a full absolute path or a path relative to the external storage directory.
     *                    On android10+, a relative path, like "xx/file".
     *                    When location is a uri(uri.toString()), it will be treated as a parent path and will create the file in it.
     * @param name        The filename, like "file.ext".
     * @param contentType Not used; the file is always created as "application/octet-stream".
     * @return Uri for the created document, or null when it can not be created.
     */
    public static Uri createFileInDirectory(Context context, String location, String name, String contentType) {
        // There are three branches. A content location is resolved through h0.a_2.g, and its b
        // method makes the child. On Android 10+ only relative locations are accepted, through a
        // MediaStore Downloads insert. Below Android 10 a real File path is built and exposed
        // through FileProvider.
        if (location == null || location.isEmpty() || name == null || name.isEmpty()) {
            Log2.logDebug("Can not create a file with null or empty path");
            return null;
        }
        // The content type is not used; files are always created as application/octet-stream.
        if (contentType != null) {
            contentType.isEmpty();
        }
        if (location.startsWith("content://")) {
            // Location is a content uri.
            h0.a_2 directory = h0.a_2.g(context, Uri.parse(location));
            if (directory != null) {
                h0.a_2 file = directory.b("application/octet-stream", name);
                if (file != null) {
                    return file.i();
                }
            }
            Log2.logDebug("Can not create a file with path: %s", location);
            return null;

        } else {
            Uri uri;

            // When path is not an absolute path, then it must be in public directory, return uri through resolver.
            boolean isInPrivacy = location.charAt(0) == File.separatorChar;
            // isInPrivacy is true for an absolute location such as "/data/x" and false for
            // "Download/x". charAt(0) cannot fail because empty locations were rejected above. On
            // Android 10+ an absolute location gives null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (!isInPrivacy) {
                    // use MediaStore for Content Provider with android Q, store file where the relativePath points to.
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
                    values.put(MediaStore.MediaColumns.MIME_TYPE, "application/octet-stream");
                    // RELATIVE_PATH places the row under the given folder of the external
                    // Downloads collection. insert returns null when the provider rejects the
                    // values, and a thrown exception is logged and also turned into null.
                    values.put(MediaStore.MediaColumns.RELATIVE_PATH, location);

                    try {
                        uri = context.getApplicationContext().getContentResolver()
                                .insert(MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL), values);
                    } catch (Exception e) {
                        Log2.logError(e);
                        uri = null;
                    }
                } else {
                    Log2.logDebug("Can not use absolute path on android10+, path: %s", location);
                    uri = null;
                }
            } else {

                // use FileProvider to get uri at below android Q.
                String parentPath;
                if (!isInPrivacy) {
                    // A relative location is joined onto the external storage root. For example,
                    // "Docs" becomes the root path followed by "/Docs".
                    parentPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separatorChar + location;
                } else {
                    parentPath = location;
                }
                File directory = new File(parentPath);
                // File cannot be created for parent path is a file. Delete the file.
                if (directory.exists() && directory.isFile()) {
                    if (!directory.delete()) {
                        Log2.logDebug("Can not delete file at %s", parentPath);
                    }
                }
                //Make parent path when it does not exist.
                if (!directory.exists() && !directory.mkdirs()) {
                    Log2.logDebug("Can not make directory at %s", parentPath);
                }

                File file = new File(directory, name);

                // Check and change name if file has already exists
                if (file.exists()) {
                    // The suffix starts at the last dot, so taken names are retried as "report
                    // (1).pdf", "report (2).pdf" and so on, and "a.tar.gz" becomes "a.tar (1).gz".
                    // A name without a dot gets the counter at its end: "notes (1)". Only a free
                    // File is chosen here; nothing is written to disk.
                    int index;
                    if (name.lastIndexOf('.') >= 0) {
                        index = name.lastIndexOf('.');
                    } else {
                        index = name.length();
                    }

                    String namePrefix = name.substring(0, index);
                    String nameSuffix = name.substring(index);
                    int nameIndex = 1;
                    while (file.exists()) {
                        file = new File(directory, namePrefix + " (" + nameIndex + ")" + nameSuffix);
                        nameIndex++;
                    }
                }
                // getUriForFile needs an authority that matches a provider declared in the
                // manifest. It throws IllegalArgumentException for files outside that provider's
                // configured paths, and that exception is not caught here.
                uri = FileProvider.getUriForFile(context,
                        "com.zennolix.fingerprint.protector.master.provider", file);
            }

            return uri;
        }
    }

    /**
     * Works like moveFile's stream path, but it always streams, even between two file uris, and
     * deletes neither side. A failure partway leaves whatever part of the target was already
     * written.
     */
    public static boolean copyFile(Context mContext, Uri oldPath, Uri newPath) {
        InputStream is = null;
        OutputStream os = null;
        boolean isCompleted = false;
        if (oldPath == null || newPath == null ||
                oldPath.getPath() == null || oldPath.getPath().isEmpty() ||
                newPath.getPath() == null || newPath.getPath().isEmpty()) {
            Log2.logDebug("Can not rename null file or rename to null file");
            return false;
        }
        if (oldPath.equals(newPath)) {
            Log2.logDebug("Can not rename file with itself");
            return false;
        }
        try {
            is = getInputStream(mContext, oldPath);
            os = getOutputStream(mContext, newPath);

            // Returning here still runs the finally block, so whichever stream did open is closed.
            if (is == null || os == null) return false;
            byte[] buffer = new byte[4096];
            int n;
            while ((n = is.read(buffer)) > 0) {
                os.write(buffer, 0, n);
                os.flush();
            }

            isCompleted = true;
        } catch (Exception e) {
            Log2.logError(e);
            e.printStackTrace();
            isCompleted = false;
        } finally {
            IoUtils.closeQuietly(is);
            IoUtils.closeQuietly(os);
        }
        return isCompleted;
    }

    /**
     * File uris use File.canWrite. A content uri counts as writable only when a persisted grant
     * with write access has exactly the same uri. A grant on a parent tree uri does not match a
     * child document uri under equals.
     */
    public static boolean canWrite2(Context mContext, Uri file) {
        if (file == null || file.getPath() == null ||
                file.getPath().isEmpty()) {
            return false;
        }
        if (isFileUri(file)) {
            try {
                return new File(file.getPath()).canWrite();

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            for(UriPermission permission: mContext.getContentResolver().getPersistedUriPermissions()) {
                if( file.equals(permission.getUri()) && permission.isWritePermission() ) return true;
            }


        }
        return false;
    }

    public static boolean isFileUri(@Nullable Uri uri) {
        return uri != null && "file".equalsIgnoreCase(uri.getScheme());
    }

    public static boolean isContentString(@Nullable String urlString) {
        return urlString != null && urlString.startsWith("content://");
    }

    public static boolean isContentUri(@Nullable Uri uri) {
        return uri != null && "content".equalsIgnoreCase(uri.getScheme());
    }
}
