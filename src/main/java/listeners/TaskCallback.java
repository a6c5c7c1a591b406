/*
 * Callback a download reports byte progress through; each update carries the task itself.
 */
package listeners;

import download2.DownloadTask;

/**
 * Hears a running download's progress: the task's total size (-1 when unknown) and the bytes
 * downloaded so far.
 */
public interface TaskCallback {
    void onProgress(DownloadTask task, long totalSize, long downloadedSize);
}
