/*
 * run moves each item's file from its path to its hiddenPath with restore, sends all new paths to
 * the media scanner in one call, and posts every callback to the main looper, so the progress
 * updates and the final onListed or onFailed arrive there in that order.
 */
package app.privatefolder;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import app.data.dao.MediaDao;
import base.BaseApplication;
import prefs.Prefs;

/**
 * Takes files out of the vault, on the vault's executor: each file moves from its hidden path back
 * to the path it was hidden from (copied when a move across storages fails), the media store is told,
 * and with removeSource its row is dropped. The callback hears the progress after each file, then
 * the files brought back (onListed), or onFailed when none could be.
 */
public class AddFilesRunnable implements Runnable {
    public final List<VaultFile> items;
    public final List<VaultFile> collected;
    public final VaultTask.TaskCallback callback;
    public final boolean removeSource;
    private final Handler main = new Handler(Looper.getMainLooper());

    public AddFilesRunnable(List<VaultFile> items, List<VaultFile> collected, VaultTask.TaskCallback callback, boolean removeSource) {
        // items is copied, so changes to the caller's list after construction don't affect the
        // run.
        this.items = new ArrayList<>(items);
        this.collected = collected;
        this.callback = callback;
        this.removeSource = removeSource;
    }

    @Override
    public void run() {
        Context context = BaseApplication.getAppContext();
        MediaDao dao = Prefs.getMediaDao(context);
        List<VaultFile> restored = new ArrayList<>();
        // Items passed in as collected are reported as moved too; with any of them onFailed can't
        // be reached.
        if (collected != null) {
            restored.addAll(collected);
        }
        List<String> scanned = new ArrayList<>();
        int total = items.size();
        int done = 0;
        for (VaultFile file : items) {
            String target = file.hiddenPath;
            // An item with a null path, a null or empty hiddenPath, or a failed restore is skipped
            // yet still counted toward progress.
            if (file.path != null && target != null && !target.isEmpty() && restore(new File(file.path), new File(target))) {
                restored.add(file);
                scanned.add(target);
                if (removeSource && file.mediaId >= 0) {
                    dao.deleteById(file.mediaId);
                }
            }
            done++;
            // Each post carries its own count, so three items post 1/3, 2/3 and 3/3.
            final int progress = done;
            main.post(() -> callback.onProgressUpdate(progress, total));
        }
        if (!scanned.isEmpty()) {
            MediaScannerConnection.scanFile(context, scanned.toArray(new String[0]), null, null);
            Prefs.getSettings(context).putBoolean("private_medias_changed", true);
        }
        // With no items, total is 0 and onListed gets whatever collected held, possibly an empty
        // list.
        if (restored.isEmpty() && total > 0) {
            main.post(() -> callback.onFailed("no file could be restored"));
        } else {
            main.post(() -> callback.onListed(restored));
        }
    }

    /**
     * An existing target is refused, never overwritten. A rename is tried first; when it fails the
     * bytes are copied, the half-written target is removed on IOException, and the result is
     * whether the source could then be deleted.
     */
    private static boolean restore(File source, File target) {
        if (!source.exists()) {
            return false;
        }
        File parent = target.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        if (target.exists()) {
            return false;
        }
        if (source.renameTo(target)) {
            return true;
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            target.delete();
            return false;
        }
        target.setLastModified(source.lastModified());
        return source.delete();
    }
}
