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

    app.download.DownloadTaskInfo getTaskInfo(DownloadTask task);

    void addListener(TaskStatusListener listener);

    void addCallback(TaskCallback callback);

    boolean isWaiting();

    boolean isFinished();

    boolean isAllPaused();

    boolean deleteTask(long id);

    void removeCallback(TaskCallback callback);

    void removeListener(TaskStatusListener listener);

    List<DownloadTask> getTasks();
}
