/*
 * Worker loop for CleanManager. With kind 11 it polls pendingGroups until the queue is empty, the
 * cancel check returns true, or activeKeys is empty. It measures up to 10 entries of each task's
 * file list and queues the rest back into the same group in pages of 10. The last task of a group
 * turns the group's byte total into an AppJunk and passes it to finishTask.
 */
package app.cleaner;

import androidx.core.util.i_2;

import junk.AppJunk;
import res.StringIds;
import storage.StorageFile;
import util.DeviceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public final class CleanTask implements Runnable {
    public final int kind;
    public final Object target;

    public CleanTask(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // Only kind 11 has work here; any other kind returns at once.
        if (this.kind != 11) {
            return;
        }
        CleanManager mgr = (CleanManager) target;
        CleanManager.GroupTask task = mgr.pendingGroups.poll();
        while (task != null) {
            i_2<Boolean> cancelCheck = mgr.cancelCheck;
            if (cancelCheck == null || !cancelCheck.get()) {
                // With no active keys left, the polled task is dropped and the loop ends.
                if (mgr.activeKeys.isEmpty()) break;
                // measure up to 10 entries here, hand the rest back as new tasks in pages of 10
                LinkedList<StorageFile> queue = new LinkedList(task.callback.get());
                long groupBytes = 0;
                int processed = 0;
                while (processed < 10 && !queue.isEmpty()) {
                    StorageFile item = queue.removeFirst();
                    groupBytes += item.length();
                    // A directory's own length is counted and its children go to the back of the
                    // queue, so the walk is breadth-first within the 10-entry limit.
                    if (item.isDirectory()) {
                        queue.addAll(Arrays.asList(item.listFiles()));
                    }
                    processed++;
                }
                // For example, 25 entries left give pages [0,10), [10,20) and [20,25), each queued
                // as a new task of this group.
                if (!queue.isEmpty()) {
                    int remaining = queue.size();
                    int page = 0;
                    while (page * 10 < remaining) {
                        int end = Math.min((page + 1) * 10, remaining);
                        int start = page;
                        // The lambda keeps the queue itself and slices it only when that task
                        // runs.
                        task.group.enqueue(() -> sliceList(queue, start, 10, end));
                        page++;
                    }
                }
                CleanManager.TaskGroup group = task.group;
                Object cb = group;
                // This takes the same group lock as enqueue, and the pages were added before this
                // removal, so tasks stays non-empty until every page has run.
                synchronized (cb) {
                    group.tasks.remove(task);
                    group.bytes += groupBytes;
                    if (group.tasks.isEmpty()) {
                        AppJunk cleanGroupResult = new AppJunk(group.path);
                        cleanGroupResult.partial = false;
                        cleanGroupResult.size.set(group.bytes);
                        String appLabel = DeviceUtils.getAppLabel(group.manager.context, group.path);
                        cleanGroupResult.title = appLabel != null ? appLabel : group.path;
                        cleanGroupResult.selected = true;
                        cleanGroupResult.summary = group.manager.context.getString(StringIds.junkSummary);
                        cleanGroupResult.paths = new ArrayList<>();
                        cleanGroupResult.paths.add(group.label);
                        group.manager.finishTask(cleanGroupResult);
                    }
                    task = mgr.pendingGroups.poll();
                    continue;
                }
            }
            break;
        }
    }

    /**
     * offset counts pages, so (1, 10, 20) returns elements 10 to 19.
     */
    private static <T> List<T> sliceList(List<T> list, int offset, int pageSize, int end) {
        return list.subList(offset * pageSize, end);
    }
}
