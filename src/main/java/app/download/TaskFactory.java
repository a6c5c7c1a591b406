/*
 * Builds the job that runs a stored download2.DownloadTask record.
 */
package app.download;

public interface TaskFactory {

    DownloadTask createTask(download2.DownloadTask task);

    DownloadTask createTaskWithDefaults(download2.DownloadTask task);

}
