/*
 * Acts as the app's download manager by forwarding each DownloadManager2 call to one of three
 * collaborators taken from the shared AppComponents container. Task writes and listings go to the
 * TaskStore (addTask, getTasks). Task control and state queries go to the DownloadQueue engine.
 * Listener and callback registration goes to the DownloadListener2. One instance is shared per
 * process through getInstance, and the engine is built on the same store and listener objects that
 * this manager keeps.
 */
package download;

import android.content.Context;

import app.download.DownloadQueue;
import app.download.DownloadTaskFactory;

import app.download3.TaskStore;

import listeners.TaskCallback;
import listeners.TaskStatusListener;

import download2.DownloadTask;

import core.AppComponents;

import events.DownloadListener2;

import java.util.List;

public class DownloadManagerImpl implements DownloadManager2 {
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    public static volatile DownloadManagerImpl instance;
    public final  DownloadListener2 cacheStore;
    public final  TaskStore queue;
    public final DownloadQueue downloadEngine;

    /**
     * Calls init on the container before reading its listener, store and executor provider, then
     * passes that same store and listener into the engine.
     */
    public DownloadManagerImpl(Context context) {
        AppComponents container = AppComponents.get();
        container.init(context);
        this.cacheStore = container.downloadListener();
        this.queue = container.taskStore();
        this.downloadEngine = new DownloadQueue(new DownloadTaskFactory(), container.executorProvider(), this.queue, this.cacheStore);
    }

    /**
     * Double-checked locking, so only the first call constructs the instance and later calls
     * ignore their context argument. The application context is kept rather than the caller's, so
     * the singleton does not hold on to an activity.
     */
    public static DownloadManagerImpl getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadManagerImpl.class) {
                if (instance == null) {
                    instance = new DownloadManagerImpl(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    @Override
    public boolean isDownloading() {
        return downloadEngine.hasActiveTasks();
    }

    @Override
    public boolean addTask(DownloadTask task) {
        // Writes through the store's updateTask rather than the engine, and returns whatever the
        // store reports.
        return queue.updateTask(task);
    }
    @Override
    public boolean cancelTask(long id) {
        return downloadEngine.removeTask(id);
    }

    @Override
    public long getTaskId(DownloadTask task) {
        // Hands the task to the engine's addTask and returns the id that call yields.
        return downloadEngine.addTask(task);

    }

    @Override
    public boolean pauseTask(long id) {
        return downloadEngine.pauseTask(id);
    }

    @Override
    public boolean resumeTask(long id) {
        return downloadEngine.startTask(id);
    }

    @Override
    public boolean redownloadTask(long id) {
        return downloadEngine.restartTask(id);
    }

    @Override
    public boolean pauseAll() {
        return downloadEngine.pauseAll();
    }

    @Override
    public boolean resumeAll() {
        return downloadEngine.resumeAll();
    }

    @Override
    public app.download.DownloadTask getTaskInfo(DownloadTask task) {
        return downloadEngine.createTask(task);
    }

    @Override
    public void addListener(TaskStatusListener listener) {
        cacheStore.addListener(listener);
    }

    @Override
    public void addCallback(TaskCallback callback) {
        cacheStore.addCallback(callback);

    }

    @Override
    public boolean isWaiting(){
        return downloadEngine.hasPendingTasks();
    }

    @Override
    public boolean isFinished() {
        // Derived from two engine queries: true only when the engine reports neither active nor
        // pending tasks.
        return !downloadEngine.hasActiveTasks() && !downloadEngine.hasPendingTasks();
    }

    @Override
    public boolean isAllPaused() {
        return downloadEngine.hasStartedTasks();
    }

    @Override
    public boolean deleteTask(long id) {
        // Calls the same engine method as cancelTask, so the two behave the same here.
        return downloadEngine.removeTask(id);
    }

    @Override
    public void removeCallback(TaskCallback callback) {
        cacheStore.removeCallback(callback);
    }

    @Override
    public void removeListener(TaskStatusListener listener) {
        cacheStore.removeListener(listener);
    }

    @Override
    public List<DownloadTask> getTasks() {
       return queue.getAllTasks();
    }
}
