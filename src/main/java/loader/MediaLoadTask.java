/*
 * Walks one folder on a shared single-thread executor and collects matching image and video files
 * as FileInfo. It sorts them by modification time, newest first, and hands the list to the
 * callback through a main-thread Handler. Cancellation is cooperative: cancel sets a flag that is
 * checked before posting and again on the main thread, and the Fetcher flag stops the walk between
 * files. Because the executor has one thread, tasks run one after another in the order they were
 * submitted.
 */
package loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import filters.Filters;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import model.FileInfo;
import model.MediaItem;

/**
 * Lists the photos and videos of one device folder for the media picker and the viewer, newest
 * first, on a background thread; the callback gets them on the main thread unless the task was
 * cancelled. Hidden files are left out unless asked for; "favorites" and "recycle_bin" name no
 * device folder and give an empty list.
 */
public class MediaLoadTask {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /** The listing under way; setting shouldStop ends it early. */
    public static final class Fetcher {
        /**
         * Volatile because the caller's thread writes it and the executor thread reads it.
         */
        public volatile boolean shouldStop;
    }

    public final Context context;
    public final String path;
    public final boolean getVideosOnly;
    public final boolean getImagesOnly;
    public final boolean includeHidden;
    public final boolean showAll;
    public final boolean useCache;
    public final boolean recursive;
    public final Function1<? super ArrayList<MediaItem>, Unit> callback;
    public final Fetcher fetcher = new Fetcher();
    /**
     * Volatile for the same reason; it is read on both the executor thread and the main thread.
     */
    private volatile boolean cancelled;
    private final Handler main = new Handler(Looper.getMainLooper());

    public MediaLoadTask(Context context, String path, boolean getVideosOnly, boolean getImagesOnly,
                         boolean includeHidden, boolean showAll, boolean useCache, boolean recursive,
                         Function1<? super ArrayList<MediaItem>, Unit> callback) {
        this.context = context;
        // A null path is stored as an empty string, so the equals checks in execute never see
        // null.
        this.path = path == null ? "" : path;
        this.getVideosOnly = getVideosOnly;
        this.getImagesOnly = getImagesOnly;
        this.includeHidden = includeHidden;
        this.showAll = showAll;
        this.useCache = useCache;
        this.recursive = recursive;
        this.callback = callback;
    }

    /**
     * Always returns true. mayInterrupt is ignored and no thread is interrupted; the walk stops at
     * its next per-file check.
     */
    public boolean cancel(boolean mayInterrupt) {
        cancelled = true;
        fetcher.shouldStop = true;
        return true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public MediaLoadTask execute() {
        EXECUTOR.execute(() -> {
            ArrayList<FileInfo> files = new ArrayList<>();
            // The two virtual list names are not walked, so they yield an empty list that is still
            // delivered.
            if (!path.equals("favorites") && !path.equals("recycle_bin")) {
                list(new File(path), files, 0);
            }
            // Newest first, because b is compared to a: for example, dateModified 200 comes before
            // 100.
            Collections.sort(files, (a, b) -> Long.compare(b.dateModified, a.dateModified));
            // FileInfo extends MediaItem, so the sorted list is copied into the callback's element
            // type.
            ArrayList<MediaItem> items = new ArrayList<>(files);
            // Checked twice: here to avoid posting, and again on the main thread in case cancel
            // came after the post.
            if (!cancelled) {
                main.post(() -> {
                    if (!cancelled) {
                        callback.invoke(items);
                    }
                });
            }
        });
        return this;
    }

    private void list(File folder, ArrayList<FileInfo> out, int depth) {
        // listFiles gives null for a non-directory or an unreadable folder; in that case nothing
        // is added.
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            // Checked for each child, so a cancel stops the walk within one entry; the partial
            // result is never delivered, because cancel also sets cancelled.
            if (fetcher.shouldStop) {
                return;
            }
            String name = child.getName();
            if (name.startsWith(".") && !includeHidden) {
                continue;
            }
            if (child.isDirectory()) {
                // Subfolders are entered only when recursive and showAll are both set, and at most
                // 8 levels below the start folder (depth 0 to 7 recurse).
                if (recursive && depth < 8 && showAll) {
                    list(child, out, depth + 1);
                }
                continue;
            }
            boolean image = Filters.isImage(name);
            // A name that matches the image filter counts only as an image, so a file is never
            // both.
            boolean video = !image && Filters.isVideo(name);
            if ((!image && !video) || (getVideosOnly && !video) || (getImagesOnly && !image)) {
                continue;
            }
            FileInfo info = new FileInfo();
            info.name = name;
            info.path = child.getAbsolutePath();
            info.folder = folder.getName();
            info.parentPath = folder.getAbsolutePath();
            info.size = child.length();
            info.dateModified = child.lastModified();
            // No separate added time is read; both dates take the file's last-modified time.
            info.dateAdded = child.lastModified();
            info.mediaType = video ? FileInfo.TYPE_VIDEO : FileInfo.TYPE_PHOTO;
            // The absolute path serves as the item's key.
            info.key = info.path;
            out.add(info);
        }
    }
}
