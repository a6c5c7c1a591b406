/*
 * Pages through the external MediaStore files table for rows with a positive size whose path
 * matches prefix%suffix. Rows come in batches of 500 ordered by _id, and each row whose file still
 * exists is handed to a ScanCallback. scanMatching repeats queryBatch, feeding the last _id of one
 * batch into the next, until a batch is empty or the callback reports cancellation; ScanState
 * carries that _id and the continue flag between calls. A separate helper asks the system media
 * scanner to re-index given paths.
 */
package app.junk;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import apk.scan.ScanCallback;
import mireria.scan.NamedSize;
import util.IntentHelper;

import java.io.File;

public final class MediaScanner {

    public static final Uri MEDIA_FILES_URI = MediaStore.Files.getContentUri("external");

    public static void scanMatching(Context context, String prefix, String suffix, ScanCallback callback) {
        Context appContext = context.getApplicationContext();
        ScanState state = queryBatch(appContext, prefix, suffix, MEDIA_FILES_URI, 0, callback);

        // Paging is by key: if a batch ends at _id 742, the next one asks only for _id > 742, so
        // no row is returned twice.
        while (state.hasMore && !callback.isCancelled()) {
            state = queryBatch(context, prefix, suffix, MEDIA_FILES_URI, state.lastId, callback);
        }
    }

    public static ScanState queryBatch(Context context, String prefix, String suffix, Uri uri, int lastId, ScanCallback callback) {
        String[] projection = {"_id", "_data", "_size"};
        // The LIKE pattern is prefix, %, suffix; for example, prefix "/sdcard/" and suffix ".apk"
        // match any path that starts and ends with those.
        String[] args = {String.valueOf(lastId), IntentHelper.concat(prefix, "%", suffix)};
        ScanState state = new ScanState();
        Cursor cursor = null;

        // From Android 11 the sort, limit and selection go through a query Bundle; older versions
        // put the limit inside the sort-order string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Bundle bundle = new Bundle();
            bundle.putString("android:query-arg-sort-columns", "_id");
            bundle.putInt("android:query-arg-limit", 500);
            bundle.putString("android:query-arg-sql-selection", "_size > 0 AND _id > ? AND _data Like ? ");
            bundle.putStringArray("android:query-arg-sql-selection-args", args);

            try {
                cursor = context.getContentResolver().query(uri, projection, bundle, null);
                if (cursor != null && cursor.moveToFirst()) {
                    // Any returned row sets hasMore, so paging stops only after a batch returns
                    // nothing, a query throws, or the callback is cancelled.
                    state.hasMore = true;
                    int idIndex = cursor.getColumnIndex("_id");
                    int dataIndex = cursor.getColumnIndex("_data");
                    int sizeIndex = cursor.getColumnIndex("_size");

                    do {
                        state.lastId = cursor.getInt(idIndex);
                        File file = new File(cursor.getString(dataIndex));
                        // Rows whose file is gone from disk still advance lastId but are not
                        // reported. The reported size is the MediaStore value, not the file's
                        // length.
                        if (file.exists()) {
                            callback.onApkFound(new NamedSize(file.getAbsolutePath(), cursor.getLong(sizeIndex)));
                        }
                    } while (cursor.moveToNext() && !callback.isCancelled());
                }
            } catch (Exception e) {
                // query errors are ignored
            } finally {
                if (cursor != null) cursor.close();
            }
        } else {
            try {
                cursor = context.getContentResolver().query(uri, projection, "_size > 0 AND _id > ? AND _data Like ? ", args, "_id LIMIT 500");
                if (cursor != null && cursor.moveToFirst()) {
                    state.hasMore = true;
                    int idIndex = cursor.getColumnIndex("_id");
                    int dataIndex = cursor.getColumnIndex("_data");
                    int sizeIndex = cursor.getColumnIndex("_size");

                    do {
                        state.lastId = cursor.getInt(idIndex);
                        String path = cursor.getString(dataIndex);
                        File file = new File(path);
                        if (file.exists()) {
                            callback.onApkFound(new NamedSize(path, cursor.getLong(sizeIndex)));
                        }
                    } while (cursor.moveToNext() && !callback.isCancelled());
                }
            } catch (Exception e) {
                // query errors are ignored
            } finally {
                if (cursor != null) cursor.close();
            }
        }
        return state;
    }

    public static void scanFiles(Context context, String... paths) {
        // The completion listener does nothing, so callers get no signal when re-indexing
        // finishes.
        MediaScannerConnection.scanFile(context, paths, null, new ScanCompletedListener());
    }

    public static class ScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
        @Override
        public final void onScanCompleted(String path, Uri uri) {
            // No operation performed in onScanCompleted
        }
    }
}
