package app.download;

import app.download3.TaskStore;
import core.ExecutorProvider;
import events.DownloadListener2;
import download2.DownloadStatus;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import listeners.TaskStatusListener;
import logging.Logger;
import net.zendezo.FileNameUtils;

/**
 * Keeps at most 3 tasks running. Content-URI URLs are held in memory, not in the store.
 */
public class DownloadQueue {
    public final HashMap<Long, DownloadTask> activeTasks = new HashMap<>();
    /**
     * Ids of running tasks that restartTask asked to pause, to be restarted once they stop.
     */
    public final Set<Long> pendingRestarts = new HashSet<>();
    public final ExecutorProvider executors;
    public final DownloadListener2 dispatcher;
    public final TaskStore store;
    public final MessageStore urlCache = new MessageStore();
    public final TaskFactory taskFactory;

    public DownloadQueue(TaskFactory taskFactory, ExecutorProvider executors, TaskStore store, DownloadListener2 dispatcher) {
        this.taskFactory = taskFactory;
        this.executors = executors;
        this.store = store;
        this.dispatcher = dispatcher;

        registerListener();
    }

    /**
     * Is any task is running?
     *
     * @return <code>false</code> if has no task, otherwise return <code>true</code>
     */
    public boolean hasActiveTasks() {
        return !this.activeTasks.isEmpty();
    }

    /**
     * Start more download tasks if it has
     *
     * @return task count after task started
     */
    public final int startTasks() {
        int n = this.activeTasks.size();

        // The limit of 3 running tasks.
        if (n >= 3) {
            return n;
        }

        // Only tasks with status 95 or 90 are started: lower status first, then newest first.
        List<download2.DownloadTask> tasks = this.store.getTasksByStates(new int[]{95, 90});
        Collections.sort(tasks, new TaskOrderComparator());

        for (download2.DownloadTask task : tasks) {
            if (this.activeTasks.containsKey(task.getId())) {
                continue;
            }

            // Content-URI tasks are stored without a URL, so it is restored from the in-memory
            // cache.
            if (task.getUrl() == null) {
                task.setUrl(this.urlCache.get(task.getId()));
            }

            DownloadTask downloadTask = this.taskFactory.createTaskWithDefaults(task);

            this.activeTasks.put(task.getId(), downloadTask);
            executors.executor().submit(downloadTask);

            n++;
            if (n >= 3) {
                break;
            }
        }

        return n;
    }

    /**
     * Start the waiting task
     *
     * @param taskId task id
     * @return <code>false</code> if the task does not exist, otherwise return <code>true</code>
     */
    public boolean startTask(long taskId) {
        // A running task counts as started.
        if (this.activeTasks.get(taskId) != null) {
            return true;
        }

        download2.DownloadTask task = this.store.getTask(taskId);

        if (task == null) {
            return false;
        }

        int status = task.getStatus();

        // Any other status is moved to 90 so that startTasks picks the task up.
        if (status != 90 && status != 95) {
            task.setStatus(90);
            this.store.updateTask(task);

            this.dispatcher.onStatusChanged(task, status, 90);
        }

        startTasks();

        return true;
    }

    /**
     * Restart a task
     *
     * @param id task id
     * @return false if task not exists, or can not pause it, or not started; otherwise return true
     */
    public boolean restartTask(long id) {
        // A running task is asked to pause, and QueueListener restarts it once it has stopped. The
        // id is noted first, as the task may report its pause before pauseTask returns.
        if (this.activeTasks.containsKey(id)) {
            this.pendingRestarts.add(id);
            return pauseTask(id);
        }

        download2.DownloadTask task = this.store.getTask(id);

        if (task != null) {
            // Clears the ETag and the probed flag, so the next run probes again. It asks for 8
            // chunks, which applyResponseHeaders later clamps by size.
            task.putHeader("ETag", null);
            task.setWifiOnly(false);
            task.setChunks(8);

            // A failed update skips deleting chunks and starting. A task without chunks yet (one
            // that failed while probing) deletes none, and starts all the same.
            if (!this.store.updateTask(task)) {
                return false;
            }
            this.store.deleteChunks(id);
            return startTask(id);
        }

        return false;
    }

    /**
     * Pause all progress task
     *
     * @return always return true
     */
    public boolean pauseAll() {
        List<download2.DownloadTask> tasks = this.store.getAllTasks();
        List<download2.DownloadTask> willBeUpdatedItems = new ArrayList<>();

        for (download2.DownloadTask task : tasks) {
            // Idle tasks with these statuses are marked paused in one batch. Running tasks pause
            // themselves below.
            if (!this.activeTasks.containsKey(task.getId())
                    && DownloadStatus.isInvalidCode(task.getStatus())) {
                task.setStatus(80);
                willBeUpdatedItems.add(task);
            }
        }

        if (willBeUpdatedItems.size() > 0) {
            this.store.updateTasks(willBeUpdatedItems);
        }

        if (this.activeTasks.isEmpty()) {
            return true;
        }

        for (Map.Entry<Long, DownloadTask> task : new ArrayList<>(this.activeTasks.entrySet())) {
            task.getValue().pause();
        }

        // Running tasks report their own paused status through the dispatcher.
        this.activeTasks.clear();

        return true;
    }

    /**
     * Put every paused task back in the queue and start as many as may run
     *
     * @return <code>true</code> if a task is running afterwards
     */
    public boolean resumeAll() {
        List<download2.DownloadTask> paused = this.store.getTasksByStates(new int[]{80});
        if (paused != null && !paused.isEmpty()) {
            for (download2.DownloadTask task : paused) {
                task.setStatus(90);
            }
            this.store.updateTasks(paused);
            for (download2.DownloadTask task : paused) {
                this.dispatcher.onStatusChanged(task, 80, 90);
            }
        }
        return startTasks() > 0;
    }

    /**
     * Pause the downloading task
     *
     * @param taskId task id
     * @return always return <code>true</code>
     */
    public boolean pauseTask(long taskId) {
        DownloadTask downloadTask = this.activeTasks.get(taskId);

        if (downloadTask != null) {
            // The running task reports status 80 itself once it stops.
            downloadTask.pause();
            return true;
        }

        download2.DownloadTask task = this.store.getTask(taskId);

        if (task == null) {
            return true;
        } else if (DownloadStatus.isInformationalOrSuccessful(task.getStatus())) {
            return true;
        }

        int status = task.getStatus();

        task.setStatus(80);
        this.store.updateTask(task);

        this.dispatcher.onStatusChanged(task, status, 80);

        return true;
    }

    /**
     * Is any task waiting for download?
     *
     * @return <code>false</code> if no task, otherwise return <code>true</code>.
     */
    public boolean hasPendingTasks() {
        return this.store.hasTasks(new int[]{90, 95});
    }

    public boolean hasStartedTasks() {
        return startTasks() > 0;
    }

    /**
     * @param task download task to insert in database
     * @return task id if add successfully, otherwise 0
     * @see download2.DownloadTask#getId()
     * @see download2.DownloadTask#setId(long)
     */
    public long addTask(download2.DownloadTask task) {
        String originUrl = task.getUrl();

        // A content URI is kept out of the store, and the original URL is restored after insert.
        if (FileNameUtils.isContentUri(originUrl)) {
            task.setUrl(null);
        }

        long taskId = this.store.insertTask(task);

        // On a failed insert the URL is restored and 0 is returned.
        if (taskId <= 0) {
            task.setUrl(originUrl);
            return 0;
        }

        task.setId(taskId);

        if (task.getUrl() == null && originUrl != null) {
            this.urlCache.put(taskId, originUrl);
            task.setUrl(originUrl);
        }

        this.startTasks();

        return taskId;
    }

    public DownloadTask createTask(download2.DownloadTask task) {
        return this.taskFactory.createTask(task);
    }

    public boolean removeTask(long taskId) {
        if (this.activeTasks.containsKey(taskId) && !pauseTask(taskId)) {
            return false;
        }

        if (this.store.getTask(taskId) == null) {
            return true;
        }

        this.store.deleteChunks(taskId);
        this.store.deleteTask(taskId);

        return true;
    }

    public final void registerListener() {
        this.dispatcher.addListener(new QueueListener());
    }

    public class QueueListener implements TaskStatusListener {

        @Override
        public void onStatusChanged(download2.DownloadTask task, int oldCode, int newCode) {
            Logger.debug("DownloadQueue", "task: " + task.getName() + ", status: " + oldCode + "->" + newCode);

            // Finished tasks free their slot and cached URL, and the next waiting task starts.
            if (DownloadStatus.isInformationalOrSuccessful(newCode)
                    || DownloadStatus.isSpecialCode(newCode)) {
                DownloadQueue.this.activeTasks.remove(task.getId());
                DownloadQueue.this.urlCache.remove(task.getId());

                DownloadQueue.this.startTasks();
            } else if (newCode == 95) {
                DownloadQueue.this.activeTasks.remove(task.getId());
            }

            // A task restartTask paused is restarted once it no longer runs.
            if (!DownloadQueue.this.activeTasks.containsKey(task.getId())
                    && DownloadQueue.this.pendingRestarts.remove(task.getId())) {
                DownloadQueue.this.restartTask(task.getId());
            }
        }

    }

    /**
     * Orders by lower status first, then newest createdAt first.
     */
    public class TaskOrderComparator implements Comparator<download2.DownloadTask> {

        @Override
        public int compare(download2.DownloadTask t1, download2.DownloadTask t2) {
            if (t1.getStatus() != t2.getStatus()) {
                return t1.getStatus() <= t2.getStatus() ? -1 : 1;
            } else if (t1.getCreatedAt() != t2.getCreatedAt()) {
                return t1.getCreatedAt() >= t2.getCreatedAt() ? -1 : 1;
            }

            return 0;
        }
    }
}
