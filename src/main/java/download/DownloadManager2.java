package download;

import listeners.TaskCallback;
import listeners.TaskStatusListener;

import download2.DownloadTask;

import java.util.List;

/**
 * Contract for adding, controlling and observing download tasks. The long ids taken by cancel,
 * pause, resume and delete identify tasks.
 */
public interface DownloadManager2 {
    boolean isDownloading();

    boolean addTask(DownloadTask task);

    boolean cancelTask(long id);

    long getTaskId(DownloadTask task);

    boolean pauseTask(long id);

    boolean resumeTask(long id);

    app.download.DownloadTask getTaskInfo(DownloadTask task);

    void addListener(TaskStatusListener listener);

    void addCallback(TaskCallback callback);

    boolean isWaiting();

    boolean isFinished();

    boolean isAllPaused();

    boolean deleteTask(long id);

    void removeCallback(TaskCallback callback);

    void removeListener(TaskStatusListener listener);

    List<DownloadTask> getTasks();

    /** Starts the task again from its first byte. */
    boolean redownloadTask(long id);

    /** Pauses every running and waiting task. */
    boolean pauseAll();

    /** Puts every paused task back in the queue; true when a task is running afterwards. */
    boolean resumeAll();
}
