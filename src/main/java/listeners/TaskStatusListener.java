/*
 * Callback for a download task's status transitions, given both the previous and the new code.
 */
package listeners;

import download2.DownloadTask;

/**
 * Hears a download task's status change (see download2.DownloadStatus for the codes).
 */
public interface TaskStatusListener {
    void onStatusChanged(DownloadTask task, int oldStatus, int newStatus);
}
