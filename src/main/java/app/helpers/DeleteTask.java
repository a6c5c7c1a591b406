/*
 * Deletes a list of files on VaultRepository's executor and reports each step to a callback on the
 * main thread. The constructor copies the paths, so later changes to the caller's list do not
 * affect a run. Each file is deleted, then removed from the media store, then counted. Before
 * every file the loop checks whether a parser has been attached, and if so it stops with onCancel.
 */
package app.helpers;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.files.actions.PathUtils;
import app.privatefolder.VaultRepository;

/**
 * Deletes files from the disk, one after another on the vault's executor, reporting to its
 * callback on the main thread: onStart, onProgress after each file, then onFinish, or onError when
 * a file could not be deleted. A parser attached to the task (parser or urlHostParser) asks it to
 * stop before the next file; the callback then gets onCancel.
 */
public class DeleteTask implements UrlHostParser.ParseCallback {
    public final Activity activity;
    public final List<String> paths;
    /** Same list as paths. */
    public final List<String> items;
    public final Callback callback;
    public volatile UrlHostParser parser;
    public volatile UrlHostParser urlHostParser;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public DeleteTask(Activity activity, List<String> paths, Callback callback) {
        this.activity = activity;
        this.paths = new ArrayList<>(paths);
        this.items = this.paths;
        this.callback = callback;
    }

    /**
     * A parser attached to either field means stop; because both fields are volatile, an attach
     * from another thread is seen by the worker.
     */
    private boolean stopRequested() {
        return parser != null || urlHostParser != null;
    }

    /** Starts deleting; with notifyStart the callback first gets onStart. */
    public void start(boolean notifyStart) {
        if (notifyStart) {
            // onStart runs on the calling thread, before the worker begins.
            callback.onStart();
        }
        VaultRepository.executor.execute(() -> {
            int total = paths.size();
            int done = 0;
            for (String path : paths) {
                if (stopRequested()) {
                    handler.post(callback::onCancel);
                    return;
                }
                File file = new File(path);
                // A file that is already missing counts as deleted, so running the same list twice
                // ends in onFinish.
                boolean deleted = !file.exists() || file.delete();
                if (!deleted) {
                    // The first failure ends the run: the files after it are left in place and
                    // onFinish is never posted.
                    handler.post(callback::onError);
                    return;
                }
                // Only files that were actually deleted or already gone reach the media store
                // removal.
                PathUtils.deleteFromMediaStore(activity, path);
                done++;
                // Copied into a final for the lambda. With three paths the callback gets (1, 3),
                // (2, 3), (3, 3) and then onFinish.
                final int progress = done;
                handler.post(() -> callback.onProgress(progress, total));
            }
            // Posted after every progress post, and the main handler runs posts in order, so
            // onFinish comes last.
            handler.post(callback::onFinish);
        });
    }

    public interface Callback {
        void onError();

        void onStart();

        void onProgress(int progress, int count);

        void onFinish();

        void onCancel();
    }
}
