/*
 * Holds the shared state for measuring app folders in groups. Each TaskGroup collects one path's
 * byte total, and its enqueue puts a GroupTask both in the group's own set and in the manager's
 * pendingGroups queue, which CleanTask workers drain. finishTask reports a finished group's
 * AppJunk and shuts the executor down once activeKeys is empty.
 */
package app.cleaner;

import android.content.Context;

import androidx.core.util.a_2;
import androidx.core.util.i_2;

import junk.AppJunk;
import storage.StorageFile;

import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;

public final class CleanManager {

    public final Context context;
    public final int maxThreads;
    public final ConcurrentLinkedQueue<GroupTask> pendingGroups;
    public final HashSet activeKeys;
    public a_2<AppJunk> listener;
    public ExecutorService executor;
    public i_2<Boolean> cancelCheck;

    public CleanManager(Context context) {
        // For example, 4 cores give 4 * 2 + 2 = 10.
        this.maxThreads = Runtime.getRuntime().availableProcessors() * 2 + 2;
        this.pendingGroups = new ConcurrentLinkedQueue();
        this.activeKeys = new HashSet();
        this.context = context;
    }

    public static class GroupTask {
        public final TaskGroup group;
        public final i_2<List<StorageFile>> callback;

        public GroupTask() {
            throw null;
        }

        public GroupTask(TaskGroup group, i_2<List<StorageFile>> callback) {
            this.group = group;
            this.callback = callback;
        }
    }

    public static class TaskGroup {
        public final String path;
        public final String label;
        public final HashSet tasks = new HashSet();
        public long bytes = 0;
        public CleanManager manager;

        public TaskGroup(CleanManager manager, String path, String label) {
            this.manager = manager;
            this.path = path;
            this.label = label;
        }

        public final synchronized void enqueue(i_2<List<StorageFile>> callback) {
            GroupTask task = new GroupTask(this, callback);
            this.tasks.add(task);
            this.manager.pendingGroups.add(task);
        }
    }

    public final synchronized void finishTask(AppJunk task) {
        // remove is true only for a key that is still active, so a second finish for the same
        // package is not reported. A result with zero bytes is not reported either.
        if (this.activeKeys.remove(task.packageName) && task.size.get() > 0) {
            if (this.listener != null) {
                this.listener.a(task);
            }
        }
        // The executor is shut down and cleared once no keys remain.
        if (this.activeKeys.isEmpty() && this.executor != null && !this.executor.isShutdown()) {
            this.executor.shutdown();
            this.executor = null;
        }
    }
}
