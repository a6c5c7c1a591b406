package events;

import download2.Chunk;
import download2.DownloadTask;
import listeners.TaskCallback;
import listeners.TaskStatusListener;

/**
 * Where running downloads report to: status changes of a task and the progress of its chunks.
 * Listeners and callbacks registered here hear them.
 */
public interface DownloadListener2 {
    void onStatusChanged(DownloadTask task, int oldStatus, int newStatus);

    /** One chunk of the task has downloaded downloaded bytes of its length (0 when unknown). */
    void onProgress(DownloadTask task, Chunk chunk, long downloaded, long length);

    void addListener(TaskStatusListener listener);

    void removeListener(TaskStatusListener listener);

    void addCallback(TaskCallback callback);

    void removeCallback(TaskCallback callback);
}
