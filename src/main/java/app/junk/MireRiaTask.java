/*
 * Deletes previously scanned junk and reports the total freed size. runInBackground takes the junk
 * items for groups 0 to 4 from an ItemIndex and cleans each non-empty group on its own thread of a
 * fixed pool. It sums the items' recorded sizes into a shared AtomicLong; on Android 11 and above
 * with a positive reserveSize, mediaSize is added on top. Deleted paths are passed to the media
 * scanner in batches so the system index drops them. onResult then stores the total in shared
 * preferences and hands it to the activity.
 */
package app.junk;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;

import apk.scan.ScanRequest;
import com.mireria.ui.activity.CleanTrashActivity;
import androidx.documentfile.provider.DocumentFile;
import mireria.scan.ItemIndex;
import junk.DirectoryJunk;
import junk.FileListJunk;
import junk.JunkFile;
import junk.PathListJunk;
import junk.SingleFileJunk;
import junk.UriJunk;
import util.IntentHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public final class MireRiaTask extends BaseAsyncTask<Void, Void, Long> {

    public JunkCallback junkCallback;

    /**
     * Attached to every ScanRequest built in cleanGroup; constructed with this task and 27.
     */
    public final ScanListener listener = new ScanListener(this, 27);

    @SuppressLint(value = "StaticFieldLeak")
    public final CleanTrashActivity activity;
    public final long mediaSize;
    public final long reserveSize;
    public final ItemIndex junkGroups;

    public MireRiaTask(CleanTrashActivity activity,
                         ItemIndex itemIndex,
                         long reserveSize,
                         long mediaSize) {
        this.activity = activity;
        this.junkGroups = itemIndex;
        this.reserveSize = reserveSize;
        this.mediaSize = mediaSize;
    }

    @Override
    public final void onPrepare() { }

    @Override
    public final Long runInBackground(Void[] unused) {
        long totalSize = 0L;

        if (this.reserveSize > 0L && Build.VERSION.SDK_INT >= 30) {
            // A negative mediaSize counts as 0; for example, reserveSize 1 and mediaSize 5000
            // start the total at 5000.
            totalSize = Math.max(this.mediaSize, 0L);
        }

        if (this.junkGroups == null) return totalSize;

        // Group indexes, each cleaned on its own thread
        int[] groupOrder = {0, 1, 2, 3, 4};

        // One thread per group, so all five groups can run at once.
        ExecutorService executor = Executors.newFixedThreadPool(groupOrder.length);
        AtomicLong totalCleaned = new AtomicLong(0);

        for (int groupType : groupOrder) {
            // Cancellation is checked only before each group is submitted. Returning here counts
            // only what already-submitted groups have added so far, while those groups keep
            // running.
            if (isCancelled()) return totalSize + totalCleaned.get();

            Set<JunkFile> groupItems = this.junkGroups.itemsByGroup.get(groupType);
            if (IntentHelper.isEmpty(groupItems)) continue;

            executor.execute(() -> cleanGroupAsync(groupItems, totalCleaned));
        }

        executor.shutdown();
        try {
            // Waits up to 30 minutes for every group; after a timeout or interruption, the total
            // holds only groups that have reached their addAndGet.
            executor.awaitTermination(30, TimeUnit.MINUTES);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        totalSize += totalCleaned.get();
        return totalSize;
    }

    private void cleanGroupAsync(Set<JunkFile> items, AtomicLong totalCleaned) {
        cleanGroup(items, totalCleaned);
    }

    private void cleanGroup(Set<JunkFile> items, AtomicLong totalCleaned) {
        long groupCleaned = 0L;
        ArrayList<String> pendingMediaScanPaths = new ArrayList<>();
        ScanRequest cleanupHelper = new ScanRequest(this.activity, items);

        cleanupHelper.callback = this.listener;

        for (JunkFile junkFile : items) {
            // The callback was just assigned, so this ends the group's loop as soon as the task is
            // cancelled.
            if (cleanupHelper.callback != null && this.isCancelled()) break;

            groupCleaned += cleanItems(junkFile, pendingMediaScanPaths);
        }

        // Flushes whatever stayed below the 100-path threshold in cleanItems.
        if (!pendingMediaScanPaths.isEmpty()) {
            MediaScanner.scanFiles(this.activity, pendingMediaScanPaths.toArray(new String[0]));
            pendingMediaScanPaths.clear();
        }

        // Each group adds once, at its end, so a group's sizes appear in the total together.
        totalCleaned.addAndGet(groupCleaned);
    }

    private long cleanItems(JunkFile junkFile, ArrayList<String> pendingMediaScanPaths) {
        long cleanedSize = 0L;

        // The size added is the item's recorded size, whatever the deletions actually removed. A
        // JunkFile of none of these types deletes nothing and adds 0.
        if (junkFile instanceof DirectoryJunk) {
            DirectoryJunk dirItem = (DirectoryJunk) junkFile;
            if (!IntentHelper.isEmpty(dirItem.paths)) {
                for (String path : dirItem.paths) {
                    apk.scan.ApkUtils.deleteRecursively(new File(path));
                }
            }
            // DirectoryJunk paths are deleted but not queued for a media scan.
            cleanedSize = junkFile.size.get();
        } else if (junkFile instanceof UriJunk) {
            UriJunk wrapItem = (UriJunk) junkFile;
            for (String path : wrapItem.paths) {
                deleteFile(path, pendingMediaScanPaths);
            }
            cleanedSize = junkFile.size.get();
        } else if (junkFile instanceof PathListJunk) {
            PathListJunk dirWrapItem = (PathListJunk) junkFile;
            for (String path : dirWrapItem.paths) {
                apk.scan.ApkUtils.deleteRecursively(new File(path));
                pendingMediaScanPaths.add(path);
            }
            cleanedSize = junkFile.size.get();
        } else if (junkFile instanceof SingleFileJunk) {
            SingleFileJunk fileItem = (SingleFileJunk) junkFile;
            File file = new File(fileItem.path);
            // The path is queued for scanning only if the file existed and was deleted.
            if (file.exists() && file.delete()) {
                pendingMediaScanPaths.add(fileItem.path);
            }
            cleanedSize = junkFile.size.get();
        } else if (junkFile instanceof FileListJunk) {
            FileListJunk wrapFileItem = (FileListJunk) junkFile;
            for (String path : wrapFileItem.paths) {
                apk.scan.ApkUtils.deleteRecursively(new File(path));
                pendingMediaScanPaths.add(path);
            }
            cleanedSize = junkFile.size.get();
        }

        // Checked after each item, so a batch can exceed 100: an item adding 150 paths flushes all
        // 150 together.
        if (pendingMediaScanPaths.size() >= 100) {
            MediaScanner.scanFiles(this.activity, pendingMediaScanPaths.toArray(new String[0]));
            pendingMediaScanPaths.clear();
        }

        return cleanedSize;
    }

    private void deleteFile(String path, ArrayList<String> pendingMediaScanPaths) {
        Uri uri = Uri.parse(path);
        if ("content".equals(uri.getScheme())) {
            DocumentFile file = DocumentFile.fromSingleUri(this.activity, uri);
            if (file != null) file.delete();
        } else {
            apk.scan.ApkUtils.deleteRecursively(new File(path));
        }
        pendingMediaScanPaths.add(path);
    }

    @Override
    public final void onResult(Long result) {
        if (this.activity != null) {
            // A zero total is still saved and passed to the activity; only the notifier call is
            // skipped.
            if (result > 0L) {
                ResultNotifier.notifyResult(this.activity, result);
            }

            // Mode 0 is Context.MODE_PRIVATE.
            SharedPreferences prefs = this.activity.getSharedPreferences("trash_clean", 0);
            SharedPreferences.Editor editor = null;
            if (prefs != null) {
                editor = prefs.edit();
            }
            if (editor != null) {
                editor.putLong("last_clean_junk_size", result);
                editor.apply();
            }
            this.activity.setCleanedSize(result);
        }
    }

    public interface JunkCallback { }
}
