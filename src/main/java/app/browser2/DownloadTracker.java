/*
 * Tracks downloads handed to the system DownloadManager, whose ids PreferenceStore keeps as a
 * comma-separated string. registerListeners hooks up a content observer on the downloads provider
 * and a broadcast receiver. Both forward ids to the DownloadListener2: the observer reports them
 * as added and the receiver as completed. Queries read DownloadManager cursors and convert each
 * row to a DownloadItem through cursorToItem, which maps the system status to the app's own codes.
 * registerListeners and unregisterListeners should be called in pairs on the same context.
 */
package app.browser2;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.inject.ComponentLocator;
import app.log.Log2;
import app.settings2.PreferenceStore;

public class DownloadTracker {

    /**
     * The downloads provider URI, observed with descendants; a change to one download arrives as
     * this URI plus an id.
     */
    public static final Uri DOWNLOADS_URI = Uri.parse("content://downloads/my_downloads");

    public final DownloadManager downloadManager;
    public final PreferenceStore prefs;
    public final ContentObserver observer;
    public final BroadcastReceiver receiver;
    public final DownloadListener2 listener;

    public interface DownloadListener2 {
        void onDownloadAdded(long id);
        void onDownloadCompleted(long id);
    }

    public DownloadTracker(Context context, DownloadListener2 listener) {
        // new Handler() binds to the calling thread's Looper, so the tracker must be built on a
        // thread that has one, and onChange runs on that thread.
        observer = new DownloadObserver(new Handler());
        receiver = new DownloadCompleteReceiver();
        prefs = ComponentLocator.getSettings();
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        this.listener = listener;
    }

    public void unregisterListeners(Context context) {
        try {
            // Any exception, such as unregistering a receiver that was never registered, is
            // ignored; if the first call throws, the second is skipped.
            context.getContentResolver().unregisterContentObserver(observer);
            context.unregisterReceiver(receiver);
        } catch (Exception ignored) {
        }
    }

    public void registerListeners(Context context) {
        try {
            // true also delivers changes to child URIs such as single downloads.
            context.getContentResolver().registerContentObserver(DOWNLOADS_URI, true, observer);
            IntentFilter filter = new IntentFilter();
            filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
            filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            // From Android 13 registering takes an explicit export flag; exported lets the system
            // DownloadManager broadcasts reach this receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                context.registerReceiver(receiver, filter);
            }
        } catch (Exception ignored) {
        }
    }

    public class DownloadObserver extends ContentObserver {

        public DownloadObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            // Changes on the whole collection carry no id and are ignored; only URIs for a single
            // download go further.
            if ("my_downloads".equals(uri.getLastPathSegment())) {
                return;
            }

            // A last segment that is not a number leaves id at 0, which is not forwarded. Any
            // change to a single download, not only its creation, reaches onDownloadAdded.
            long id = 0;
            try {
                id = ContentUris.parseId(uri);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (0 != id && null != listener) {
                listener.onDownloadAdded(id);
            }
        }

    }

    public class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == intent) {
                return;
            }

            String action = intent.getAction();
            if (null == action) {
                return;
            }
            // Notification-click broadcasts are registered too but fall through here with no
            // effect. A missing download id extra defaults to 0 and is dropped.
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                if (0 != id && null != listener) {
                    listener.onDownloadCompleted(id);
                }
            }
        }
    }

    /**
     * Always closes the cursor. A row that fails to convert is logged and skipped, so the list can
     * be shorter than the cursor.
     */
    public final List<DownloadItem> cursorToList(Cursor cursor) {
        List<DownloadItem> downloadTasks = new ArrayList<>();
        if (null == cursor) {
            return downloadTasks;
        }

        try {
            while (cursor.moveToNext()) {
                try {
                    downloadTasks.add(cursorToItem(cursor));
                } catch (Exception e) {
                    Log2.logError(e);
                }
            }
        } finally {
            cursor.close();
        }

        return downloadTasks;
    }

    public final DownloadItem cursorToItem(Cursor cursor) {
        long id = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_ID));
        int status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));

        String localFilePath = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
        if (null != localFilePath) {
            localFilePath = Uri.parse(localFilePath).getPath();
        }
        long bytesDownloadedSoFar = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
        long totalSize = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
        String uri = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_URI));
        // DownloadManager returns null here while the download has not completed successfully.
        Uri fileUri = downloadManager.getUriForDownloadedFile(id);
        String mimeType = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_MEDIA_TYPE));
        // This value is in milliseconds; it is stored as seconds below.
        long createdAt = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LAST_MODIFIED_TIMESTAMP));

        //convert
        DownloadItem item = new DownloadItem();
        item.setId(id);
        item.setStatus(mapStatus(status));
        item.setDownloadedSize(bytesDownloadedSoFar);
        item.setTotalSize(totalSize);

        // Splits at the last separator, so the example path gives the name a.zip and the path
        // /storage/emulated/0/Download. Without a local URI the name is null and the path falls
        // back to the Downloads directory name.
        int index = localFilePath == null ? -1 : localFilePath.lastIndexOf(java.io.File.separatorChar);
        String fileName = index >= 0 ? localFilePath.substring(index + 1) : localFilePath;
        String filePath = index >= 0 ? localFilePath.substring(0, index) : Environment.DIRECTORY_DOWNLOADS;

        item.setName(fileName);
        item.setPath(filePath);
        item.setUrl(uri);
        item.setFileUri(fileUri);
        item.setMimeType(mimeType);
        item.setCreatedAt(createdAt / 1000);
        item.setUpdatedAt(createdAt / 1000);

        return item;
    }

    /**
     * Returns null when the cursor is null, when there is no such row, or when converting the row
     * fails; an opened cursor is always closed.
     */
    public DownloadItem queryById(long id) {
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(id);
        Cursor cursor = downloadManager.query(query);

        if (null == cursor) {
            return null;
        }

        try {
            if (cursor.moveToFirst()) {
                return cursorToItem(cursor);
            }
        } catch (Exception e) {
            Log2.logError(e);
        } finally {
            cursor.close();
        }

        return null;
    }

    /**
     * Empty parts become -1 and parts that fail to parse stay 0, so "5,,x" gives [5, -1, 0] and an
     * empty string gives [-1]. A null string throws.
     */
    public final long[] parseIds(String ids) {
        String[] arr = ids.split(",");
        long[] arrLong = new long[arr.length];
        for (int i = 0; i < arr.length; ++i) {
            try {
                arrLong[i] = arr[i].isEmpty() ? -1 : Long.parseLong(arr[i]);
            } catch (Exception ignored) {
            }
        }
        return arrLong;
    }

    public List<DownloadItem> queryAll() {
        try {
            // Any failure, including one from reading or parsing the stored id string, ends in an
            // empty list.
            long[] ids = parseIds(prefs.getDownloadIds());
            Log2.logTrace("queryall: %s", Arrays.toString(ids));
            DownloadManager.Query query = new DownloadManager.Query();
            // Only the stored ids are queried, so downloads that are not recorded in the
            // preferences are not listed.
            query.setFilterById(ids);
            return cursorToList(downloadManager.query(query));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Removes the download id from the stored id list, and optionally from the DownloadManager.
     *
     * @param id the download request id to remove
     * @param deleteOnDisk whether to also remove the download from the DownloadManager
     */
    public void removeDownload(long id, boolean deleteOnDisk) {
        // DownloadManager.remove also deletes a partly or fully downloaded file.
        if (deleteOnDisk) {
            try {
                downloadManager.remove(id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Rebuilds the list without any occurrence of id, and bComma puts a separator only between
        // kept values. For example, 3,5,8 minus 5 gives 3,8.
        long[] ids = parseIds(prefs.getDownloadIds());
        StringBuilder sb = new StringBuilder();
        boolean bComma = false;
        for (long aid : ids) {
            if (aid != id) {
                if (bComma) {
                    sb.append(',');
                } else {
                    bComma = true;
                }
                sb.append(aid);
            }
        }
        prefs.setDownloadIds(sb.toString());
    }

    /**
     * Maps DownloadManager states to the app's status codes. Failed and any unknown state share
     * 200, the same code DownloadFiles gives empty files.
     */
    public final int mapStatus(int state) {
        switch (state) {
            case DownloadManager.STATUS_RUNNING:
                return 92;
            case DownloadManager.STATUS_SUCCESSFUL:
                return 100;
            case DownloadManager.STATUS_PAUSED:
                return 80;
            case DownloadManager.STATUS_PENDING:
                return 90;
            default:
                return 200;
        }
    }

}
